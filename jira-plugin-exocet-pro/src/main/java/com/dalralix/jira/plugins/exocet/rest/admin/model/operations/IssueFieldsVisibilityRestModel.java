/*
 * Holds one FieldDisplayOption for each of the project, issue type and link selectors of a Jira
 * target. JiraTargetRestModel.getFieldsVisibility creates it empty on demand, so each of the three
 * can be null until set.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class IssueFieldsVisibilityRestModel {

    /**
     * Each option is bound under the element name in its annotation, so the wire keys do not
     * depend on the getter names.
     */
    @XmlElement(name = "project")
    private FieldDisplayOption project;
    @XmlElement(name = "issueType")
    private FieldDisplayOption issueType;
    @XmlElement(name = "link")
    private FieldDisplayOption link;

    public IssueFieldsVisibilityRestModel() {
    }

    public FieldDisplayOption getIssueType() {
        return issueType;
    }

    public void setIssueType(FieldDisplayOption issueType) {
        this.issueType = issueType;
    }

    public FieldDisplayOption getLink() {
        return link;
    }

    public void setLink(FieldDisplayOption link) {
        this.link = link;
    }

    public FieldDisplayOption getProject() {
        return project;
    }

    public void setProject(FieldDisplayOption project) {
        this.project = project;
    }
}
