/*
 * Guards the service desk features: most public operations first check through CompatFieldFactory
 * that the service desk application is active, and only then delegate to the comment, organization
 * or request-type helper services. When the application is inactive they log a warning and fall
 * back to a neutral result, either the unchanged input comment or null. The request-type helper is
 * not injected; it is built from the Spring context on first use and cached in a field. Comment
 * and request-type calls catch any Throwable, so a failure in those helpers falls back in the same
 * way.
 */
package com.dalralix.jira.plugins.exocet.service.servicedesk;

import com.atlassian.application.api.ApplicationAccess;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.user.UserKey;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.impl.ServiceDeskCommentAPIService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.impl.ServiceDeskOrganizationAPIService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.impl.ServiceDeskRequestTypeAPIService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ServiceDeskAccessService {

    private final ApplicationManager applicationManager;

    private final ApplicationContext  applicationContext;

    private final LogConsumerService  logConsumerService;

    private final ProjectTypeManager  projectTypeManager;

    private final ServiceDeskCommentAPIService serviceDeskCommentService;

    private final ServiceDeskOrganizationAPIService serviceDeskOrganizationAPIService;

    private final CompatFieldFactory compatFieldFactory;

    /**
     * Not final and not set by the constructor: getServiceDeskRequestTypeAPIService fills it on
     * first use and reuses it afterwards.
     */
    private      ServiceDeskRequestTypeAPIService serviceDeskRequestTypeAPIService;

    @Autowired
    public ServiceDeskAccessService(@ComponentImport ApplicationManager applicationManager,
                                    LogConsumerService logConsumerService,
                                    @ComponentImport ProjectTypeManager projectTypeManager,
                                    ServiceDeskCommentAPIService serviceDeskCommentService,
                                    ServiceDeskOrganizationAPIService serviceDeskOrganizationAPIService,
                                    ApplicationContext applicationContext,
                                    CompatFieldFactory compatFieldFactory) {
        this.applicationManager = applicationManager;
        this.applicationContext = applicationContext;
        this.logConsumerService = logConsumerService;
        this.projectTypeManager = projectTypeManager;
        this.serviceDeskCommentService = serviceDeskCommentService;
        this.serviceDeskOrganizationAPIService = serviceDeskOrganizationAPIService;
        this.compatFieldFactory=compatFieldFactory;
    }

    /**
     * Every comment, request-type and organization operation below checks this gate; isJSDProject
     * and canUserAccessApplication do not. The check itself is delegated to CompatFieldFactory
     * with the SERVICE_DESK application key.
     */
    public boolean isServiceDeskActive() {
        return compatFieldFactory.isApplicationActive(applicationManager, ApplicationKeys.SERVICE_DESK);
    }

    /**
     * Compares the given key with each key from getJSDProjectTypes using equals, so a match must
     * be exact, including case; a null argument never matches and yields false.
     */
    public boolean isJSDProject(String projectTypeKey) {
        List<ProjectTypeKey> jsdProjectTypes = getJSDProjectTypes();
        for (ProjectTypeKey ptk : jsdProjectTypes) {
            if (ptk.getKey().equals(projectTypeKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when CompatFieldFactory yields no ApplicationAccess; otherwise it wraps the
     * user's key in a SAL UserKey and asks that access object.
     */
    public boolean canUserAccessApplication(ApplicationUser user) {
        ApplicationAccess applicationAccess = compatFieldFactory.getApplicationAccess(applicationManager);
        if (applicationAccess == null) {
            return false;
        }
        UserKey userKey = new UserKey(user.getKey());
        return applicationAccess.canUserAccessApplication(userKey);
    }

    /**
     * The caller always receives a Comment: the newly created one, or the input comment unchanged
     * when the application is inactive or the helper throws anything.
     */
    public Comment createServiceDeskComment(Comment comment, Issue targetIssue, ApplicationUser author, boolean isPrivate) {
        if (!isServiceDeskActive()) {
            logConsumerService.warn("Trying to sync JSD comments but JSD is not present or not enabled");
            return comment;
        }
        try {
            return serviceDeskCommentService.createServiceDeskComment(comment, targetIssue, author, isPrivate);
        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean ServiceDeskCommentAPIService", t.getMessage());
            return comment;
        }
    }

    /**
     * Returns null when the application is inactive, when building the helper or calling it
     * throws, or when the helper finds no request type.
     */
    public String getIssueRequestTypeName(Issue issue) {
        if (!isServiceDeskActive()) {
            logConsumerService.warn("Trying to sync JSD request type but JSD is not present or not enabled");
            return null;
        }
        try {
            ServiceDeskRequestTypeAPIService requestTypeAPIService = getServiceDeskRequestTypeAPIService();
            return requestTypeAPIService.getIssueRequestTypeName(issue);
        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean ServiceDeskRequestTypeAPIService", t.getMessage());
            return null;
        }
    }
    /**
     * Returns null when the application is inactive, whereas the helper returns an empty list for
     * input that is not a collection. Unlike the comment and request-type paths, nothing is caught
     * here.
     */
    public List<String> getOrganizationNames(Object organizations) {
        if (!isServiceDeskActive()) {
            logConsumerService.warn("Trying to sync JSD request type but JSD is not present or not enabled");
            return null;
        }
        return serviceDeskOrganizationAPIService.getOrganizationsNames(organizations);
    }

    /**
     * Follows the same null-when-inactive rule; the helper already turns any lookup failure into
     * null.
     */
    public String getOrganizationName(Object cfValue) {
        if (!isServiceDeskActive()) {
            logConsumerService.warn("Trying to sync JSD request type but JSD is not present or not enabled");
            return null;
        }
        return serviceDeskOrganizationAPIService.getOrganizationName(cfValue);
    }

    private List<ProjectTypeKey> getJSDProjectTypes() {
        return compatFieldFactory.getJSDProjectTypes(projectTypeManager);
    }


    /**
     * On the first call, builds the helper through the context's autowire-capable bean factory and
     * caches it, so its dependencies are resolved only when a request type is first needed. A
     * failure here propagates to the catch in getIssueRequestTypeName.
     */
    private ServiceDeskRequestTypeAPIService getServiceDeskRequestTypeAPIService() {
        if (serviceDeskRequestTypeAPIService != null) return serviceDeskRequestTypeAPIService;
        serviceDeskRequestTypeAPIService = applicationContext.getAutowireCapableBeanFactory().createBean(ServiceDeskRequestTypeAPIService.class);
        return serviceDeskRequestTypeAPIService;
    }



}
