/*
 * Reads and updates the operations configuration under
 * /exocet/admin/models/operationsconfiguration. The read endpoint fetches a list from the
 * operations configuration resource provided by the base class and narrows it to its first element
 * with single. The write endpoint passes the posted model to update. Reads need validateReadAccess
 * and writes need validateWriteAccessAndLicence, and either check returns its errors early through
 * okOrError.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/exocet/admin/models/operationsconfiguration")
@Provider
@AnonymousAllowed
@Scanned
public class OperationsConfigurationRestService extends AbstractAdminRestService {
    @Autowired
    public OperationsConfigurationRestService(ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport HelpUrls helpUrls, IAnalyticsService analyticsService, LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getOperationsConfiguration(){
        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        // The resource returns a list, but this endpoint responds with one model object, not an
        // array.
        return okOrError(single(getOperationsConfigurationRestResources().getAll()));
    }

    /**
     * Passes a left result through unchanged and otherwise unwraps the list to its first element.
     * An empty list makes get(0) throw IndexOutOfBoundsException, so the resource must return at
     * least one entry.
     */
    private Either<ErrorCollection, OperationsConfigurationRestModel> single(Either<ErrorCollection, List<OperationsConfigurationRestModel>> result) {
        if (result.isLeft()) {
            return Either.left(result.left().get());
        }
        return Either.right(result.right().get().get(0));
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateOperationConfiguration(OperationsConfigurationRestModel model){
        Option<ErrorCollection> licenseValidationResult = validateWriteAccessAndLicence();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        // Null goes in as the id argument because this endpoint takes no id from its path.
        return okOrError(getOperationsConfigurationRestResources().update(null, model));
    }
}
