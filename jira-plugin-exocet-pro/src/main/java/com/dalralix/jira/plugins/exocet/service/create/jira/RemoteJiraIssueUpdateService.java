/*
 * Declares one operation that updates the remote issue named by a key from a local issue, using a
 * field mapping definition and an operation id, and signals failure with ExocetException.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

/**
 * Service class to update issue on remote system.
 */
public interface RemoteJiraIssueUpdateService {

    void updateRemoteIssue(
            Issue issue,
            String remoteIssueKey,
            Long operationId,
            FieldMappingDefinition fieldMappingDefinition
    ) throws ExocetException;

}
