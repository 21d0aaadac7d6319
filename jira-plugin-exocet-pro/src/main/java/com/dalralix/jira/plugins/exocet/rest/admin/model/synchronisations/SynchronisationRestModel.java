/*
 * Carries the settings of one synchronisation between the admin REST layer and its clients. It is
 * bound by JAXB, so each private field is read or written under the element name in its
 * annotation. It holds no logic: every method only reads or replaces one field, so any checks on
 * the values happen in the code that fills or consumes the model. Fields missing from a request
 * keep their Java defaults.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.AttachmentSyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;
import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.LinkTypeRestModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marked as a JAXB root so the model can be the whole body of a request or response, not only a
 * nested element.
 */
@XmlRootElement
public class SynchronisationRestModel extends RestModelWithLabels {

    @XmlElement(name = "name")
    private String name;

    /**
     * Starts as an empty list, so a model built without this element returns an empty selector
     * rather than null; the getter gives null only after an explicit setter call with null.
     */
    @XmlElement(name = "linkTypeSelector")
    private List<LinkTypeRestModel> linkTypeSelector = new ArrayList<LinkTypeRestModel>();

    @XmlElement(name = "sourceJql")
    private String sourceJql;

    @XmlElement(name = "targetJql")
    private String targetJql;

    /**
     * Primitive, so a request that omits this element leaves the flag false rather than null.
     */
    @XmlElement(name = "active")
    private boolean active;

    @XmlElement(name = "instanceId")
    private String instanceId;

    /**
     * Like the other boolean switches below, a missing element leaves this false, so consumers
     * cannot tell an omitted switch from one sent as false.
     */
    @XmlElement(name = "propagate")
    private boolean propagate;

    @XmlElement(name = "synchroniseComments")
    private boolean synchroniseComments;

    @XmlElement(name = "syncOnlyPublicComments")
    private boolean syncOnlyPublicComments;

    /**
     * Stays null when the element is absent, unlike the boolean switches, so consumers must handle
     * null themselves.
     */
    @XmlElement(name = "commentVisibility")
    private CommentVisibilitySyncMode commentVisibility;

    @XmlElement(name = "commentAuthor")
    private String commentAuthor;

    @XmlElement(name = "synchroniseIssueType")
    private boolean synchroniseIssueType;

    /**
     * Boxed, so an absent mapping reads as null rather than zero.
     */
    @XmlElement(name = "mappingId")
    private Integer mappingId;

    /**
     * Null when the element is absent; this class applies no default.
     */
    @XmlElement(name = "attachmentSyncMode")
    private AttachmentSyncMode attachmentSyncMode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkTypeRestModel> getLinkTypeSelector() {
        return linkTypeSelector;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through this model, and passing null replaces the initial empty list.
     */
    public void setLinkTypeSelector(List<LinkTypeRestModel> linkTypeSelector) {
        this.linkTypeSelector = linkTypeSelector;
    }

    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    public boolean isPropagate() {
        return propagate;
    }

    public void setSynchroniseComments(boolean synchroniseComments) {
        this.synchroniseComments = synchroniseComments;
    }

    public boolean isSynchroniseComments() {
        return synchroniseComments;
    }

    public boolean isSyncOnlyPublicComments() {
        return syncOnlyPublicComments;
    }

    public void setSyncOnlyPublicComments(boolean syncOnlyPublicComments) {
        this.syncOnlyPublicComments = syncOnlyPublicComments;
    }

    public void setSynchroniseIssueType(boolean synchroniseIssueType) {
        this.synchroniseIssueType = synchroniseIssueType;
    }

    public boolean isSynchroniseIssueType() {
        return synchroniseIssueType;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }

    public Integer getMappingId() {
        return mappingId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getSourceJql() {
        return sourceJql;
    }

    public void setSourceJql(String sourceJql) {
        this.sourceJql = sourceJql;
    }

    public String getTargetJql() {
        return targetJql;
    }

    public void setTargetJql(String targetJql) {
        this.targetJql = targetJql;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public AttachmentSyncMode getAttachmentSyncMode() {
        return attachmentSyncMode;
    }

    public void setAttachmentSyncMode(AttachmentSyncMode attachmentSyncMode) {
        this.attachmentSyncMode = attachmentSyncMode;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public void setCommentAuthor(String commentAuthor) {
        this.commentAuthor = commentAuthor;
    }

    public CommentVisibilitySyncMode getCommentVisibility() {
        return commentVisibility;
    }

    public void setCommentVisibility(CommentVisibilitySyncMode commentVisibility) {
        this.commentVisibility = commentVisibility;
    }
}
