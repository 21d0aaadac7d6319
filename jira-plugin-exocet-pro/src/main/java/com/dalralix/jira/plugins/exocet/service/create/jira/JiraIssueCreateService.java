/*
 * Declares operations for creating local Jira issues: filling a field values holder for a target,
 * creating the issue, and finalising tasks after creation. The fill and finalise methods return an
 * optional ErrorCollection, while createLocalIssue returns either an ErrorCollection or the
 * created MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.service.create.jira.impl.PostIssueCreationContext;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResult;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.util.Map;

/**
 * Service class to create local Jira issues.
 */
public interface JiraIssueCreateService {

    Option<ErrorCollection> populateIssueCreateFieldValuesHolder(
            final JiraTarget jiraTarget,
            final Issue issue,
            Issue localIssue,
            final Map<String, Object> issueCreateFieldValuesHolder,
            final Long operationId
    );

    /**
     * Takes both the resolved LocalIssueTargetResult and the configured JiraTarget, plus the field
     * mapping data; includeInitialLinks is a flag passed with the operation id.
     */
    Either<ErrorCollection, MutableIssue> createLocalIssue(
            ApplicationUser originUser,
            LocalIssueTargetResult targetResult,
            JiraTarget target,
            Issue sourceIssue,
            FieldMappingData fieldMappingData,
            boolean includeInitialLinks,
            Long operationId
    );

    Option<ErrorCollection> finaliseIssueCreateTasks(PostIssueCreationContext postIssueCreationContext);

}
