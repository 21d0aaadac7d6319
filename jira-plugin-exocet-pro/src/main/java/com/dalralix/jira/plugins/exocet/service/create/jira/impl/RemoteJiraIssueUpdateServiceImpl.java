/*
 * Pushes a source issue's mapped field values onto an issue that already exists on a remote Jira.
 * It reads the edit-field metadata for that issue, builds a request with an empty field set, lets
 * the mapping service fill it from the source issue and the mapping definition, then sends it as
 * an update. Unlike creation, no project or issue type is set and no links, attachments or source
 * write-back follow.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueUpdateService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.FieldsInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueFields;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteJiraIssueUpdateServiceImpl implements RemoteJiraIssueUpdateService {

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final RemoteJiraService remoteJiraService;
    private final MappingService mappingService;

    @Autowired
    public RemoteJiraIssueUpdateServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext, RemoteJiraService remoteJiraService, MappingService mappingService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.remoteJiraService = remoteJiraService;
        this.mappingService = mappingService;
    }

    /**
     * Resolves an i18n key through the current user's helper.
     */
    public String getText(String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    @Override
    public void updateRemoteIssue(Issue sourceIssue, String instanceId, Long targetIssueId, FieldMappingDefinition fieldMappingDefinition) throws ExocetException
    {
        // Edit metadata is used rather than create metadata because only fields editable on the
        // existing issue can be sent.
        FieldsInformation fieldsInformation = remoteJiraService.getIssueEditFieldsInformation(instanceId, targetIssueId);

        IssueUpdateRequest request = new IssueUpdateRequest();
        request.fields(new IssueFields());

        // No form data is passed, so the values come only from the source issue and the mapping
        // definition.
        mappingService.applyRemoteMapping(fieldsInformation, sourceIssue, fieldMappingDefinition, request, null);
        // Any ExocetException from the mapping or the remote call propagates to the caller.
        remoteJiraService.updateIssue(instanceId, targetIssueId, request);
    }
}
