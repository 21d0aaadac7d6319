package com.atlassian.jira.plugin.issuetabpanel;

import java.util.List;

/**
 * Stand-in for the host's base issue tab panel: the host gives it its descriptor, asks whether to
 * show it for an issue and asks for its entries.
 */
public abstract class AbstractIssueTabPanel3 {
    protected IssueTabPanelModuleDescriptor descriptor;

    protected AbstractIssueTabPanel3() {
    }

    public void init(IssueTabPanelModuleDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public abstract boolean showPanel(ShowPanelRequest request);

    public abstract List<IssueAction> getActions(GetActionsRequest request);
}
