/*
 * Exposes REST endpoints under /exocet/admin/models/datapanels to list, create, update, delete and
 * reorder data panels. Each method first runs an access check that returns an Option of errors. If
 * that Option is defined, its errors become the response and nothing else runs. Otherwise the
 * method hands its arguments to getDataPanelsRestResources() and passes the result through
 * okOrError. Only the list endpoint uses the read check; all four changing endpoints use the
 * write-and-licence check.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelRestModel;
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

@Provider
@Path("/exocet/admin/models/datapanels")
@AnonymousAllowed
@Scanned
public class DataPanelsRestService extends AbstractAdminRestService {

    @Autowired
    public DataPanelsRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport final HelpUrls helpUrls,
                                 final IAnalyticsService analyticsService, final LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAllDataPanels() {
        // Listing needs only read access; a defined Option holds the errors that end the request
        // here.
        final Option<ErrorCollection> licenseValidationResult = validateReadAccess();

        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        // Reached only when validation produced no errors, so okOrError here wraps the resource
        // layer's own result.
        return okOrError(getDataPanelsRestResources().getAll());
    }

    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response createDataPanel(final DataPanelRestModel model) {
        // Creating, updating, deleting and moving all use this stricter write-and-licence check,
        // so a caller with read access alone can list panels but not change them.
        final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();

        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        return okOrError(getDataPanelsRestResources().create(model));
    }

    @PUT
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateDataPanel(@PathParam("id") final Integer id, final DataPanelRestModel model) {
        final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();

        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        // The path id and the JSON body are forwarded unchanged; no checking of either happens in
        // this method.
        return okOrError(getDataPanelsRestResources().update(id, model));
    }

    @DELETE
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response deleteDataPanel(@PathParam("id") final Integer id) {
        final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();

        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        return okOrError(getDataPanelsRestResources().delete(id));
    }

    @POST
    @Path("/{id}/move")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response moveDataPanel(@PathParam("id") final Integer id, final MoveInstructionRestModel moveInstruction) {
        final Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();

        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        // The move instruction from the body is handed on as is, and any ordering logic lives in
        // moveDataPanel; this method only guards and forwards.
        return okOrError(getDataPanelsRestResources().moveDataPanel(id, moveInstruction));
    }
}
