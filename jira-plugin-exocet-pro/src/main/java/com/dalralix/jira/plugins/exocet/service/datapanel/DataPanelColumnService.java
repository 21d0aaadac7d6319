/*
 * Renders one data panel cell for an issue shown against a source issue. getColumnValue dispatches
 * on the column's field id. The pseudo-field id in otherFieldsIdList yields a sorted list of
 * relation labels: sub-task, parent and link type names. Real Jira fields are looked up through
 * FieldManager and rendered as HTML: non-custom navigable fields use column-view HTML, and
 * orderable fields use the view-issue screen renderer. Unresolvable or unrenderable fields fall
 * back to Constants.UNKNOWN_FIELD, and status goes to StatusCellValueRenderService on both paths.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel;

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
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import webwork.util.TextUtil;

@Component
public class DataPanelColumnService {

    /**
     * Ids answered here rather than by FieldManager; a column with one of these ids shows how the
     * two issues relate, not a field value.
     */
    private static final List<String> otherFieldsIdList = Lists.newArrayList("exocet.linktype");
    private final FieldManager fieldManager;
    private final PermissionManager permissionManager;
    private final FieldScreenRendererFactory fieldScreenRendererFactory;
    private final FieldLayoutManager fieldLayoutManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueLinkManager issueLinkManager;
    private final StatusCellValueRenderService statusCellValueRenderService;

    @Autowired
    public DataPanelColumnService(@ComponentImport FieldManager fieldManager, @ComponentImport PermissionManager permissionManager, @ComponentImport FieldScreenRendererFactory fieldScreenRendererFactory, @ComponentImport JiraAuthenticationContext jiraAuthenticationContext, @ComponentImport FieldLayoutManager fieldLayoutManager, @ComponentImport IssueLinkManager issueLinkManager, StatusCellValueRenderService statusCellValueRenderService) {
        this.fieldManager = fieldManager;
        this.permissionManager = permissionManager;
        this.fieldScreenRendererFactory = fieldScreenRendererFactory;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.fieldLayoutManager = fieldLayoutManager;
        this.issueLinkManager = issueLinkManager;
        this.statusCellValueRenderService = statusCellValueRenderService;
    }

    /**
     * The result carries a list only for pseudo-fields and a single string otherwise.
     * Pseudo-fields are tested first so they never reach the field lookup, and a null field id
     * skips the lookup and ends as UNKNOWN_FIELD.
     */
    public CellValue getColumnValue(LocalJiraDataPanelColumn column, Issue issue, Issue sourceIssue) {
        CellValue cellValue = new CellValue();
        Field field = null;
        if (otherFieldsIdList.contains(column.getFieldId())) {
            cellValue.setValues(getOtherFieldsValues(issue, sourceIssue));
            return cellValue;
        } else if (column.getFieldId() != null) {
            field = fieldManager.getField(column.getFieldId());
        }

        if (field == null) {
            cellValue.setValue(Constants.UNKNOWN_FIELD);
            return cellValue;
        }

        // An UnsupportedOperationException from rendering is swallowed so the cell shows
        // UNKNOWN_FIELD; any other exception propagates to the caller.
        try {
            // The navigable test runs first and excludes custom fields. A system field that is
            // both navigable and orderable uses column-view HTML, custom fields go to the
            // orderable branch, and a custom field that is not orderable ends as UNKNOWN_FIELD.
            if ((fieldManager.isNavigableField(field)) && !fieldManager.isCustomField(field)) {
                cellValue.setValue(getNavigableFieldStringValue((NavigableField) field, issue));
                return cellValue;
            } else if (fieldManager.isOrderableField(field)) {
                cellValue.setValue(getOrderableFieldStringValue((OrderableField) field, issue));
                return cellValue;
            }
        } catch (UnsupportedOperationException e) {
            //ignore
        }

        cellValue.setValue(Constants.UNKNOWN_FIELD);
        return cellValue;
    }

    private String getNavigableFieldStringValue(NavigableField navigableField, Issue issue) {
        String value;

        switch (navigableField.getId()) {
            case "summary":
                // The cell value is HTML, so plain summary text must be escaped.
                value = TextUtil.escapeHTML(issue.getSummary());
                break;
            case "status":
                value = statusCellValueRenderService.getStatusHtmlValue(issue.getStatus());
                break;
            case "issuekey":
                // Without Browse Projects permission for the logged-in user, only the escaped key
                // text is shown instead of the field's column-view HTML.
                if (!permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, jiraAuthenticationContext.getLoggedInUser())) {
                    value = TextUtil.escapeHTML(issue.getKey());
                } else {
                    value = getDefaultHtmlValue(navigableField, issue);
                }
                break;
            default:
                value = getDefaultHtmlValue(navigableField, issue);
                break;
        }

        // Renderers may return null, and it is turned into an empty string so callers never
        // receive null here.
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Builds the column-view context with the user's i18n helper and strikeThroughClosedKeys set
     * to true. The layout item comes from the issue's own field layout.
     */
    private String getDefaultHtmlValue(NavigableField navigableField, Issue issue) {
        Map<String, Object> contextMap = new HashMap<>();
        contextMap.put("i18n", jiraAuthenticationContext.getI18nHelper());
        contextMap.put("strikeThroughClosedKeys", true);

        FieldLayout fieldLayout = fieldLayoutManager.getFieldLayout(issue);
        FieldLayoutItem fieldLayoutItem = fieldLayout.getFieldLayoutItem(navigableField.getId());
        return navigableField.getColumnViewHtml(fieldLayoutItem, contextMap, issue);
    }

    private String getOrderableFieldStringValue(OrderableField orderableField, Issue issue) {
        String value;
        switch (orderableField.getId()) {
            case "status":
                value = statusCellValueRenderService.getStatusHtmlValue(issue.getStatus());
                break;
            default:
                FieldScreenRenderer fieldScreenRenderer = fieldScreenRendererFactory.getFieldScreenRenderer(issue, IssueOperations.VIEW_ISSUE_OPERATION);

                Map<String,Object> params = new HashMap<>();
                params.put("i18n", jiraAuthenticationContext.getI18nHelper());

                FieldScreenRenderLayoutItem renderItem = fieldScreenRenderer.getFieldScreenRenderLayoutItem(orderableField);
                // If the view screen for this issue does not contain the field, renderItem is null
                // and the layout item is read from the issue's field layout, so such fields still
                // render.
                FieldLayoutItem fieldLayoutItem = renderItem != null ? renderItem.getFieldLayoutItem() : fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(orderableField);

                // No webwork action is passed; only the i18n helper is supplied in params.
                value = orderableField.getViewHtml(fieldLayoutItem, null, issue, params);
                break;
        }

        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Labels describe the issue as seen from sourceIssue; sourceIssue must be non-null. The parent
     * check is skipped once the sub-task label is added.
     */
    private List<String> getOtherFieldsValues(Issue issue, Issue sourceIssue) {
        List<String> valueList = Lists.newArrayList();

        boolean isSub = false;
        if (issue.getParentId() != null) {
            if (issue.getParentId().equals(sourceIssue.getId())) {
                valueList.add(jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.datapanels.edit.content.columns.subtask.label"));
                isSub = true;
            }
        }

        if (!isSub && sourceIssue.getParentId() != null) {
            if (sourceIssue.getParentId().equals(issue.getId())) {
                valueList.add(jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.datapanels.edit.content.columns.parenttask.label"));
            }
        }

        // Outward links of the source that point at the issue add the link type's outward name;
        // system links are skipped.
        List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(sourceIssue.getId());
        for (IssueLink outwardLink : outwardLinks) {
            if (outwardLink.getDestinationId().equals(issue.getId())) {
                if (!outwardLink.isSystemLink()) {
                    valueList.add(outwardLink.getIssueLinkType().getOutward());
                }
            }
        }

        // Inward links whose source is the issue add the inward name. Issues linked in both
        // directions get both names, and duplicates are not removed.
        List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(sourceIssue.getId());
        for (IssueLink inwardLink : inwardLinks) {
            if (inwardLink.getSourceId().equals(issue.getId())) {
                if (!inwardLink.isSystemLink()) {
                    valueList.add(inwardLink.getIssueLinkType().getInward());
                }
            }
        }

        // Sorting is alphabetical by text, so links named "relates to" and "blocks" come out as
        // ["blocks", "relates to"]. With no relation, an empty list is returned.
        if (valueList.size() > 0) {
            Collections.sort(valueList);
        }

        return valueList;
    }

    /**
     * Reads the current user from the authentication context.
     */
    private ApplicationUser getUser() {
        return jiraAuthenticationContext.getUser();
    }
}
