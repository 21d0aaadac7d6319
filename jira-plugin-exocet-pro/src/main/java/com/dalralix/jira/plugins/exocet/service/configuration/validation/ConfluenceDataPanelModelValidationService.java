/*
 * Validates a Confluence data panel. It checks that the title is present and no longer than
 * TITLE_MAX_LENGTH, then checks each column. Every check adds its outcome to one
 * ExocetErrorCollection, so all problems are reported together. The result is returned as an
 * Option of the collected errors.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelModelValidationService extends ValidationService<ConfluenceDataPanel> {

    @Autowired
    public ConfluenceDataPanelModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Option<ErrorCollection> validate(ConfluenceDataPanel model) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Both title checks always run, so they can each contribute a message for the same title.
        errorCollection.add(checkNotEmptyOrBlank(model.getTitle(), "exocet.admin.validation.datapanel.missing.title"));
        errorCollection.add(checkStringLength(model.getTitle(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        errorCollection.add(validateColumns(model.getColumns()));
        return errorCollection.toOption();
    }

    /**
     * Unlike the local Jira panel validator, a null column list is accepted here and an empty list
     * simply yields no column errors.
     */
    private Option<ErrorCollection> validateColumns(List<ConfluenceDataPanelColumn> columns) {
        if (columns == null) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        for (ConfluenceDataPanelColumn column : columns) {
            errorCollection.add(validateColumn(column));
        }
        return errorCollection.toOption();
    }

    /**
     * Every column needs a non-blank field id; the column name is limited to 50 characters only
     * when the column overrides its name, so a long name on a non-overriding column passes.
     */
    private Option<ErrorCollection> validateColumn(ConfluenceDataPanelColumn column) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(column.getFieldId(), "exocet.admin.validation.datapanel.column.missing.field"));
        if (column.isOverrideColumnName()) {
            errorCollection.add(checkStringLength(column.getColumnName(), 50, "exocet.admin.validation.datapanel.columName.length"));
        }
        return errorCollection.toOption();
    }
}
