/*
 * Serves the HTML admin page, the configuration backup download and the restore upload. Every
 * endpoint first redirects anonymous users to login and then returns access denied for non-admins,
 * in that order. Backup and restore delegate to BackupRestoreService. When the outcome is not a
 * file download, it is shown as messages on the "administration" target of a freshly built view
 * model, which getAdminPage renders. Restore also needs a valid license status before it reads the
 * upload.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.IOUtil;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.multipart.FilePart;
import com.atlassian.plugins.rest.common.multipart.MultipartFormParam;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MainViewRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.Messages;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.backup.BackupRestoreService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
@AnonymousAllowed
@Path("/exocet/admin/pages")
@Scanned
public class ExocetAdminPageService extends AbstractAdminRestService {
    /**
     * Produces the backup XML and applies restored XML.
     */
    private final BackupRestoreService backupRestoreService;

    @Autowired
    public ExocetAdminPageService(final ExocetRestUtilitiesService exocetRestUtilitiesService,
                                  final BackupRestoreService backupRestoreService,
                                  @ComponentImport final HelpUrls helpUrls,
                                  final IAnalyticsService analyticsService,
                                  final LogConsumerService logConsumerService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
        this.backupRestoreService = backupRestoreService;
    }

    @GET
    @Produces({MediaType.TEXT_HTML})
    public Response getDefaultAdminPage() {
        // Login is checked before admin rights, so an anonymous visitor is sent to sign in instead
        // of being shown access denied.
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!this.isUserAdmin()) {
            return this.accessDeniedHtml();
        }
        return getAdminPage(getViewRestModel());
    }

    @GET
    @Path("/administration/backup")
    public Response getBackup(@Context final UriInfo uriInfo) {
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!isUserAdmin()) {
            return this.accessDeniedHtml();
        }
        // Built per request because SimpleDateFormat is not thread-safe; it uses the server's
        // default time zone, and the pattern gives date parts joined by dashes followed by hours,
        // minutes and seconds with no separators.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");

        final Either<ErrorCollection, String> backupResult = backupRestoreService.getConfigurationBackup();

        // The right side holds the XML text; the attachment disposition makes the browser save it
        // under the timestamped name instead of displaying it.
        if (backupResult.isRight()) {
            final String filename = "Elements-Copy-And-Sync-Config-Backup-" + dateFormat.format(new Date()) + ".xml";

            final Response.ResponseBuilder builder = Response.ok();
            builder.header("Content-Disposition", "attachment; filename=\"" + filename + "\"");
            builder.header("Content-type", "application/xml");
            builder.entity(backupResult.right().get());

            return builder.build();
        } else {
            // On failure the left side's messages are shown in the administration section of the
            // admin page instead of a download.
            return generateAdminPage("administration",
                    MessagesBuilder.create().errors(backupResult.left().get().getErrorMessages()).build()
            );
        }
    }

    /**
     * Builds a new view model on each call, so the messages appear only in this response; target
     * picks the section that shows them.
     */
    private Response generateAdminPage(final String target, final Messages messages) {
        final MainViewRestModel viewRestModel = getViewRestModel();

        viewRestModel.setMessagesForTarget(target, messages);

        return getAdminPage(viewRestModel);
    }

    @POST
    @Path("/administration/restore")
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Produces({MediaType.TEXT_HTML})
    public Response doRestore(@MultipartFormParam("file") final FilePart filePart,
                              @Context final UriInfo uriInfo) {
        if (!this.isUserLoggedIn()) {
            return this.redirectToLogin();
        }
        if (!this.isUserAdmin()) {
            return this.accessDeniedHtml();
        }

        // The license is checked only for restore, not for backup; an invalid status is reported
        // as a page message and the upload is never read.
        final LicenseStatus licenseStatus = getLicenseStatus();
        if (licenseStatus.isInvalid()) {
            return generateAdminPage("administration",
                    MessagesBuilder.create().errors(licenseStatus.getErrorMessage(this.getI18nHelper())).build()
            );
        }

        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // A missing part, or one whose name is null or empty, is reported as no file chosen.
        if (filePart == null || Strings.isNullOrEmpty(filePart.getName())) {
            errorCollection.addErrorMessage(this.getI18nHelper().getText("exocet.admin.restore.missing.file"));
        } else {
            // Try-with-resources closes the upload stream even when reading fails; the whole file
            // is read into memory as UTF-8.
            try (final InputStream inputStream = filePart.getInputStream()) {
                final String xmlContent = IOUtil.toString(inputStream, "UTF-8");

                // Content made only of whitespace counts as empty, so restoreBackup is only called
                // with non-blank text.
                if (Strings.nullToEmpty(xmlContent).trim().length() == 0) {
                    errorCollection.addErrorMessage(this.getI18nHelper().getText("exocet.admin.restore.file.empty"));
                } else {
                    final Option<ErrorCollection> result = backupRestoreService.restoreBackup(xmlContent);
                    // Restore errors, if any, join the same collection as the file checks, so one
                    // branch below renders every failure.
                    errorCollection.add(result);
                }
            } catch (final IOException e) {
                errorCollection.addErrorMessage(this.getI18nHelper().getText("exocet.admin.restore.invalid.file.content"));
            }
        }

        final MessagesBuilder builder = new MessagesBuilder();

        // Success is shown only when no step added an error; either way the response is the admin
        // page, not a redirect.
        if (errorCollection.hasErrorMessages()) {
            builder.errors(errorCollection.getErrorMessages());
        } else {
            builder.success(this.getI18nHelper().getText("exocet.admin.restore.success"));
        }

        return generateAdminPage("administration", builder.build());
    }
}
