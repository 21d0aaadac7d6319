/*
 * Holds the create-screen display state for a remote Jira issue: three flags, all true by default,
 * say whether the project, issue type and link inputs are shown, and the server, project and issue
 * type entities carry the values to display when an input is hidden. The resolution service clears
 * flags and fills entities as it resolves configured values, and canSkipCreateScreen combines the
 * flags.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

public class RemoteIssueFieldDisplayConfiguration {
    private boolean displayProjectInput = true; // default: true
    private boolean displayIssueTypeInput = true; // default: true
    private boolean displayLinkInput = true; // default: true

    public AtlassianEntity getServer() {
        return server;
    }

    public void setServer(AtlassianEntity server) {
        this.server = server;
    }

    private AtlassianEntity server;

    /**
     * True only when all three inputs are hidden, for example project and issue type read-only and
     * link not editable; any single input still shown keeps the create screen.
     */
    public boolean canSkipCreateScreen() {
        return !displayIssueTypeInput && !displayLinkInput && !displayProjectInput;
    }

    public boolean isDisplayProjectInput() {
        return displayProjectInput;
    }

    public void setDisplayProjectInput(boolean displayProjectInput) {
        this.displayProjectInput = displayProjectInput;
    }

    public AtlassianEntity getProject() {
        return project;
    }

    public void setProject(AtlassianEntity project) {
        this.project = project;
    }

    private AtlassianEntity project;

    public void setDisplayIssueTypeInput(boolean displayIssueTypeInput) {
        this.displayIssueTypeInput = displayIssueTypeInput;
    }

    public boolean isDisplayIssueTypeInput() {
        return displayIssueTypeInput;
    }

    public AtlassianEntity getIssueType() {
        return issueType;
    }

    public void setIssueType(AtlassianEntity issueType) {
        this.issueType = issueType;
    }

    private AtlassianEntity issueType;

    public boolean isDisplayLinkInput() {
        return displayLinkInput;
    }

    public void setDisplayLinkInput(boolean displayLinkInput) {
        this.displayLinkInput = displayLinkInput;
    }
}
