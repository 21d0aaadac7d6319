/*
 * Pushes a source issue's field changes to an issue in a remote Jira application. execute does
 * nothing when the task's change context lists no changed fields. Otherwise it hands the source
 * issue, remote application id, remote issue id and the synchronisation's field mapping definition
 * to RemoteJiraIssueUpdateService, and any ExocetException thrown there reaches the caller.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution.remote;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueUpdateService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.RemoteIssueSynchronisationTask;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteSynchronisationExecutionService {

    private final RemoteJiraIssueUpdateService remoteJiraIssueUpdateService;

    @Autowired
    public RemoteSynchronisationExecutionService(RemoteJiraIssueUpdateService remoteJiraIssueUpdateService) {
        this.remoteJiraIssueUpdateService = remoteJiraIssueUpdateService;
    }

    public void execute(RemoteIssueSynchronisationTask task) throws ExocetException {
        Set<String> changedFields = task.getIssueChangeContext().getChangedFields();
        if (changedFields.isEmpty()) {
            return;
        }
        // Only the emptiness of the changed field set is checked; the field names themselves are
        // not passed on, only the whole field mapping definition.
        remoteJiraIssueUpdateService.updateRemoteIssue(
                task.getSourceIssue(),
                task.getRemoteApplicationId(),
                task.getRemoteTargetIssueId(),
                task.getSynchronisation().getFieldMappingDefinition()
        );


    }
}
