package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST service for remote Confluence data.
 */
@Provider
@Path("/exocet/admin/remote/confluence")
@AnonymousAllowed
@Scanned
public class RemoteConfluenceRestService extends AbstractAdminRestService {
	/**
	 * HelpUrls is imported from the host application. The other services are forwarded to the
	 * superclass, which takes the log consumer first.
	 */
	@Autowired
	public RemoteConfluenceRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport final HelpUrls helpUrls, final IAnalyticsService analyticsService, final LogConsumerService logConsumerService) {
		super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
	}
	
	/**
	 * The GET REST service to get all spaces.
	 * @response 200 The List of spaces
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/spaces")
	public Response getAllSpaces(@PathParam("id") final String applicationId) {
		// The id path segment is an application id kept as a String and passed through unchanged.
		// A rejected call never reaches the remote resource.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getRemoteConfluenceRestResource().getSpaces(applicationId));
	}

	
	/**
	 * The GET REST service to get all Confluence pages of a space from Confluence.
	 * @response 200 The Confluence pages
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/spaces/{spaceKey}/pages")
	public Response getAllSpacesPages(@PathParam("id") final String applicationId,@PathParam("spaceKey") final String spaceKey) {
		// Both path segments are forwarded as plain Strings. The space key is not checked or
		// normalised at this level.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
 	   return okOrError(getRemoteConfluenceRestResource().getPages(applicationId,spaceKey));
	}

	/**
	 * The GET REST service to search Confluence pages from Confluence.
	 * @response 200 The Confluence pages
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/pages")
	public Response findPages(@PathParam("id") final String applicationId, @QueryParam("query") final String searchText) {
		// The query parameter is optional and arrives as null when it is absent from the URL.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
 	   return okOrError(getRemoteConfluenceRestResource().findPages(applicationId,searchText));
	}
	
	/**
	 * The GET REST service to get a Confluence page from Confluence.
	 * @response 200 The Confluence page
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/pages/{pageId}")
	public Response getPage(@PathParam("id") final String applicationId,@PathParam("pageId") final String pageId) {
		// This endpoint and the one below differ only in the literal segment (pages versus
		// pagesWithSpaceKey) and the resource method they call.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
 	   return okOrError(getRemoteConfluenceRestResource().getPage(applicationId,pageId));
	}
	
	/**
	 * The GET REST service to get a Confluence page with its space key from Confluence.
	 * @response 200 The Confluence page
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/pagesWithSpaceKey/{pageId}")
	public Response getPageWithSpaceInfo(@PathParam("id") final String applicationId,@PathParam("pageId") final String pageId) {
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}			
 	   return okOrError(getRemoteConfluenceRestResource().getPageWithSpaceKey(applicationId,pageId));
	}


	/**
	 * Unlike the other endpoints here, this one takes no application id and calls the label
	 * mapping service. Its literal label/fields path does not collide with any {id} route in this
	 * class, since none of them ends in fields.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("label/fields")
	public Response getIssueFieldsForLabelMapping(@QueryParam("query") final String searchText) {
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getConfluenceLabelMappingService().getIssueFieldsForLabelMapping(searchText));
	}

}
