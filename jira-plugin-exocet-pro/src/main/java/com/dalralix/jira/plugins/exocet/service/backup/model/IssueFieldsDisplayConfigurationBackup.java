/*
 * Holds how the project, issue type and link fields are displayed, in a form XStream writes as a
 * fields-visibility element with one child per field. Each field starts as EDITABLE when the
 * object is built with new.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;

/**
 * The same fields-visibility alias is used by the JiraTargetBackup field that holds this object.
 */
@XStreamAlias("fields-visibility")
public class IssueFieldsDisplayConfigurationBackup {

    @XStreamAlias("project")
    private FieldDisplayOption projectDisplay = FieldDisplayOption.EDITABLE;
    @XStreamAlias("issue-type")
    private FieldDisplayOption issueTypeDisplay = FieldDisplayOption.EDITABLE;
    @XStreamAlias("link")
    private FieldDisplayOption linkDisplay = FieldDisplayOption.EDITABLE;

    public FieldDisplayOption getIssueTypeDisplay() {
        return issueTypeDisplay;
    }
    public void setIssueTypeDisplay(FieldDisplayOption issueTypeDisplay) {
        this.issueTypeDisplay = issueTypeDisplay;
    }

    public FieldDisplayOption getLinkDisplay() {
        return linkDisplay;
    }
    public void setLinkDisplay(FieldDisplayOption linkDisplay) {
        this.linkDisplay = linkDisplay;
    }

    public FieldDisplayOption getProjectDisplay() {
        return projectDisplay;
    }
    public void setProjectDisplay(FieldDisplayOption projectDisplay) {
        this.projectDisplay = projectDisplay;
    }
}
