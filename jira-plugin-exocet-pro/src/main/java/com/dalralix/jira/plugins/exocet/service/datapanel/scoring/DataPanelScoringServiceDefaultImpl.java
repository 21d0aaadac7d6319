/*
 * Resolves a custom field by name, string id or numeric id, and returns the issues of the data
 * panel tied to that field for a given issue. Each public lookup resolves the field through Jira's
 * CustomFieldManager and then calls getSetOfIssuesByCf. That method asks DataPresentationService
 * for the first panel whose scores reference the field, then asks DataPanelContentService for that
 * panel's linked issues. The class is exported as an OSGi service under the
 * DataPanelScoringService interface. It returns null, not an empty list, when an argument is null,
 * when the field is not found or when no panel matches.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel.scoring;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelContentService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPresentationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.JqlSearchProperties;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(value = DataPanelScoringService.class)
public class DataPanelScoringServiceDefaultImpl implements DataPanelScoringService {

    private final DataPresentationService dataPresentationService;
    private final CustomFieldManager customFieldManager;
    private final DataPanelContentService dataPanelContentService;

    @Autowired
    public DataPanelScoringServiceDefaultImpl(DataPresentationService dataPresentationService,
            @ComponentImport CustomFieldManager customFieldManager, DataPanelContentService dataPanelContentService) { 
        super();
        this.dataPresentationService = dataPresentationService;
        this.customFieldManager = customFieldManager;
        this.dataPanelContentService = dataPanelContentService;
    }

    @Override
    public List<Issue> getSetOfIssuesByCfName(String customfieldName, Issue issue) {
        if (customfieldName == null || issue == null) {
            return null;
        }
        CustomField customfield = customFieldManager.getCustomFieldObjectByName(customfieldName);
        return getSetOfIssuesByCf(customfield, issue);
    }

    @Override
    public List<Issue> getSetOfIssuesByCfId(String customfieldId, Issue issue) {
        if (customfieldId == null || issue == null) {
            return null;
        }
        CustomField customfield = customFieldManager.getCustomFieldObject(customfieldId);
        return getSetOfIssuesByCf(customfield, issue);
    }

    @Override
    public List<Issue> getSetOfIssuesByCfId(Long customfieldId, Issue issue) {
        if (customfieldId == null || issue == null) {
            return null;
        }
        CustomField customfield = customFieldManager.getCustomFieldObject(customfieldId);
        return getSetOfIssuesByCf(customfield, issue);
    }

    public List<Issue> getSetOfIssuesByCf(CustomField customfield, Issue issue) {
        if (customfield == null) {
            return null;
        }
        // Get current datapanel to apply
        LocalJiraDataPanel currentPanel = dataPresentationService.getDataPanel(customfield.getIdAsLong(), issue);
        if (currentPanel != null) {
            // Default properties mean no extra JQL and an unlimited pager, so all linked issues
            // come back in one list.
            List<Issue> filteredIssues = dataPanelContentService.getDataPanelLinkedIssues(currentPanel, issue, false,
                    JqlSearchProperties.defaultProperties());
            return filteredIssues;
        }

        return null;
    }

}
