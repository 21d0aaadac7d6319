/*
 * Builds the content of one data panel column for a row issue shown under a source issue.
 * getColumnValue first catches the link-type pseudo-field and hands it to getOtherFieldsValues,
 * which lists how the row issue relates to the source issue. Any other id is looked up through the
 * field manager and rendered as HTML: system navigable fields through their column view, and
 * orderable fields through the view-issue screen layout. Ids that cannot be resolved or rendered
 * give the marker text UNKNOWN_FIELD. The service holds no state beyond its injected Jira
 * components.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderer;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.service.ColumnValue;
import com.dalralix.jira.plugins.exocet.service.DataPanelColumnService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import webwork.util.TextUtil;

@Component
public class DataPanelColumnServiceDefaultImpl implements DataPanelColumnService {

    private final FieldManager fieldManager;
    private final FieldScreenRendererFactory fieldScreenRendererFactory;
    private final FieldLayoutManager fieldLayoutManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueLinkManager issueLinkManager;

    /**
     * These ids are not Jira fields, and getColumnValue checks this list before any field lookup,
     * so an id in it never reaches the field manager.
     */
    public final static List<String> otherFieldsIdList = Lists.newArrayList("exocet.linktype"); //currently only linktype display supported

    @Autowired
    public DataPanelColumnServiceDefaultImpl(@ComponentImport FieldManager fieldManager,
                                             @ComponentImport FieldScreenRendererFactory fieldScreenRendererFactory,
                                             @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                             @ComponentImport FieldLayoutManager fieldLayoutManager,
                                             @ComponentImport IssueLinkManager issueLinkManager) {
        this.fieldManager = fieldManager;
        this.fieldScreenRendererFactory = fieldScreenRendererFactory;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.fieldLayoutManager = fieldLayoutManager;
        this.issueLinkManager = issueLinkManager;
    }

    /**
     * Checks run in a fixed order: pseudo-field ids, then a null or unknown id (UNKNOWN_FIELD),
     * then system navigable fields, then orderable fields. A custom field skips the navigable
     * branch even when it is navigable, and it is rendered as orderable. Each path sets either the
     * value list or the single value on the returned ColumnValue, never both.
     */
    @Override
    public ColumnValue getColumnValue(LocalJiraDataPanelColumn column, Issue issue, Issue sourceIssue) {
        ColumnValue columnValue = new ColumnValue();
        Field field = null;

        if (otherFieldsIdList.contains(column.getFieldId())) {
            columnValue.setValues(getOtherFieldsValues(issue, sourceIssue));
            return columnValue;
        }

        if (column.getFieldId() != null) {
            field = fieldManager.getField(column.getFieldId());
        }

        if (field == null) {
            columnValue.setValue("UNKNOWN_FIELD");
            return columnValue;
        }

        // If a renderer throws UnsupportedOperationException, the empty catch below swallows it
        // and the method falls through to UNKNOWN_FIELD rather than failing.
        try {
            // Navigable fields
            if (fieldManager.isNavigableField(field) && !fieldManager.isCustomField(field)) {
                String value = null;
                NavigableField nf = (NavigableField) field;
                Map<String, Object> params = new HashMap<>();
                params.put("i18n", jiraAuthenticationContext.getI18nHelper());
                params.put("strikeThroughClosedKeys", true);
                FieldLayout fl = this.fieldLayoutManager.getFieldLayout(issue);
                // Summary skips the column renderer: the raw summary is HTML-escaped, so "a<b"
                // shows as "a&lt;b".
                if (nf.getId().equals("summary")) {
                    value = TextUtil.escapeHTML(issue.getSummary());
                } else {
                    FieldLayoutItem paramFieldLayoutItem = fl.getFieldLayoutItem(nf.getId());
                    value = nf.getColumnViewHtml(paramFieldLayoutItem, params, issue);
                }
                // A null rendering becomes an empty string, so the cell is blank rather than
                // showing UNKNOWN_FIELD.
                if (value == null) {
                    value = "";
                }
                columnValue.setValue(value);
                return columnValue;
            }

            // Orderable fields
            if (fieldManager.isOrderableField(field)) {
                // The screen renderer gives the layout item as configured on the view-issue
                // screen. When the field is not on that screen, renderItem is null and the issue's
                // plain field layout supplies the item instead.
                FieldScreenRenderer fieldScreenRenderer = fieldScreenRendererFactory.getFieldScreenRenderer(issue, IssueOperations.VIEW_ISSUE_OPERATION);
                Map<String, Object> params = new HashMap<>();
                params.put("i18n", jiraAuthenticationContext.getI18nHelper());
                FieldScreenRenderLayoutItem renderItem = fieldScreenRenderer.getFieldScreenRenderLayoutItem((OrderableField) field);
                FieldLayoutItem fieldLayoutItem = renderItem != null ? renderItem.getFieldLayoutItem() : fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem((OrderableField) field);
                // No operation context is passed (null); params carries only the i18n helper.
                String value = ((OrderableField) field).getViewHtml(fieldLayoutItem, null, issue, params);
                if (value == null) {
                    value = "";
                }
                columnValue.setValue(value);
                return columnValue;
            }
        } catch (UnsupportedOperationException ignore) {
        }

        // Reached when the field is neither a system navigable nor an orderable field, or when
        // rendering threw UnsupportedOperationException.
        columnValue.setValue("UNKNOWN_FIELD");
        return columnValue;
    }

    /**
     * The subtask label is added when the row issue is a child of the source, otherwise the parent
     * label when the source is a child of the row issue. Then one entry is added per non-system
     * link between the two. Two links of the same type give the same name twice, and unrelated
     * issues give an empty list.
     */
    private List<String> getOtherFieldsValues(final Issue issue, final Issue sourceIssue) {
        List<String> valueList = Lists.newArrayList();

        if (issue.getParentId() != null && issue.getParentId().equals(sourceIssue.getId()))
            valueList.add(jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.datapanels.edit.content.columns.subtask.label"));
        else if (sourceIssue.getParentId() != null && sourceIssue.getParentId().equals(issue.getId()))
            valueList.add(jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.datapanels.edit.content.columns.parenttask.label"));

        // Links from the source to this row issue are labelled with the type's outward text, read
        // from the source's side. For example, source A "blocks" row B adds "blocks".
        for (IssueLink outwardLink : issueLinkManager.getOutwardLinks(sourceIssue.getId())) {
            if (outwardLink.getDestinationId().equals(issue.getId())) {
                if (!outwardLink.isSystemLink()) {
                    valueList.add(outwardLink.getIssueLinkType().getOutward());
                }
            }
        }
        // Links from this row issue to the source use the type's inward text. For example, if row
        // B blocks source A, the label is the type's inward description such as "is blocked by".
        for (IssueLink inwardLink : issueLinkManager.getInwardLinks(sourceIssue.getId())) {
            if (inwardLink.getSourceId().equals(issue.getId())) {
                if (!inwardLink.isSystemLink()) {
                    valueList.add(inwardLink.getIssueLinkType().getInward());
                }
            }
        }

        // Natural String order is case-sensitive, so labels starting with capitals sort before
        // lowercase ones.
        if (valueList.size() > 0)
            Collections.sort(valueList);

        return valueList;
    }

    private ApplicationUser getUser() {
        return jiraAuthenticationContext.getUser();
    }
}
