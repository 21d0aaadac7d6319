package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the host's field layout manager: one field configuration for every issue, kept in
 * memory. Summary and issue type are required; description and environment are rendered as wiki
 * markup, every other text as plain text, unless configured otherwise.
 */
public class FieldLayoutManager {
    static final String WIKI_RENDERER = "atlassian-wiki-renderer";
    static final String TEXT_RENDERER = "jira-text-renderer";

    private final FieldManager fieldManager;
    private final Set<String> required = new CopyOnWriteArraySet<>(Set.of("summary", "issuetype"));
    private final Set<String> hidden = new CopyOnWriteArraySet<>();
    private final Map<String, String> rendererTypes = new ConcurrentHashMap<>(Map.of("description", WIKI_RENDERER, "environment", WIKI_RENDERER));

    public FieldLayoutManager(FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    public void setRequired(String fieldId, boolean isRequired) {
        if (isRequired) {
            required.add(fieldId);
        } else {
            required.remove(fieldId);
        }
    }

    public void setHidden(String fieldId, boolean isHidden) {
        if (isHidden) {
            hidden.add(fieldId);
        } else {
            hidden.remove(fieldId);
        }
    }

    public void setRendererType(String fieldId, String rendererType) {
        rendererTypes.put(fieldId, rendererType);
    }

    public FieldLayout getFieldLayout(Issue issue) {
        return new FieldLayout(this, fieldManager);
    }

    FieldLayoutItem item(OrderableField field) {
        return new FieldLayoutItem(field, required.contains(field.getId()), hidden.contains(field.getId()),
                rendererTypes.getOrDefault(field.getId(), TEXT_RENDERER));
    }
}
