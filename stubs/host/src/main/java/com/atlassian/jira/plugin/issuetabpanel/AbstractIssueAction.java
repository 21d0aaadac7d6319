package com.atlassian.jira.plugin.issuetabpanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's base issue tab entry: its HTML is the descriptor's "view" template
 * rendered with the parameters the subclass fills.
 */
public abstract class AbstractIssueAction implements IssueAction {
    protected final IssueTabPanelModuleDescriptor descriptor;

    public AbstractIssueAction(IssueTabPanelModuleDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String getHtml() {
        Map<String, Object> params = new HashMap<>();
        populateVelocityParams(params);
        return descriptor.getHtml("view", params);
    }

    protected abstract void populateVelocityParams(Map params);
}
