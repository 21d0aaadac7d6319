/*
 * Creates the pair of remote issue links that tie a local issue to its copy on another Jira, and
 * reads ids back out of a link's global id. Every global id written here has the form
 * "appId=<application id>&issueId=<issue id>", which getParameter splits on '&' to recover each
 * value. createSourceIssueRemoteLink stores a link on the local issue, while
 * createTargetIssueRemoteLink sends one to the remote issue over REST. Both link methods return
 * without doing anything when no application link matches the instance id, and getApplicationId
 * and getTargetIssueId parse the stored global id back.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraLinkService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.RemoteIssueLinkCreateOrUpdateRequest;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteJiraLinkServiceImpl implements RemoteJiraLinkService {

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final RemoteJiraService remoteJiraService;
    private final ApplicationProperties applicationProperties;
    private final RemoteIssueLinkManager remoteIssueLinkManager;

    @Autowired
    public RemoteJiraLinkServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext, RemoteJiraService remoteJiraService,
                                     @ComponentImport("salApplicationProperties") ApplicationProperties applicationProperties, @ComponentImport RemoteIssueLinkManager remoteIssueLinkManager) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.remoteJiraService = remoteJiraService;
        this.applicationProperties = applicationProperties;
        this.remoteIssueLinkManager = remoteIssueLinkManager;
    }

    /**
     * Resolves an i18n key through the current user's helper.
     */
    public String getText(String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    /**
     * This creates local link on source issue to target
     * @param instanceId
     * @param sourceIssue
     * @param issueCreateResponse
     * @throws ExocetException
     */
    @Override
    public void createSourceIssueRemoteLink(String instanceId, Issue sourceIssue, IssueCreateResponse issueCreateResponse) throws ExocetException {
        Option<ApplicationLink> jiraLinkOption = remoteJiraService.getJiraLink(instanceId);

        if (jiraLinkOption.isEmpty()) {
            return;
        }
        ApplicationLink jiraLink = jiraLinkOption.get();

        // Uses the remote link's application id and the new remote issue id, so getApplicationId
        // and getTargetIssueId can later recover them from this link.
        String globalId = "appId=" + jiraLink.getId().get() + "&issueId=" + issueCreateResponse.id;
        // The link has no id yet, is titled with the remote key and points at the response's self
        // URL, labelled with the application link's name.
        RemoteIssueLink remoteIssueLink = new RemoteIssueLink(null, sourceIssue.getId(), globalId, issueCreateResponse.key, null, issueCreateResponse.self, null,
                null, null, false, null, null, null, RemoteIssueLink.APPLICATION_TYPE_JIRA, jiraLink.getName());

        try {
            remoteIssueLinkManager.createRemoteIssueLink(remoteIssueLink, jiraAuthenticationContext.getUser());
        } catch (CreateException e) {
            // The create failure is reported as an ExocetException carrying only its message.
            throw new ExocetException(ExocetErrorCollection.error(e.getMessage()));
        }
    }

    /**
     * This creates remote link on target to source.
     * @param instanceId
     * @param sourceIssue
     * @param targetIssueKey
     * @throws ExocetException
     */
    @Override
    public void createTargetIssueRemoteLink(String instanceId, Issue sourceIssue, String targetIssueKey) throws ExocetException {
        Option<ApplicationLink> jiraLinkOption = remoteJiraService.getJiraLink(instanceId);
        if (jiraLinkOption.isEmpty()) {
            return;
        }
        ApplicationLink jiraLink = jiraLinkOption.get();
        // The local application id and local issue id form the global id, so the remote side
        // identifies the source issue the same way.
        ApplicationId localAppId = remoteJiraService.getLocalApplicationId();
        RemoteIssueLinkCreateOrUpdateRequest request = new RemoteIssueLinkCreateOrUpdateRequest();
        request.globalId("appId=" + localAppId.get() + "&issueId=" + sourceIssue.getId());
        request.applicationName(jiraLink.getName());
        request.applicationType("com.atlassian.jira");
        request.title(sourceIssue.getKey());
        // The link URL is the absolute browse URL of the local issue.
        request.url(getIssueUrl(sourceIssue));

        // Exceptions from the remote call propagate as ExocetException.
        remoteJiraService.createRemoteLink(instanceId, targetIssueKey, request);
    }


    /**
     * Prepend JIRA base url to {@code relativePath}.
     * It adds '/' to path as necessary.
     *
     * @param relativePath Relative path to prepend.
     * @return URL of relative path appended to JIRA base url.
     */
    private String prependBaseUrl(String relativePath) {
        // A null path becomes empty, and then only the base URL is returned.
        relativePath = Strings.nullToEmpty(relativePath).trim();
        StringBuilder sb = new StringBuilder(applicationProperties.getBaseUrl(UrlMode.ABSOLUTE));
        // A base URL ending in "jira" plus "browse/ABC-1" gets a '/' between them; none is added
        // when either side already supplies one.
        if (sb.charAt(sb.length() - 1) != '/' && relativePath.length() > 0 && relativePath.charAt(0) != '/') {
            sb.append("/");
        }
        sb.append(relativePath);
        return sb.toString();
    }

    private String getIssueUrl(Issue sourceIssue) {
        return prependBaseUrl("browse/" + sourceIssue.getKey());
    }

    @Override
    public String getApplicationId(RemoteIssueLink remoteIssueLink) {
        String globalId = remoteIssueLink.getGlobalId();
        return getParameter("appId", globalId);
    }

    /**
     * Returns null when the global id is null, has no issueId part, or its value is not a number,
     * for example "issueId=abc".
     */
    @Override
    public Long getTargetIssueId(RemoteIssueLink remoteIssueLink) {
        String globalId = remoteIssueLink.getGlobalId();
        String issueId = getParameter("issueId", globalId);
        if (issueId == null) {
            return null;
        }
        Long result;
        try {
            result = Long.valueOf(issueId);
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /**
     * Returns the value of the first part starting with name plus '=', so "appId=a1&issueId=10001"
     * with "issueId" gives "10001"; the '=' keeps "appId" from matching a longer key, and a
     * missing part or null global id gives null.
     */
    private String getParameter(String name, String globalId) {
        if (globalId == null) {
            return null;
        }
        String[] parameterParts = globalId.split("&");
        for (String parameterPart : parameterParts) {
            if (parameterPart.startsWith(name + "=")) {
                return parameterPart.substring(name.length() + 1);
            }
        }
        return null;
    }
}
