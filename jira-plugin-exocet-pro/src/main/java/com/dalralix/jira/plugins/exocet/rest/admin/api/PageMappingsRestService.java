package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.PageMappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST service for Confluence page mapping models.
 */
@Provider
@Path("/exocet/admin/models/mappings/confluence")
@AnonymousAllowed
@Scanned
public class PageMappingsRestService extends AbstractAdminRestService {
	/**
	 * Spring injects the collaborators. HelpUrls comes from the host application through the
	 * component import.
	 */
	@Autowired	
	public PageMappingsRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport final HelpUrls helpUrls, final IAnalyticsService analyticsService, final LogConsumerService logConsumerService) {
		// The superclass expects the log consumer first, so the order changes when the arguments
		// are forwarded.
		super(logConsumerService, exocetRestUtilitiesService,helpUrls, analyticsService);
	}

	/**
	 * The GET REST service to get all page mappings.
	 * @response 200 The list of page mappings: 
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllMappings() {
		// A defined Option carries the access errors. Because the class allows anonymous calls,
		// this check is what gates listing the mappings.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}
		return okOrError(getPageMappingsRestResources().getAll());
	}
	
	/**
	 * The POST REST service to create a page mapping.
	 * @response 200 The page mapping: 
	 * @response 400 Error message
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createFieldMapping(final PageMappingRestModel model) {
		// Create, update and delete all require write access and a valid licence. The check runs
		// before the resource is reached, so a refused call changes nothing.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
		return okOrError(getPageMappingsRestResources().create(model));
	}

	/**
	 * The PUT REST service to update a page mapping.
	 * @param id The page mapping id
	 * @param model The new page mapping parameters
	 * @response 200 The page mapping: 
	 * @response 400 Error message
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateFieldMapping(
			@PathParam("id") final Integer id,
			final PageMappingRestModel model) {
		// The id comes from the path. A non-numeric segment is rejected with 404 by JAX-RS before
		// this method runs.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
		return okOrError(getPageMappingsRestResources().update(id,model));
	}

	/**
	 * The DELETE REST service to delete a page mapping.
	 * @param id The page mapping id
	 * @response 200 true: 
	 * @response 400 Error message
	 */	
	@DELETE
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteFieldMapping(@PathParam("id") final Integer id) {
		// Deletion uses the same write and licence check as creation. The error Option is returned
		// as is, without calling delete.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}	
		return okOrError(getPageMappingsRestResources().delete(id));
	}

}
