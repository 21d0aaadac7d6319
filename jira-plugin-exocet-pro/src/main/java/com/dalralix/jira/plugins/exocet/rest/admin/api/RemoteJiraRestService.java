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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST service for remote Jira data.
 */
@Provider
@Path("/exocet/admin/remote/jira")
@AnonymousAllowed
@Scanned
public class RemoteJiraRestService extends AbstractAdminRestService {
	/**
	 * HelpUrls is imported from the host application. The remaining collaborators are forwarded to
	 * the superclass in its own order.
	 */
	@Autowired	
	public RemoteJiraRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport final HelpUrls helpUrls, final IAnalyticsService analyticsService, final LogConsumerService logConsumerService) {
		super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
	}
	
	/**
	 * The GET REST service to get all projects.
	 * @response 200 The List of projects
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/projects")
	public Response getAllProjects(@PathParam("id") final String applicationId) {
		// Every endpoint in this class only reads remote data keyed by a String application id, so
		// each one uses the read check.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getRemoteJiraRestResource().getProjects(applicationId));
	}	

	/**
	 * The GET REST service to get all projects and categories.
	 * @response 200 The List of projects and categories
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/projectsAndCategories")
	public Response getAllProjectsAndCategories(@PathParam("id") final String applicationId) {
		// projectsAndCategories and projects are separate literal segments, so the two routes
		// never shadow each other.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getRemoteJiraRestResource().getProjectsAndCategories(applicationId));
	}		
	
	/**
	 * The GET REST service to get all Issue Types.
	 * @response 200 The List of Issue Types
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/issuetypes")
	public Response getAllIssueTypes(@PathParam("id") final String applicationId) {
		// Lists issue types for the whole application, with no project or category filter.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}	
 	   return okOrError(getRemoteJiraRestResource().getAllIssueTypes(applicationId));
	}
	
	/**
	 * The GET REST service to get all Issue Types per project.
	 * @response 200 The List of Issue Types
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/projects/{pid}/issuetypes")
	public Response getIssueTypesByProject(@PathParam("id") final String applicationId, @PathParam("pid") final Long projectId ) {
		// The pid segment must convert to Long. A non-numeric value gets 404 from JAX-RS before
		// this method runs.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}	
 	   return okOrError(getRemoteJiraRestResource().getIssueTypesByProject(applicationId, projectId));
	}
	
	/**
	 * The GET REST service to get all Issue Types per category.
	 * @response 200 The List of Issue Types
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/category/{cid}/issuetypes")
	public Response getAllIssueTypesByCategory(@PathParam("id") final String applicationId, @PathParam("cid") final Long categoryId) {
		// The same Long conversion rule applies to cid. A value that cannot be converted yields
		// 404.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}	
		
 	   return okOrError(getRemoteJiraRestResource().getIssueTypesByCategory(applicationId, categoryId));
	}
	
	/**
	 * The GET REST service to get all target fields.
	 * @response 200 The List of target fields
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/fields")
	public Response getAllTargetFields(@PathParam("id") final String applicationId) {
		// Target fields are looked up for the given application only after the read check passes.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getRemoteJiraRestResource().getAllTargetFields(applicationId));
	}

	/**
	 * The GET REST service to get all links.
	 * @response 200 The List of links
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{id}/links")
	public Response getAllLinks(@PathParam("id") final String applicationId) {
		// Issue link data is fetched through the same resource once read access has been granted.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
 	   return okOrError(getRemoteJiraRestResource().getIssueLinks(applicationId));
	}

}
