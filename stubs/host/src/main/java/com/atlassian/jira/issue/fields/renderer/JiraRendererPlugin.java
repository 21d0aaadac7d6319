package com.atlassian.jira.issue.fields.renderer;

/**
 * Stand-in for a text renderer of the host, known by its type ("atlassian-wiki-renderer",
 * "jira-text-renderer").
 */
public class JiraRendererPlugin {
    private final String rendererType;

    public JiraRendererPlugin(String rendererType) {
        this.rendererType = rendererType;
    }

    public String getRendererType() {
        return rendererType;
    }
}
