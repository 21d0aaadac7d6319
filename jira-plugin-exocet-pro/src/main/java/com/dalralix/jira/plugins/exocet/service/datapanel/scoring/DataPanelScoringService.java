package com.dalralix.jira.plugins.exocet.service.datapanel.scoring;

import com.atlassian.jira.issue.Issue;

import java.util.List;

/**
 * Finds a custom field by name or id, then returns the issues of the data panel scored on that
 * field for the issue.
 */
public interface DataPanelScoringService {
    /**
     * Retrieve a set of issue link result filtered by datapanel fetched by its name.
     */
    public List<Issue> getSetOfIssuesByCfName(String customfieldName, Issue issue);

    /**
     * Retrieve a set of issue link result filtered by datapanel fetched by its id textual.
     */
    public List<Issue> getSetOfIssuesByCfId(String customfieldId, Issue issue);

    /**
     * Retrieve a set of issue link result filtered by datapanel fetched by its id.
     */
    public List<Issue> getSetOfIssuesByCfId(Long customfieldId, Issue issue);
}
