/*
 * Builds the relative URLs that lead from an issue to the operation screen and to the
 * create-and-link screens for a new local issue or sub-task. Each URL is a fixed action path plus
 * query parameters naming the operation, the source issue, the link type form id and the target
 * project and issue type. The issue panel URL is prefixed with the context path taken from the
 * jira.baseurl property, while the create screen URLs are built with an empty prefix.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.util.UrlBuilder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResult;

import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Defines the urls/parameters of the various exocet operation related other screens
 */
@Component
public class OperationFormService {

    public static final String EXOCET_OPERATION_ACTION_URL = "/secure/ExocetOperation!default.jspa";

    public static final String CREATE_ISSUE_DETAIL_SCREEN_URL = "/secure/CreateIssueAndLinkDetails!default.jspa";

    public static final String CREATE_SUBTASK_DETAIL_SCREEN_URL = "/secure/CreateSubtaskIssueAndLinkDetails!default.jspa";

    private final ApplicationProperties applicationProperties;
    private final ExocetLinkFormService exocetLinkFormService;

    @Autowired
    public OperationFormService(@ComponentImport ApplicationProperties applicationProperties,
                                ExocetLinkFormService exocetLinkFormService){
        this.applicationProperties = applicationProperties;
        this.exocetLinkFormService = exocetLinkFormService;
    }

    public Option<String> getOperationUrlForIssuePanel(final Operation operation, final Issue sourceIssue) {
        return getOperationUrl(operation, sourceIssue, getContextPath());
    }

    private Option<String> getOperationUrl(final Operation operation, final Issue sourceIssue, final String context) {
        final UrlBuilder builder = new UrlBuilder(context + EXOCET_OPERATION_ACTION_URL);
        // Example: operation 3 on issue 10010 with context path /jira gives
        // /jira/secure/ExocetOperation!default.jspa with operationId=3 and sourceIssueId=10010.
        builder.addParameter("operationId", operation.getId());
        builder.addParameter("sourceIssueId", sourceIssue.getId());
        return Option.some(builder.asUrlString());
    }

    public String buildCreateLocalIssueDetailsUrl(Operation operation, Issue sourceIssue, LocalIssueTargetResult localIssueTargetResult) {

        if(localIssueTargetResult.isSubtask()) {
            // The target result decides between the sub-task screen and the plain issue screen;
            // both are given an empty context prefix.
            return buildCreateSubtaskDetailsUrl(CREATE_SUBTASK_DETAIL_SCREEN_URL, sourceIssue, operation, localIssueTargetResult, "");
        } else {
            return buildCreateIssueDetailsUrl(CREATE_ISSUE_DETAIL_SCREEN_URL, sourceIssue, operation, localIssueTargetResult, "");
        }

    }

    public String buildCreateSubtaskDetailsUrl(final String baseUrl, final Issue sourceIssue, final Operation operation, final LocalIssueTargetResult localIssueTargetResult, final String context) {
        final UrlBuilder builder = new UrlBuilder(context + baseUrl);
        builder.addParameter("operationId", operation.getId());
        builder.addParameter("sourceIssueId", sourceIssue.getId());
        // selectedLink encodes the link type together with its direction, as produced by
        // ExocetLinkFormService.
        builder.addParameter("selectedLink", getLinkFormId(localIssueTargetResult.getLinkId(), localIssueTargetResult.getLinkDirection()));
        // A sub-task is created in the source issue's project, not in the project from the target
        // result.
        builder.addParameter("pid", sourceIssue.getProjectId());
        builder.addParameter("issuetype", localIssueTargetResult.getIssueTypeId());

        // The new sub-task's parent is the source itself, or the source's parent when the source
        // is already a sub-task: for source sub-task 200 under issue 100, parentIssueId is 100.
        if(sourceIssue.isSubTask()) {
            builder.addParameter("parentIssueId", sourceIssue.getParentId());
        } else {
            builder.addParameter("parentIssueId", sourceIssue.getId());
        }

        return builder.asUrlString();
    }

    public String buildCreateIssueDetailsUrl(final String baseUrl, final Issue sourceIssue, final Operation operation, final LocalIssueTargetResult localIssueTargetResult, final String context) {
        final UrlBuilder builder = new UrlBuilder(context + baseUrl);
        builder.addParameter("operationId", operation.getId());
        builder.addParameter("sourceIssueId", sourceIssue.getId());
        builder.addParameter("selectedLink", getLinkFormId(localIssueTargetResult.getLinkId(), localIssueTargetResult.getLinkDirection()));
        // A plain issue takes its project from the target result, which may differ from the source
        // issue's project.
        builder.addParameter("pid", localIssueTargetResult.getProjectId());
        builder.addParameter("issuetype", localIssueTargetResult.getIssueTypeId());
        return builder.asUrlString();
    }

    /**
     * Both overloads give the same form id for the same link type id and direction; this one takes
     * the id from the link type.
     */
    public String getLinkFormId(final IssueLinkType issueLinkType, final LinkDirection linkDirection) {
        return exocetLinkFormService.getLinkTypeFormId(issueLinkType.getId(), linkDirection);
    }

    public String getLinkFormId(final Long linkId, final LinkDirection linkDirection) {
        return exocetLinkFormService.getLinkTypeFormId(linkId, linkDirection);
    }

    public String getContextPath() {
        String baseUrl = applicationProperties.getString("jira.baseurl");
        //baseUrl might be http://host:port/ctx
        try {
            final URL url = new URL(baseUrl);
            return url.getPath();
        } catch (MalformedURLException e) {
            return baseUrl;
        }
    }

}
