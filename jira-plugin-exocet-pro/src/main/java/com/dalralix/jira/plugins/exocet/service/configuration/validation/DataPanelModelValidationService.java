/*
 * Validates a local Jira data panel by collecting the outcome of each check into one
 * ExocetErrorCollection and returning it as an Option. Checks cover the title (present, within
 * TITLE_MAX_LENGTH), the link-new-issues texts when that feature is in use, the columns, which
 * must be non-empty, and the scores, each needing a field id and a label. Every check runs even
 * after earlier failures, so the caller receives all messages at once.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelModelValidationService extends ValidationService<LocalJiraDataPanel> {

    @Autowired
    public DataPanelModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);

    }

    @Override
    public Option<ErrorCollection> validate(LocalJiraDataPanel model) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(model.getTitle(), "exocet.admin.validation.datapanel.missing.title"));
        errorCollection.add(checkStringLength(model.getTitle(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        errorCollection.add(validateLinkNewIssuesProperties(model));
        errorCollection.add(validateColumns(model.getColumns(), "exocet.admin.validation.datapanel.missing.columns"));
        errorCollection.add(validateScores(model.getScores()));
        return errorCollection.toOption();
    }

    /**
     * The action label and empty-panel text are required when the panel shows the link-new-issues
     * action or has at least one operation id; they are skipped only when the flag is off and the
     * operation list is empty.
     */
    private Option<ErrorCollection> validateLinkNewIssuesProperties(LocalJiraDataPanel model) {
        if (!model.isShowLinkNewIssues() && model.getOperationsId().isEmpty()) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(model.getLinkNewIssuesUIProperties().getActionLabel(), "exocet.admin.validation.datapanel.link.new.issues.action.label.empty"));
        errorCollection.add(checkNotEmptyOrBlank(model.getLinkNewIssuesUIProperties().getEmptyPanelText(), "exocet.admin.validation.datapanel.link.new.issues.empty.panel.text.empty"));
        return errorCollection.toOption();
    }

    /**
     * A null or empty column list yields the single message for the given key and no per-column
     * checks; otherwise each column is validated and all column errors are combined.
     */
    private Option<ErrorCollection> validateColumns(List<LocalJiraDataPanelColumn> columns, String key) {
        if (columns == null || columns.isEmpty()) {
            return this.getErrorOption(key);
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        for (LocalJiraDataPanelColumn column : columns) {
            errorCollection.add(validateColumn(column));
        }
        return errorCollection.toOption();
    }

    /**
     * Scores are optional: a null list passes, while each score present must name both a field id
     * and a label.
     */
    private Option<ErrorCollection> validateScores(List<DataPanelScore> scores) {
        if (scores == null) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        for (DataPanelScore score : scores) {
            errorCollection.add(validateScore(score));
        }
        return errorCollection.toOption();
    }

    /**
     * The field id is always required; the 50-character limit on the column name applies only when
     * the column overrides its name.
     */
    private Option<ErrorCollection> validateColumn(LocalJiraDataPanelColumn column) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(column.getFieldId(), "exocet.admin.validation.datapanel.column.missing.field"));
        if (column.isOverrideColumnName()) {
            errorCollection.add(checkStringLength(column.getColumnName(), 50, "exocet.admin.validation.datapanel.columName.length"));
        }
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateScore(DataPanelScore score) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(score.getFieldId(), "exocet.admin.validation.datapanel.score.missing.field"));
        errorCollection.add(checkNotEmptyOrBlank(score.getLabel(), "exocet.admin.validation.datapanel.score.missing.label"));
        return errorCollection.toOption();
    }
}
