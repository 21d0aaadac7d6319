/*
 * Handles create, read, update and delete of Jira field mappings under
 * /exocet/admin/models/mappings/jira. Each endpoint delegates to the mappings resource supplied by
 * the base class and turns its result into a response with okOrError. Reads need only
 * validateReadAccess, while every call that changes data needs validateWriteAccessAndLicence. In
 * both cases a defined error Option is returned before the resource is touched. The class holds no
 * state of its own; all its dependencies are passed to the superclass constructor.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingRestModel;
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
 * The REST layer admits anonymous requests; the validate call at the top of each method restricts
 * access.
 */
@Path("/exocet/admin/models/mappings/jira")
@Provider
@AnonymousAllowed
@Scanned
public class MappingsRestService extends AbstractAdminRestService {

    @Autowired
    public MappingsRestService(ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport HelpUrls helpUrls, IAnalyticsService analyticsService, LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllMappings() {
        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        // The resource result goes straight to okOrError, which builds either the error response
        // or the data response from it.
        return okOrError(getMappingsRestResources().getAll());
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createFieldMapping(MappingRestModel model) {
        // Writes use validateWriteAccessAndLicence rather than the read check that getAllMappings
        // uses.
        Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        return okOrError(getMappingsRestResources().create(model));
    }

    @PUT
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateFieldMapping(@PathParam("id") Integer id, MappingRestModel model) {
        Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        return okOrError(getMappingsRestResources().update(id, model));
    }


    @DELETE
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteFieldMapping(@PathParam("id") Integer id) {
        Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        return okOrError(getMappingsRestResources().delete(id));
    }
}
