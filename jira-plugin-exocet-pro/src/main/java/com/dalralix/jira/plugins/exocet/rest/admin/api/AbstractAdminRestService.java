/*
 * Base class for the admin REST endpoints. It checks admin rights and the licence, turns Either
 * and Option results into JAX-RS responses, builds the main admin view model and renders it to
 * HTML with Soy templates. Each ErrorCollection failure becomes a 400 response with a
 * RestErrorCollection body. Collaborators come from ExocetRestUtilitiesService through protected
 * getters each time they are needed, so none are stored here. A subclass endpoint calls a check
 * such as validateWriteAccessAndLicence and returns its error if one is defined. Otherwise it
 * passes the result of a resource call to okOrError. Pages are produced by handing the result of
 * getViewRestModel to getAdminPage.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.soy.renderer.SoyException;
import com.atlassian.soy.renderer.SoyTemplateRenderer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.rest.AbstractRestService;
import com.dalralix.jira.plugins.exocet.rest.admin.AtlassianDataRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.ConfluenceDataPanelsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.DataPanelsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.MappingsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.OperationsConfigurationRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.OperationsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.PageMappingsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.RemoteConfluenceRestResource;
import com.dalralix.jira.plugins.exocet.rest.admin.RemoteJiraRestResource;
import com.dalralix.jira.plugins.exocet.rest.admin.SynchronisationsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.model.AnalyticsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MainViewRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.PageMappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations.SynchronisationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.Messages;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.RestErrorCollection;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceLabelMappingService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.CommentSynchronisationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

public abstract class AbstractAdminRestService extends AbstractRestService {

    private final LogConsumerService logConsumerService;
    private final IAnalyticsService analyticsService;
    private final HelpUrls helpUrls;
    /**
     * Created once in the constructor and used only by buildPageData, which turns the view model
     * into a JSON string for the template.
     */
    private final Gson gson;


    public AbstractAdminRestService(final LogConsumerService logConsumerService,
                                    final ExocetRestUtilitiesService exocetRestUtilitiesService,
                                    final HelpUrls helpUrls,
                                    final IAnalyticsService analyticsService) {
        super(exocetRestUtilitiesService);
        this.logConsumerService = logConsumerService;
        this.analyticsService = analyticsService;
        this.helpUrls = helpUrls;
        this.gson = new Gson();
    }

    /**
     * Gives none when the licence is valid. Otherwise it gives a one-message collection whose text
     * comes from the licence status, localised with the current i18n helper.
     */
    private Option<ErrorCollection> validateLicence() {
        final LicenseStatus licenseStatus = this.exocetRestUtilitiesService.getLicenseStatus();
        if (licenseStatus.isValid()) {
            return Option.none();
        } else {
            return ExocetErrorCollection.error(licenseStatus.getErrorMessage(this.getI18nHelper())).toOption();
        }
    }

    /**
     * The admin check runs first, so a non-admin gets the access-denied message even when the
     * licence is also invalid. The licence is only checked for admins. None means the write may go
     * ahead.
     */
    protected Option<ErrorCollection> validateWriteAccessAndLicence() {
        if (isUserAdmin()) {
            return validateLicence();
        } else {
            return ExocetErrorCollection.error(this.getI18nHelper().getText("exocet.main.admin.denied.text")).toOption();
        }
    }

    protected LicenseStatus getLicenseStatus() {
        return this.exocetRestUtilitiesService.getLicenseStatus();
    }

    protected boolean isLicenseValid() {
        return this.exocetRestUtilitiesService.isLicenceValid();
    }

    @Override
    protected Response errorResponse(ErrorCollection errorCollection) {
        final RestErrorCollection collection = new RestErrorCollection(errorCollection);
        return this.badRequest(collection);
    }

    @Override
    protected Response badRequest(Object entity) {
        return Response.status(Response.Status.BAD_REQUEST).entity(entity).build();
    }

    @Override
    protected Response serverError(Object entity) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(entity).build();
    }

    @Override
    protected Response ok(Object entity) {
        return Response.ok(entity).build();
    }

    @Override
    protected Response ok() {
        return Response.ok().build();
    }

    @Override
    protected Response okOrError(Either<ErrorCollection, ?> dataResult) {
        if (dataResult.isLeft())
            return this.errorResponse(dataResult.left().get());
        else
            return this.ok(dataResult.right().get());
    }

    @Override
    protected Response okOrError(Option<ErrorCollection> eventualError) {
        if (eventualError.isDefined())
            return this.errorResponse(eventualError.get());
        else
            return this.ok();
    }

    /**
     * Every configuration list is read before anything is checked, so a failure in one list still
     * leaves the others on the page. All Left values and any licence error are merged into one
     * collection, which is shown under the "global" target. Each list is set on the model only
     * when its read succeeded.
     */
    protected MainViewRestModel getViewRestModel() {
        final MainViewRestModel model = new MainViewRestModel();

        // read configuration
        final Option<ErrorCollection> licensingError = this.validateLicence();
        final Either<ErrorCollection, List<OperationRestModel>> operations = this.getOperationsRestResources().getAll();
        final Either<ErrorCollection, List<SynchronisationRestModel>> synchronisations = this.getSynchronisationsRestResources().getAll();
        final Either<ErrorCollection, List<MappingRestModel>> mappings = this.getMappingsRestResources().getAll();
        final Either<ErrorCollection, List<PageMappingRestModel>> pageMappings = this.getPageMappingsRestResources().getAll();
        final Either<ErrorCollection, List<DataPanelRestModel>> dataPanels = this.getDataPanelsRestResources().getAll();
        final Either<ErrorCollection, List<ConfluenceDataPanelRestModel>> confluenceDataPanels = this.getConfluenceDataPanelsRestResources().getAll();
        final Either<ErrorCollection, List<OperationsConfigurationRestModel>> operationsConf = this.getOperationsConfigurationRestResources().getAll();

        // gather errors
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        errorCollection.add(licensingError);
        errorCollection.addLeft(operations);
        errorCollection.addLeft(synchronisations);
        errorCollection.addLeft(mappings);
        errorCollection.addLeft(pageMappings);
        errorCollection.addLeft(dataPanels);
        errorCollection.addLeft(confluenceDataPanels);
        errorCollection.addLeft(operationsConf);

        // With no errors the "global" messages are left unset rather than set to an empty list.
        if (errorCollection.hasAnyErrors())
            model.setMessagesForTarget("global", this.toErrorMessages(errorCollection));

        if (operations.isRight())
            model.setOperations(operations.right().get());
        if (synchronisations.isRight())
            model.setSynchronisations(synchronisations.right().get());
        if (mappings.isRight())
            model.setJiraMappings(mappings.right().get());
        if (pageMappings.isRight())
            model.setConfluenceMappings(pageMappings.right().get());
        if (dataPanels.isRight())
            model.setDatapanels(dataPanels.right().get());
        if (confluenceDataPanels.isRight())
            model.setConfluenceDatapanels(confluenceDataPanels.right().get());
        // Only the first entry is used. The list must be non-empty here or get(0) throws
        // IndexOutOfBoundsException.
        if (operationsConf.isRight())
            model.setOperationsConf(operationsConf.right().get().get(0));

        // This setter must run before getAtlassianData() below, which reaches into the object just
        // set to attach the Confluence operation details.
        model.setAtlassianData(this.getAtlassianDataRestResources().getAll());
        if (operations.isRight()) {
            // Only operations whose Confluence target has a non-null instance id count. Collecting
            // into a Set drops entries that are equal by equals(). If reading operations failed,
            // the details are never attached.
            final Set<OperationRestModel> confluenceTargets = operations.right().get().stream()
                .filter(operation -> operation.getConfluenceTarget() != null && operation.getConfluenceTarget().getInstanceId() != null)
                .collect(Collectors.toSet());

            model.getAtlassianData().getConfluenceData().setOperationsDetails(
                this.getAtlassianDataRestResources().getConfluenceOperationsDetails(confluenceTargets)
            );
        }

        final AnalyticsConfigurationRestModel analyticsConfiguration = new AnalyticsConfigurationRestModel();
        analyticsConfiguration.setAnonymous(this.analyticsService.getAnonymous());
        // The send policy is passed as its enum constant name, so the front end receives a string
        // such as the constant's declared name.
        analyticsConfiguration.setPolicy(this.analyticsService.getAnalyticsSendPolicy().name());
        analyticsConfiguration.setHasLicense(this.exocetRestUtilitiesService.hasLicenseNotEvaluation());
        model.setAnalyticsConfiguration(analyticsConfiguration);
        model.setNFeedPresent(this.getNFeedAccessorService().isNFeedPresent());
        model.setServiceDeskActive(this.getServiceDeskAccessorService().isServiceDeskActive());
        model.setJiraSoftwareActive(this.getSoftwareAccessorService().isJiraSoftwareActive());

        return model;
    }

    /**
     * These getters fetch each resource or service from ExocetRestUtilitiesService on every call,
     * so a subclass can override one to swap a collaborator.
     */
    protected MappingsRestResources getMappingsRestResources() {
        return this.exocetRestUtilitiesService.getMappingsRestResources();
    }

    protected PageMappingsRestResources getPageMappingsRestResources() {
        return this.exocetRestUtilitiesService.getPageMappingsRestResources();
    }

    protected SynchronisationsRestResources getSynchronisationsRestResources() {
        return this.exocetRestUtilitiesService.getSynchronisationsRestResources();
    }

    protected OperationsRestResources getOperationsRestResources() {
        return this.exocetRestUtilitiesService.getOperationsRestResources();
    }

    @Override
    protected List<String> toRestErrorMessage(final ErrorCollection errorCollection) {
        return Lists.newArrayList(errorCollection.getErrorMessages());
    }

    @Override
    protected Messages toErrorMessages(final ExocetErrorCollection exocetErrorCollection) {
        final Messages messages = new Messages();
        messages.setErrorMessages(Lists.newArrayList(exocetErrorCollection.getErrorMessages()));
        return messages;
    }

    /**
     * The web resource is required before rendering so the page's scripts and styles are included.
     * The template receives the JSON model and the JQL help URL. A SoyException is logged with its
     * stack and answered with a 500 whose body is the message, a colon, and the cause's message,
     * or nothing after the colon when there is no cause.
     */
    protected Response getAdminPage(final MainViewRestModel mainViewRestModel) {
        getWebResourceManager().requireResource("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:project_admin_resources");
        try {
            final String content = getSoyTemplateRenderer().render(
                "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:project_admin_resources",
                "Exocet.Templates.Main.mainPageHtml",
                buildPageData(mainViewRestModel)
            );
            return ok(content);
        } catch (SoyException e) {
            logConsumerService.errorLogger().message("Error generating admin page %s", e.getMessage()).stack(e).log();
            // If the message is "render failed" and there is no cause, the body is "render
            // failed:".
            return serverError(e.getMessage() + ":" + (e.getCause() != null ? e.getCause().getMessage() : ""));
        }
    }

    protected SoyTemplateRenderer getSoyTemplateRenderer() {
        return this.exocetRestUtilitiesService.getSoyTemplateRenderer();
    }

    protected WebResourceManager getWebResourceManager() {
        return this.exocetRestUtilitiesService.getWebResourceManager();
    }

    protected DataPanelsRestResources getDataPanelsRestResources() {
        return this.exocetRestUtilitiesService.getDataPanelsRestResources();
    }

    protected ConfluenceDataPanelsRestResources getConfluenceDataPanelsRestResources() {
        return this.exocetRestUtilitiesService.getConfluenceDataPanelsRestResources();
    }

    protected OperationsConfigurationRestResources getOperationsConfigurationRestResources() {
        return this.exocetRestUtilitiesService.getOperationsConfigurationRestResources();
    }

    protected AtlassianDataRestResources getAtlassianDataRestResources() {
        return this.exocetRestUtilitiesService.getAtlassianDataRestResources();
    }

    protected RemoteConfluenceRestResource getRemoteConfluenceRestResource() {
        return this.exocetRestUtilitiesService.getRemoteConfluenceRestResource();
    }

    protected ConfluenceLabelMappingService getConfluenceLabelMappingService() {
        return this.exocetRestUtilitiesService.getConfluenceLabelMappingService();
    }

    protected RemoteJiraRestResource getRemoteJiraRestResource() {
        return this.exocetRestUtilitiesService.getRemoteJiraRestResource();
    }

    protected NFeedAccessorService getNFeedAccessorService() {
        return exocetRestUtilitiesService.getNFeedAccessorService();
    }

    protected ServiceDeskAccessService getServiceDeskAccessorService() {
        return exocetRestUtilitiesService.getServiceDeskAccessorService();
    }

    protected SoftwareAccessService getSoftwareAccessorService() {
        return exocetRestUtilitiesService.getSoftwareAccessService();
    }

    protected CommentSynchronisationService getCommentSynchronisationService() {
        return this.exocetRestUtilitiesService.getCommentSynchronisationService();
    }

    /**
     * Builds the two template parameters. "dataModel" holds the whole model as one JSON string, so
     * the template must parse it. "jqlHelpUrl" is resolved from the help key for advanced search.
     */
    private Map<String, Object> buildPageData(final Object dataModel) {
        final Map<String, Object> result = Maps.newHashMap();
        result.put("dataModel", gson.toJson(dataModel));
        result.put("jqlHelpUrl", helpUrls.getUrl("advanced-search-help-url").getUrl());
        return result;
    }

    @Override
    protected boolean isUserLoggedIn() {
        return this.exocetRestUtilitiesService.isUserLoggedIn();
    }

    protected boolean isUserAdmin() {
        return this.exocetRestUtilitiesService.isUserAdmin();
    }

    /**
     * Asks for a login URI that returns the user to the operations admin page, makes it absolute
     * and answers with a 307 temporary redirect. If the return path cannot be parsed as a URI, the
     * user gets a plain 403 instead.
     */
    protected Response redirectToLogin() {
        try {
            final URI loginURI = this.exocetRestUtilitiesService.getLoginURI(new URI("/exocet/admin/pages/operations"));
            return Response.temporaryRedirect(this.exocetRestUtilitiesService.getAbsoluteUrl(loginURI)).build();
        } catch (final URISyntaxException e) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
    }

    /**
     * Renders the denial page with an empty parameter map and returns it with status 200. A
     * template failure is logged and answered with a 500, just as in getAdminPage.
     */
    protected Response accessDeniedHtml() {
        try {
            final String content = getSoyTemplateRenderer().render(
                "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:project_admin_resources",
                "Exocet.Templates.Main.accessDeniedHtml",
                new HashMap<>()
            );
            return ok(content);
        } catch (SoyException e) {
            logConsumerService.errorLogger().message("Error generating access denied page %s", e.getMessage()).stack(e).log();
            return serverError(e.getMessage() + ":" + (e.getCause() != null ? e.getCause().getMessage() : ""));
        }
    }

}
