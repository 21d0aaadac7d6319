/*
 * Holds one synchronisation's settings in a form that XStream maps to and from a <synchronisation>
 * XML element. Most scalar settings become attributes of that element, while the label filter set
 * becomes repeated child elements and the link type selector becomes a nested list element. The
 * class does no checking or conversion of its own. Each getter returns the stored reference and
 * each setter replaces it, so callers own validation and any copying.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Set;

@XStreamAlias("synchronisation")
public class SynchronisationBackup {

    @XStreamAlias("id")
    @XStreamAsAttribute
    private Integer id;

    @XStreamAlias("instanceId")
    @XStreamAsAttribute
    private String instanceId;

    @XStreamAlias("name")
    @XStreamAsAttribute
    private String name;

    /**
     * Implicit collection: each label is written as its own <labelsToFilter> child directly under
     * <synchronisation>, with no wrapping element, and is read back into this set.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAlias("sourceJql")
    @XStreamAsAttribute
    private String sourceJql;

    @XStreamAlias("targetJql")
    @XStreamAsAttribute
    private String targetJql;

    /**
     * This is not an attribute, so the list is written as a nested <link-type-selector> element
     * holding one child per entry.
     */
    @XStreamAlias("link-type-selector")
    private List<String> linkTypeSelector;

    /**
     * Holds only the identifier of a mapping, not the mapping itself.
     */
    @XStreamAlias("mappingId")
    @XStreamAsAttribute
    private Integer mappingId;

    /**
     * Primitive flags such as this one read as false when their attribute is absent, whereas the
     * Integer and String fields stay null.
     */
    @XStreamAlias("active")
    @XStreamAsAttribute
    private boolean active;

    @XStreamAlias("synchroniseComments")
    @XStreamAsAttribute
    private boolean synchroniseComments;

    @XStreamAlias("syncOnlyPublicComments")
    @XStreamAsAttribute
    private boolean syncOnlyPublicComments;

    /**
     * Held as plain text; nothing in this class limits it to a fixed set of values, and the same
     * holds for commentAuthor and attachmentSyncMode.
     */
    @XStreamAlias("commentVisibility")
    @XStreamAsAttribute
    private String commentVisibility;

    @XStreamAlias("commentAuthor")
    @XStreamAsAttribute
    private String commentAuthor;

    @XStreamAlias("synchroniseIssueType")
    @XStreamAsAttribute
    private boolean synchroniseIssueType;

    @XStreamAlias("propagate")
    @XStreamAsAttribute
    private boolean propagate;

    @XStreamAlias("attachmentSyncMode")
    @XStreamAsAttribute
    private String attachmentSyncMode;


    /**
     * Returns the stored set itself, so changes made through it change this backup. It is null if
     * no labels were set or read.
     */
    public Set<String> getLabelsToFilter() {
        return labelsToFilter;
    }

    public void setLabelsToFilter(Set<String> labelsToFilter) {
        this.labelsToFilter = labelsToFilter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so order and duplicates are kept as given. It may be null.
     */
    public List<String> getLinkTypeSelector() {
        return linkTypeSelector;
    }

    public void setLinkTypeSelector(List<String> linkTypeSelector) {
        this.linkTypeSelector = linkTypeSelector;
    }

    public Integer getMappingId() {
        return mappingId;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }

    public boolean isPropagate() {
        return propagate;
    }

    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    public boolean isSynchroniseComments() {
        return synchroniseComments;
    }

    public void setSynchroniseComments(boolean synchroniseComments) {
        this.synchroniseComments = synchroniseComments;
    }

    public boolean isSyncOnlyPublicComments() {
        return syncOnlyPublicComments;
    }

    public void setSyncOnlyPublicComments(boolean syncOnlyPublicComments) {
        this.syncOnlyPublicComments = syncOnlyPublicComments;
    }


    public boolean isSynchroniseIssueType() {
        return synchroniseIssueType;
    }

    public void setSynchroniseIssueType(boolean synchroniseIssueType) {
        this.synchroniseIssueType = synchroniseIssueType;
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

    public String getAttachmentSyncMode() {
        return attachmentSyncMode;
    }

    public void setAttachmentSyncMode(String attachmentSyncMode) {
        this.attachmentSyncMode = attachmentSyncMode;
    }

    public String getCommentVisibility() {
        return commentVisibility;
    }

    public void setCommentVisibility(String commentVisibility) {
        this.commentVisibility = commentVisibility;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public void setCommentAuthor(String commentAuthor) {
        this.commentAuthor = commentAuthor;
    }
}
