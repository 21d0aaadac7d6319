package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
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
 * The REST service for operations models.
 */
@Provider
@Path("/exocet/admin/models/operations")
@AnonymousAllowed
@Scanned
public class OperationsRestService extends AbstractAdminRestService {

	/**
	 * Spring injects the four collaborators. HelpUrls is imported from the host application
	 * through Atlassian Spring Scanner's component import rather than defined in this plugin.
	 */
	@Autowired
	public OperationsRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService,
			@ComponentImport final HelpUrls helpUrls, final IAnalyticsService analyticsService,
			final LogConsumerService logConsumerService) {
		// The superclass takes the log consumer first, so the arguments are reordered here. Keep
		// this mapping in step when a dependency is added.
		super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
	}

	/**
	 * The GET REST service to get all operations.
	 * 
	 * @response 200 The list of operations parameters:
	 * @response 400 Error message
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllOperations() {
		// The class is marked AnonymousAllowed, so the REST layer lets unauthenticated calls in
		// and this check is what gates the read. A defined Option means validation failed and
		// carries the errors.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if (licenseValidationResult.isDefined()) {
			// Returning here, before the resource is called, means a rejected request triggers no
			// lookup and no side effect.
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().getAll());
	}

	/**
	 * The POST REST service to create an operation.
	 * 
	 * @response 200 The operation parameters:
	 * @response 400 Error message
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createOperation(final OperationRestModel model) {
		// Every mutating endpoint in this class uses the stricter check, which covers the licence
		// as well as write access.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().create(model));
	}

	/**
	 * The POST REST service to move an operation.
	 * 
	 * @param operationId The operation id
	 * @param moveInstruction Where to move the operation
	 * @response 200 The operation parameters:
	 * @response 400 Error message
	 */
	@POST
	@Path("/{id}/move")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response moveOperation(@PathParam("id") final Integer operationId,
			final MoveInstructionRestModel moveInstruction) {
		// A non-numeric id never reaches this point, because JAX-RS answers 404 when the path
		// segment cannot be converted to Integer.
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().moveOperation(operationId, moveInstruction));
	}

	/**
	 * The GET REST service to get an operation.
	 * 
	 * @param operationId The operation id
	 * @response 200 The operation parameters:
	 * @response 400 Error message
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getOperation(@PathParam("id") final Integer operationId) {
		// Read-only lookup by id, so only read access is required.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().get(operationId));
	}

	/**
	 * The PUT REST service to update an operation.
	 * 
	 * @param id The operation id
	 * @param model The new operation parameters
	 * @response 200 The operation parameters:
	 * @response 400 Error message
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateOperation(@PathParam("id") final Integer id, final OperationRestModel model) {
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().update(id, model));
	}

	/**
	 * The DELETE REST service to delete an operation.
	 * 
	 * @param id The operation id
	 * @response 200 true:
	 * @response 400 Error message
	 */
	@DELETE
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteOperation(@PathParam("id") final Integer id) {
		final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().delete(id));
	}

	/**
	 * The GET REST service to get the nFeed fields for an operation.
	 *
	 * @response 200 The NFeed fields
	 * @response 400 Error message
	 */
	@GET
	@Path("/getNFeedFields")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getNFeedFields(@QueryParam("query") final String searchText) {
		// In JAX-RS matching the literal getNFeedFields path outranks the {id} template, so this
		// GET is never routed to getOperation. A missing query parameter arrives as null and is
		// passed on unchanged.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().searchNfeedFields(searchText));
	}

	/**
	 * The GET REST service to search the fields usable for multiple creation, filtered by type.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/getMultiCreationField")
	public Response getIssueFieldsForLabelMapping(@QueryParam("query") final String searchText,
			@QueryParam("type") final String fieldType) {
		// Delegates to the multi-creation field search with both the query text and the field
		// type. Either one arrives as null when it is left out of the URL.
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().getMultiCreationFields(searchText, fieldType));
	}

	/**
	 * Searches users by the optional query text. It only reads, so it uses the read check like the
	 * other lookups.
	 */
	@GET
	@Path("/getUsers")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getUsers(@QueryParam("query") final String searchText) {
		final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
		if (licenseValidationResult.isDefined()) {
			return okOrError(licenseValidationResult);
		}
		return okOrError(getOperationsRestResources().getUsers(searchText));
	}

}
