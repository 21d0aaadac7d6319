/*
 * Finds the issues shown by the data panel tied to a given custom field on a given issue. The
 * three lookup methods resolve the field by name, by string id or by numeric id through the
 * CustomFieldManager, and all of them hand off to getSetOfIssuesByCf. That method asks
 * DataPresentationService for the matching panel, then asks DataPanelContentService for that
 * panel's issues. Every method returns null rather than an empty list when an argument is null,
 * the field is not found or no panel matches.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.DataPanelScoringService;
import com.dalralix.jira.plugins.exocet.service.DataPresentationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(DataPanelScoringService.class)
public class DataPanelScoringServiceDefaultImpl implements DataPanelScoringService {

    private final DataPresentationService dataPresentationService;
    private final CustomFieldManager customFieldManager;
    private final DataPanelContentService dataPanelContentService;

    @Autowired
    public DataPanelScoringServiceDefaultImpl(DataPresentationService dataPresentationService, @ComponentImport CustomFieldManager customFieldManager, DataPanelContentService dataPanelContentService) {
        this.dataPresentationService = dataPresentationService;
        this.customFieldManager = customFieldManager;
        this.dataPanelContentService = dataPanelContentService;
    }

    /**
     * Null input yields null; a name that resolves to no field also ends as null through the field
     * check in getSetOfIssuesByCf.
     */
    public List<Issue> getSetOfIssuesByCfName(String customfieldName, Issue issue) {
        if (customfieldName == null || issue == null) {
            return null;
        }

        CustomField customfield = customFieldManager.getCustomFieldObjectByName(customfieldName);

        return getSetOfIssuesByCf(customfield, issue);
    }

    public List<Issue> getSetOfIssuesByCfId(String customfieldId, Issue issue) {
        if (customfieldId == null || issue == null) {
            return null;
        }

        CustomField customfield = customFieldManager.getCustomFieldObject(customfieldId);

        return getSetOfIssuesByCf(customfield, issue);
    }

    /**
     * Numeric counterpart of the String overload; the id reaches the manager as a Long.
     */
    public List<Issue> getSetOfIssuesByCfId(Long customfieldId, Issue issue) {
        if (customfieldId == null || issue == null) {
            return null;
        }

        CustomField customfield = customFieldManager.getCustomFieldObject(customfieldId);

        return getSetOfIssuesByCf(customfield, issue);
    }

    /**
     * Shared end point of the three lookups, and also callable directly with an already resolved
     * field.
     */
    public List<Issue> getSetOfIssuesByCf(CustomField customfield, Issue issue) {
        List<Issue> listIssue;
        if (customfield == null) {
            return null;
        }

        // Panels are matched on the field's numeric id against the field ids in each panel's
        // scores. A null result means no panel with issues to show on this issue scores that
        // field.
        LocalJiraDataPanel currentPanel = dataPresentationService.getDataPanel(customfield.getIdAsLong(), issue);
        if (currentPanel != null) {
            listIssue = dataPanelContentService.getDataPanelIssues(currentPanel, issue, false);
        } else {
            return null;
        }
        return listIssue;
    }
}
