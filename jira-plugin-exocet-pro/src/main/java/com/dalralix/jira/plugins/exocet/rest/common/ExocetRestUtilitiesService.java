/*
 * Gathers platform services, the plugin's admin REST resources and several domain services into
 * one Spring component. REST classes can then take this single dependency and reach the rest
 * through getters; ExocetRestCommonService, for one, hands it to its superclass. All fields are
 * final and set once in the constructor, so the getters always return the instances injected at
 * start-up. Beyond plain access, it offers a few checks built on those services: licence status,
 * whether the current user is logged in or an administrator, the login URI, and resolving a
 * relative URI against the base URL.
 */
package com.dalralix.jira.plugins.exocet.rest.common;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.template.soy.SoyTemplateRendererProvider;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.component.jql.AutoCompleteJsonGenerator;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.soy.renderer.SoyTemplateRenderer;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.rest.admin.AtlassianDataRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.ConfluenceDataPanelsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.DataPanelsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.MappingsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.OperationDataPanelAssociationRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.OperationsConfigurationRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.OperationsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.PageMappingsRestResources;
import com.dalralix.jira.plugins.exocet.rest.admin.RemoteConfluenceRestResource;
import com.dalralix.jira.plugins.exocet.rest.admin.RemoteJiraRestResource;
import com.dalralix.jira.plugins.exocet.rest.admin.SynchronisationsRestResources;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceLabelMappingService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.CommentSynchronisationService;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetRestUtilitiesService {
    /**
     * Rendering and web-resource helpers; the Soy renderer is fetched from its provider once, in
     * the constructor, not on each use.
     */
    private final SoyTemplateRenderer soyTemplateRenderer;
    private final WebResourceManager webResourceManager;
    private final AutoCompleteJsonGenerator autoCompleteJsonGenerator;

    /**
     * Security and URL services behind the login, admin and absolute-URL methods below.
     */
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final PermissionManager permissionManager;
    private final LoginUriProvider loginUriProvider;
    private final ApplicationProperties applicationProperties;

    /**
     * Admin REST resources exposed unchanged through the getters below, which gives REST classes
     * holding this service access to one another.
     */
    private final OperationDataPanelAssociationRestResources associationRestResources;
    private final OperationsRestResources operationsRestResources;
    private final SynchronisationsRestResources synchronisationsRestResources;
    private final MappingsRestResources mappingsRestResources;
    private final PageMappingsRestResources pageMappingsRestResources;
    private final DataPanelsRestResources dataPanelsRestResources;
    private final ConfluenceDataPanelsRestResources confluenceDataPanelsRestResources;
    private final OperationsConfigurationRestResources operationConfigurationRestResources;
    private final AtlassianDataRestResources atlassianDataRestResources;
    private final RemoteConfluenceRestResource remoteConfluenceRestResource;
    private final RemoteJiraRestResource remoteJiraRestResource;

    private final ConfluenceLabelMappingService confluenceLabelMappingService;

    /**
     * Queried afresh by each licence method; no status is cached here.
     */
    private final ExocetLicensingService licensingService;

    private final NFeedAccessorService nFeedAccessorService;

    private final ServiceDeskAccessService serviceDeskAccessService;

    private final SoftwareAccessService softwareAccessService;

    private final CommentSynchronisationService commentSynchronisationService;

    /**
     * Spring calls this protected constructor because of the Autowired annotation. Parameters
     * marked ComponentImport are imported from the host application rather than defined in the
     * plugin, and the salApplicationProperties name selects one specific imported bean.
     */
    @Autowired
    protected ExocetRestUtilitiesService(@ComponentImport final WebResourceManager webResourceManager,
                                /*JQL autocomplete*/  @ComponentImport final AutoCompleteJsonGenerator autoCompleteJsonGenerator,
                                         final OperationsRestResources operationsRestResources,
                                         @ComponentImport final JiraAuthenticationContext authenticationContext,
                                         @ComponentImport final PermissionManager permissionManager,
                                         @ComponentImport final LoginUriProvider loginUriProvider,
                                         @ComponentImport("salApplicationProperties") final ApplicationProperties applicationProperties,
                                         final OperationDataPanelAssociationRestResources associationRestResources,
                                         final SynchronisationsRestResources synchronisationsRestResources,
                                         final MappingsRestResources mappingsRestResources,
                                         final PageMappingsRestResources pageMappingsRestResources,
                                         final DataPanelsRestResources dataPanelsRestResources,
                                         final ExocetLicensingService licensingService,
                                         @ComponentImport final SoyTemplateRendererProvider soyTemplateRendererProvider,
                                         final OperationsConfigurationRestResources configurationRestResources,
                                         final AtlassianDataRestResources atlassianDataRestResources,
                                         final RemoteConfluenceRestResource remoteConfluenceRestResource,
                                         final RemoteJiraRestResource remoteJiraRestResource,
                                         final ConfluenceDataPanelsRestResources confluenceDataPanelsRestResources,
                                         final ConfluenceLabelMappingService confluenceLabelMappingService,
                                         final NFeedAccessorService nFeedAccessorService,
                                         final ServiceDeskAccessService serviceDeskAccessService,
                                         final SoftwareAccessService softwareAccessService,
                                         final CommentSynchronisationService commentSynchronisationService) {
        this.webResourceManager = webResourceManager;
        this.autoCompleteJsonGenerator = autoCompleteJsonGenerator;
        this.jiraAuthenticationContext = authenticationContext;
        this.operationsRestResources = operationsRestResources;
        this.permissionManager = permissionManager;
        this.loginUriProvider = loginUriProvider;
        this.applicationProperties = applicationProperties;
        this.associationRestResources = associationRestResources;
        this.synchronisationsRestResources = synchronisationsRestResources;
        this.mappingsRestResources = mappingsRestResources;
        this.pageMappingsRestResources = pageMappingsRestResources;
        this.dataPanelsRestResources = dataPanelsRestResources;
        this.confluenceDataPanelsRestResources = confluenceDataPanelsRestResources;
        this.licensingService = licensingService;
        // The parameter is named configurationRestResources but is kept in
        // operationConfigurationRestResources, the field that
        // getOperationsConfigurationRestResources returns.
        this.operationConfigurationRestResources = configurationRestResources;
        this.remoteConfluenceRestResource = remoteConfluenceRestResource;
        // Only the renderer is kept; the provider is not stored, so the renderer in use is the one
        // the provider gave at construction.
        this.soyTemplateRenderer = soyTemplateRendererProvider.getRenderer();
        this.atlassianDataRestResources = atlassianDataRestResources;
        this.remoteJiraRestResource = remoteJiraRestResource;
        this.nFeedAccessorService = nFeedAccessorService;
        this.serviceDeskAccessService = serviceDeskAccessService;
        this.confluenceLabelMappingService = confluenceLabelMappingService;
        this.softwareAccessService = softwareAccessService;
        this.commentSynchronisationService = commentSynchronisationService;
    }

    /**
     * Returns whatever status object the licensing service builds on this call.
     */
    public LicenseStatus getLicenseStatus() {
        return licensingService.getLicenseStatus();
    }

    /**
     * Asks the licensing service for a fresh status on every call and reduces it to its validity
     * flag.
     */
    public boolean isLicenceValid() {
        return licensingService.getLicenseStatus().isValid();
    }

    public boolean hasLicenseNotEvaluation() {
        return licensingService.hasLicenseNotEvaluation();
    }

    /**
     * Taken from the authentication context on each call, so it follows the user of the current
     * request rather than a fixed locale.
     */
    public I18nHelper getI18nHelper() {
        return jiraAuthenticationContext.getI18nHelper();
    }

    /**
     * This getter and the resource getters after it return the constructor-injected instances
     * without any lookup, so repeated calls give the same object.
     */
    public OperationsRestResources getOperationsRestResources() {
        return operationsRestResources;
    }

    public OperationDataPanelAssociationRestResources getAssociationRestResources() {
        return associationRestResources;
    }

    public SynchronisationsRestResources getSynchronisationsRestResources() {
        return synchronisationsRestResources;
    }

    public AutoCompleteJsonGenerator getAutoCompleteJsonGenerator() {
        return autoCompleteJsonGenerator;
    }

    public DataPanelsRestResources getDataPanelsRestResources() {
        return dataPanelsRestResources;
    }

    public ConfluenceDataPanelsRestResources getConfluenceDataPanelsRestResources() {
        return confluenceDataPanelsRestResources;
    }

    public JiraAuthenticationContext getJiraAuthenticationContext() {
        return jiraAuthenticationContext;
    }

    public MappingsRestResources getMappingsRestResources() {
        return mappingsRestResources;
    }

    public PageMappingsRestResources getPageMappingsRestResources() {
        return pageMappingsRestResources;
    }

    public SoyTemplateRenderer getSoyTemplateRenderer() {
        return soyTemplateRenderer;
    }

    public WebResourceManager getWebResourceManager() {
        return webResourceManager;
    }

    public OperationsConfigurationRestResources getOperationsConfigurationRestResources() {
        return operationConfigurationRestResources;
    }

    public AtlassianDataRestResources getAtlassianDataRestResources() {
        return atlassianDataRestResources;
    }

    public RemoteConfluenceRestResource getRemoteConfluenceRestResource() {
        return remoteConfluenceRestResource;
    }

    public ConfluenceLabelMappingService getConfluenceLabelMappingService() {
        return confluenceLabelMappingService;
    }

    public RemoteJiraRestResource getRemoteJiraRestResource() {
        return remoteJiraRestResource;
    }

    /**
     * True whenever the authentication context has a user for the current request; an anonymous
     * request gives false.
     */
    public boolean isUserLoggedIn() {
        return jiraAuthenticationContext.getUser() != null;
    }

    /**
     * The logged-in check runs first and short-circuits, so hasPermission is never asked about a
     * null user. The permission tested is the global administer permission.
     */
    public boolean isUserAdmin() {
        return isUserLoggedIn() && permissionManager.hasPermission(Permissions.ADMINISTER, jiraAuthenticationContext.getUser());
    }

    /**
     * Delegates to the SAL login URI provider and passes returnUri through, so the login page can
     * send the user back.
     */
    public URI getLoginURI(URI returnUri) {
        return loginUriProvider.getLoginUri(returnUri);
    }

    /**
     * A URI that has a scheme is returned unchanged. Otherwise the base URL's path is stripped
     * from the front of the URI when present, and the remainder is appended to the base URL. With
     * a base path of /ctx and a URI of /ctx/a, the result is the base URL followed by /a. A URI
     * outside that path is appended whole.
     */
    public URI getAbsoluteUrl(URI uri) {
        if (uri.getScheme() != null) {
            return uri;
        }
        // Fetched on each call, so a changed base URL is picked up by the next call.
        String baseUrl = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE);
        try {
            URI baseUri = new URI(baseUrl);
            String contextPath = baseUri.getPath();
            String resultUri = uri.toString();
            // When the base URL has no path, the prefix is empty and always matches, so nothing is
            // stripped.
            if (resultUri.startsWith(contextPath)) {
                resultUri = resultUri.substring(contextPath.length());
            }
            return new URI(baseUrl + resultUri);
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    /**
     * This getter and the remaining ones expose the injected services as they are, with no licence
     * or permission checks of their own.
     */
    public NFeedAccessorService getNFeedAccessorService() {
        return nFeedAccessorService;
    }

    public ServiceDeskAccessService getServiceDeskAccessorService() {
        return serviceDeskAccessService;
    }

    public CommentSynchronisationService getCommentSynchronisationService() {
        return commentSynchronisationService;
    }

    public SoftwareAccessService getSoftwareAccessService() {
        return softwareAccessService;
    }
}
