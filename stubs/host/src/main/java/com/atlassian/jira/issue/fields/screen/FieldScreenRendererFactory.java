package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.operation.IssueOperation;
import com.atlassian.jira.util.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's screen renderer factory. Each operation has one screen of one tab,
 * kept in memory; a screen that was not configured holds every field that can be set.
 */
public class FieldScreenRendererFactory {
    private final FieldManager fieldManager;
    private final FieldLayoutManager fieldLayoutManager;
    private final Map<IssueOperation, List<String>> screenFieldIds = new ConcurrentHashMap<>();

    public FieldScreenRendererFactory(FieldManager fieldManager, FieldLayoutManager fieldLayoutManager) {
        this.fieldManager = fieldManager;
        this.fieldLayoutManager = fieldLayoutManager;
    }

    /** Puts exactly these fields, in this order, on the operation's screen. */
    public void setScreenFields(IssueOperation operation, List<String> fieldIds) {
        screenFieldIds.put(operation, new ArrayList<>(fieldIds));
    }

    public FieldScreenRenderer getFieldScreenRenderer(Issue issue, IssueOperation operation) {
        return getFieldScreenRenderer(issue, operation, field -> true);
    }

    /** The operation's screen for the issue, with only the fields the predicate accepts. */
    public FieldScreenRenderer getFieldScreenRenderer(Issue issue, IssueOperation operation, Predicate<Field> predicate) {
        List<OrderableField> fields = new ArrayList<>();
        List<String> ids = screenFieldIds.get(operation);
        if (ids == null) {
            fields.addAll(fieldManager.getOrderableFields());
        } else {
            for (String id : ids) {
                OrderableField field = fieldManager.getOrderableField(id);
                if (field != null) {
                    fields.add(field);
                }
            }
        }
        FieldLayout layout = fieldLayoutManager.getFieldLayout(issue);
        List<FieldScreenRenderLayoutItem> items = new ArrayList<>();
        for (OrderableField field : fields) {
            if (predicate.evaluate(field)) {
                items.add(new FieldScreenRenderLayoutItem(field, layout.getFieldLayoutItem(field)));
            }
        }
        return new FieldScreenRenderer(Collections.singletonList(new FieldScreenRenderTab(items)));
    }
}
