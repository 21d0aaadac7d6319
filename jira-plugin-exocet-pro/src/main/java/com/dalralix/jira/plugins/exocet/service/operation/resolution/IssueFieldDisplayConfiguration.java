/*
 * Mutable holder recording whether the project, issue type and link inputs are shown, plus the
 * preset project, issue type, link and link direction. Every input starts out displayed, and
 * canSkipCreateScreen turns true only after all three display flags are set to false.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

public class IssueFieldDisplayConfiguration {

    /**
     * Defaults of true mean a freshly built instance shows every input until a setter hides it.
     */
    private boolean displayProjectInput = true;
    private boolean displayIssueTypeInput = true;
    private boolean displayLinkInput = true;

    /**
     * These values are stored independently of the display flags; nothing here requires one to be
     * set when its input is hidden.
     */
    private AtlassianEntity project;
    private AtlassianEntity issueType;
    private AtlassianEntity link;
    private LinkDirection linkDirection;

    /**
     * True only when all three inputs are hidden; any single input still displayed keeps the
     * screen.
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

    public boolean isDisplayLinkInput() {
        return displayLinkInput;
    }

    public void setDisplayLinkInput(boolean displayLinkInput) {
        this.displayLinkInput = displayLinkInput;
    }

    public AtlassianEntity getLink() {
        return link;
    }

    public void setLink(AtlassianEntity link) {
        this.link = link;
    }

    public void setLinkDirection(LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }
}
