/*
 * JAX-RS endpoint for the Confluence data panel configuration, offering list, create, update,
 * delete and move under its path. Every handler first runs an access check. When that check
 * returns an error, the handler answers through okOrError with a 400. Otherwise it delegates to
 * ConfluenceDataPanelsRestResources and maps the Either or Option result to 200 or 400 in the same
 * way. Listing uses validateReadAccess, while every change needs validateWriteAccessAndLicence,
 * which requires a Jira admin and a valid licence. @AnonymousAllowed lets requests reach the
 * handlers without a login, so access is settled by these checks inside each handler.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelRestModel;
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
@Path("/exocet/admin/models/confluencedatapanels")
@AnonymousAllowed
@Scanned
public class ConfluenceDataPanelsRestService extends AbstractAdminRestService {

    @Autowired
    public ConfluenceDataPanelsRestService(final ExocetRestUtilitiesService exocetRestUtilitiesService,
                                           final @ComponentImport HelpUrls helpUrls,
                                           final IAnalyticsService analyticsService,
                                           final LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAllDataPanels() {
        // Unlike the handlers below, listing uses validateReadAccess rather than the
        // admin-and-licence check.
        final Option<ErrorCollection> licenseValidationResult = this.validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return this.okOrError(licenseValidationResult);
        }
        return this.okOrError(this.getConfluenceDataPanelsRestResources().getAll());
    }

    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response createDataPanel(final ConfluenceDataPanelRestModel model) {
        // The body is checked only after the access check passes, so a denied caller gets the
        // access error whatever the payload holds.
        final Option<ErrorCollection> licenseValidationResult = this.validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return this.okOrError(licenseValidationResult);
        }
        // On success the 200 body is the value carried by the Right of create. A failed create
        // becomes a 400 listing its errors.
        return this.okOrError(this.getConfluenceDataPanelsRestResources().create(model));
    }

    @PUT
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateDataPanel(final @PathParam("id") Integer id, final ConfluenceDataPanelRestModel model) {
        final Option<ErrorCollection> licenseValidationResult = this.validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return this.okOrError(licenseValidationResult);
        }
        // Both the path id and the body model are passed on. How they are reconciled is left to
        // the resource's update.
        return this.okOrError(this.getConfluenceDataPanelsRestResources().update(id, model));
    }

    @DELETE
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response deleteDataPanel(final @PathParam("id") Integer id) {
        final Option<ErrorCollection> licenseValidationResult = this.validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return this.okOrError(licenseValidationResult);
        }
        // Delete returns an Option, so success is a 200 with an empty body and a defined error is
        // a 400.
        return this.okOrError(this.getConfluenceDataPanelsRestResources().delete(id));
    }

    @POST
    @Path("/{id}/move")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response moveDataPanel(final @PathParam("id") Integer id, final MoveInstructionRestModel moveInstruction) {
        // Reordering counts as a write, so it needs admin rights and a valid licence just like
        // create, update and delete.
        final Option<ErrorCollection> licenseValidationResult = this.validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return this.okOrError(licenseValidationResult);
        }
        // The move outcome is an Option. An empty result turns into 200 with an empty body and a
        // defined one into 400.
        return this.okOrError(this.getConfluenceDataPanelsRestResources().moveDataPanel(id, moveInstruction));
    }

}
