package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.renderer.JiraRendererPlugin;

/**
 * Stand-in for the host's renderer manager: the renderer a field configuration sets for a field.
 */
public class RendererManager {
    public RendererManager() {
    }

    public JiraRendererPlugin getRendererForField(FieldLayoutItem fieldLayoutItem) {
        return fieldLayoutItem == null ? null : new JiraRendererPlugin(fieldLayoutItem.getRendererType());
    }
}
