package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations.SynchronisationRestModel;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST service for synchronisations models.
 */
@Provider
@Path("/exocet/admin/models/synchronisations")
@AnonymousAllowed
@Scanned
public class SynchronisationsRestService extends AbstractAdminRestService {
	/**
	 * HelpUrls is imported from the host application. The other services are injected from this
	 * plugin's context.
	 */
	@Autowired	
	public SynchronisationsRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService, final @ComponentImport HelpUrls helpUrls, final IAnalyticsService analyticsService, final LogConsumerService logConsumerService) {
		// The superclass takes the log consumer first, so the arguments are reordered when they
		// are forwarded.
		super(logConsumerService, exocetRestUtilitiesService,helpUrls, analyticsService);
	}

	/**
	 * The GET REST service to get all synchronisations.
	 * @response 200 The list of synchronisations parameters: 
	 * @response 400 Error message
	 */	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllSynchronisations() {
		// A defined Option holds the access errors. Since anonymous calls are let in, this check
		// gates the listing.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}		
		return okOrError(getSynchronisationsRestResources().getAll());
	}

	/**
	 * The POST REST service to create a synchronisation.
	 * @response 200 The synchronisation parameters: 
	 * @response 400 Error message
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createSynchronisation(final SynchronisationRestModel model) {
		// Creation needs write access and a valid licence. On failure the errors are returned
		// without touching the resource.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
		return okOrError(getSynchronisationsRestResources().create(model));
	}

	/**
	 * The PUT REST service to update a synchronisation.
	 * @param id The synchronisation id
	 * @param model The new synchronisation parameters
	 * @response 200 The synchronisation parameters: 
	 * @response 400 Error message
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateSynchronisation(
			@PathParam("id") final Integer id,
			final SynchronisationRestModel model) {
		// The id comes from the path and must convert to Integer, otherwise JAX-RS answers 404
		// before this runs.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
		return okOrError(getSynchronisationsRestResources().update(id, model));
	}

	/**
	 * The DELETE REST service to delete a synchronisation.
	 * @param id The synchronisation id
	 * @response 200 true: 
	 * @response 400 Error message
	 */	
	@DELETE
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteSynchronisation(@PathParam("id") final Integer id) {
		// Deletion applies the same write and licence check before delegating.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
		return okOrError(getSynchronisationsRestResources().delete(id));
	}

	/**
	 * The POST REST service to move a synchronisation.
	 * @param synchronisationId The synchronisation id
	 * @param moveInstruction Where to move the synchronisation
	 * @response 400 Error message
	 */
	@POST
	@Path("/{id}/move")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response moveSynchronisation(
			@PathParam("id") final Integer synchronisationId, 
			final MoveInstructionRestModel moveInstruction) {
		// Move is a POST on the longer /{id}/move path, so it never collides with the PUT and
		// DELETE handlers on /{id}.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}				
		return okOrError(getSynchronisationsRestResources().moveSynchronisation(synchronisationId, moveInstruction));
	}

	/**
	 * The GET REST service to search Jira Service Desk users.
	 */
	@GET
	@Path("/getJsdUsers")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getIssueFieldsForLabelMapping(@QueryParam("query") final String searchText) {
		// Searches Jira Service Desk users through the comment synchronisation service rather than
		// the synchronisation resources. The query may be null.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}
		return okOrError(getCommentSynchronisationService().searchJSDUsers(searchText));
	}

	@GET
	@Path("/getUserById")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getJSDUserById(@QueryParam("query") final String id) {
		// The user id is read from the query parameter named query, not from an id parameter, so
		// clients must send it under that name.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if(licenseValidationResult.isDefined()){
			return okOrError(licenseValidationResult);
		}
		return okOrError(getCommentSynchronisationService().getUserById(id));
	}

}
