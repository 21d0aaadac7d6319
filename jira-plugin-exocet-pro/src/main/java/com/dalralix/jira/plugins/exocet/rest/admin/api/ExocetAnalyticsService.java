/*
 * Provides admin-only analytics endpoints: a streamed JSON dump, and reading and updating the
 * analytics settings, which are the anonymous flag and the send policy. Each method checks login
 * and then admin rights, then calls IAnalyticsService directly. The status read also asks
 * ExocetRestUtilitiesService whether a non-evaluation license is present. The update accepts
 * partial bodies and changes only the fields that are non-null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.jira.help.HelpUrls;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.rest.admin.model.AnalyticsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.AnalyticsSendPolicy;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
@AnonymousAllowed
@Path("/exocet/admin/analytics")
@Scanned
public class ExocetAnalyticsService extends AbstractAdminRestService {

    /**
     * Kept here as well as passed to the base class, so these endpoints can call it directly.
     */
    private final IAnalyticsService analyticsService;

    @Autowired
    public ExocetAnalyticsService(final ExocetRestUtilitiesService exocetRestUtilitiesService,
                                  @ComponentImport final HelpUrls helpUrls, final IAnalyticsService analyticsService,
                                  final LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);


        this.analyticsService = analyticsService;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/dump")
    public Response getAnalyticsDump() {
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!this.isUserAdmin()) {
            return this.accessDeniedHtml();
        }
        // The entity is a StreamingOutput, so the dump is written when the container sends the
        // response, after this method has returned, rather than held in a string first.
        javax.ws.rs.core.Response.ResponseBuilder builder = javax.ws.rs.core.Response.ok();
        builder.header("Content-type", "application/json; charset=\"UTF-8\"");
        builder.entity(new StreamingOutput() {
            @Override
            public void write(final OutputStream output) throws IOException, WebApplicationException {
                // Encodes as UTF-8 to match the charset declared in the header.
                Writer writer = new OutputStreamWriter(output, "UTF-8");
                try {
                    ExocetAnalyticsService.this.analyticsService.getAnalyticsDump(writer);
                } catch (ExocetException e) {
                    // write may only throw IOException or WebApplicationException, so the
                    // service's own checked exception is wrapped.
                    throw new WebApplicationException(e);
                }
                writer.close();
            }
        });
        return builder.build();
    }

    @GET
    @Path("/status")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAnalyticsStatus() {
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!this.isUserAdmin()) {
            return this.accessDeniedHtml();
        }

        AnalyticsConfigurationRestModel analyticsInfo = new AnalyticsConfigurationRestModel();
        analyticsInfo.setAnonymous(analyticsService.getAnonymous());
        // The policy is sent as the enum constant's name, the same form the PUT parses back with
        // valueOf.
        analyticsInfo.setPolicy(analyticsService.getAnalyticsSendPolicy().name());
        analyticsInfo.setHasLicense(this.exocetRestUtilitiesService.hasLicenseNotEvaluation());

        return Response.ok(analyticsInfo).build();
    }

    @PUT
    @Path("/status")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response getFieldsAdminPage(AnalyticsConfigurationRestModel analyticsConfiguration) {
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!this.isUserAdmin()) {
            return this.accessDeniedHtml();
        }

        // A null field means leave it unchanged, so a body carrying only a policy keeps the
        // current anonymous setting.
        if (analyticsConfiguration.isAnonymous() != null) {
            analyticsService.setAnonymous(analyticsConfiguration.isAnonymous());
        }
        if (analyticsConfiguration.getPolicy() != null) {
            try {
                // valueOf needs an exact, case-sensitive constant name; any other name throws
                // IllegalArgumentException, which becomes a 400 with a plain-text message. The
                // anonymous flag has already been applied by then, so such a request still changes
                // that setting.
                analyticsService.setAnalyticsSendPolicy(AnalyticsSendPolicy.valueOf(analyticsConfiguration.getPolicy()));
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).entity("Invalid policy '" + analyticsConfiguration.getPolicy() + "', should be ALLOW or DENY").build();
            }
        }
        return Response.ok().build();
    }
}
