/*
 * Serves the labels known to ExocetLabelsService as a JSON list under /exocet/admin/models/labels,
 * after the read-access check inherited from AbstractAdminRestService.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.labels.LabelRestModel;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.ExocetLabelsService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST layer admits anonymous requests; the validateReadAccess call in getLabels is the gate.
 */
@Path("/exocet/admin/models/labels")
@Provider
@AnonymousAllowed
@Scanned
public class ExocetLabelsRestService extends AbstractAdminRestService {
    /**
     * This is the source of the label strings, and it is only read here.
     */
    private final ExocetLabelsService exocetLabelsService;

    @Autowired
    public ExocetLabelsRestService(ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport HelpUrls helpUrls, IAnalyticsService analyticsService, LogConsumerService logConsumerService, ExocetLabelsService exocetLabelsService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
        this.exocetLabelsService = exocetLabelsService;
    }

    /**
     * Returns validation errors through okOrError when there are any. Otherwise it wraps each
     * label string in a LabelRestModel, passing the same string as both constructor arguments, and
     * keeps the order in which getAllLabels yields them. An empty label collection gives an empty
     * JSON array.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLabels() {

        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        List<LabelRestModel> labels = Lists.newArrayList();

        for (String label : exocetLabelsService.getAllLabels()) {
            labels.add(new LabelRestModel(label, label));
        }
        return Response.ok(labels).build();
    }

}
