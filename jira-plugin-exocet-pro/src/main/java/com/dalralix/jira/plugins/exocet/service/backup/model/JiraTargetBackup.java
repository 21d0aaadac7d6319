/*
 * Holds the Jira issue that an operation creates, as one jira-target XML element for XStream. It
 * covers the target project or category, instance, issue type, link settings, multi-creation
 * settings and copy flags. Most simple values are written as attributes on the element itself. The
 * three lists are written as repeated child elements with no wrapper. The display settings are
 * written as a nested fields-visibility element. The class only stores values, so rules that tie
 * fields together, such as linkId only mattering when hasLink is set, must be kept by the code
 * that fills and reads it.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("jira-target")
public class JiraTargetBackup {

    /**
     * Each attribute field is written on the jira-target element; an object-typed value that is
     * null is left out of the XML entirely.
     */
    @XStreamAsAttribute
    @XStreamAlias("project-mode")
    private String projectMode;

    @XStreamAsAttribute
    @XStreamAlias("project-id")
    private Long projectId;

    @XStreamAsAttribute
    @XStreamAlias("category-id")
    private Long categoryId;

    @XStreamAsAttribute
    @XStreamAlias("instance-id")
    private String instanceId;

    @XStreamAsAttribute
    @XStreamAlias("issue-type-id")
    private String issueTypeId;

    @XStreamAsAttribute
    @XStreamAlias("link-id")
    private Long linkId;

    @XStreamAsAttribute
    @XStreamAlias("link-direction")
    private String linkDirection;

    /**
     * Primitive boolean attributes can never be null, so they are written even when false, which
     * is their default.
     */
    @XStreamAsAttribute
    @XStreamAlias("force-link-action")
    private boolean forceLinkAction;

    @XStreamAsAttribute
    @XStreamAlias("multi-creation")
    private boolean multiCreation;

    /**
     * The multi-creation template and source and target ids are plain strings stored as given,
     * with no check against the multiCreation flag.
     */
    @XStreamAsAttribute
    @XStreamAlias("multi-creation-template")
    private String multiCreationTemplate;

    @XStreamAsAttribute
    @XStreamAlias("multi-creation-source-id")
    private String multiCreationSourceId;

    @XStreamAsAttribute
    @XStreamAlias("multi-creation-target-id")
    private String multiCreationTargetId;

    @XStreamAsAttribute
    @XStreamAlias("has-link")
    private boolean hasLink;

    @XStreamAsAttribute
    @XStreamAlias("is-redirect-to-parent")
    private boolean isRedirectToParent;

    @XStreamAsAttribute
    @XStreamAlias("is-without-creation-screen")
    private boolean isWithoutCreationScreen;

    @XStreamAsAttribute
    @XStreamAlias("is-copy-attachment")
    private boolean isCopyAttachments;

    @XStreamAsAttribute
    @XStreamAlias("is-copy-comment")
    private boolean isCopyComments;

    @XStreamAsAttribute
    @XStreamAlias("is-copy-confluence-links")
    private boolean isCopyConfluenceLinks;

    @XStreamAsAttribute
    @XStreamAlias("is-copy-issue-links")
    private boolean isCopyIssueLinks;

    /**
     * Implicit list: each entry becomes its own copy-issue-link-type child element; the field is
     * not initialized, so the getter may return null.
     */
    @XStreamImplicit(itemFieldName = "copy-issue-link-type")
    private List<JiraInwardOutwardLinkEntityBackup> copyLinkTypes;

    /**
     * Nullable Integer id of a field mapping, the same key type that FieldMappingRestoreResult
     * maps from old to new ids.
     */
    @XStreamAsAttribute
    @XStreamAlias("mapping-id")
    private Integer mappingId;

    /**
     * Implicit list: each entry is a repeated parent-field child element, and the field may be
     * null because nothing here sets it.
     */
    @XStreamImplicit(itemFieldName = "parent-field")
    private List<UpdateParentFieldBackup> updateParent;

    /**
     * Implicit list written as repeated watcher child elements; like the other lists it starts as
     * null.
     */
    @XStreamImplicit(itemFieldName = "watcher")
    private List<WatcherBackup> watchers;

    /**
     * Unlike the lists, this starts as a non-null object with every field EDITABLE when built with
     * new; the setter can still replace it with null.
     */
    @XStreamAlias("fields-visibility")
    private IssueFieldsDisplayConfigurationBackup fieldsVisibility = new IssueFieldsDisplayConfigurationBackup();

    public void setProjectMode(String projectMode) {
        this.projectMode = projectMode;
    }
    public String getProjectMode() {
        return this.projectMode;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
    public Long getProjectId() {
        return this.projectId;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getInstanceId() {
        return this.instanceId;
    }
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }
    public Long getLinkId() {
        return this.linkId;
    }

    public void setLinkDirection(String linkDirection) {
        this.linkDirection = linkDirection;
    }
    public String getLinkDirection() {
        return this.linkDirection;
    }

    public boolean isForceLinkAction() {
        return this.forceLinkAction;
    }
    public void setForceLinkAction(boolean forceLinkAction) {
        this.forceLinkAction = forceLinkAction;
    }

    public boolean isMultiCreation() {
        return this.multiCreation;
    }
    public void setMultiCreation(boolean multiCreation) {
        this.multiCreation = multiCreation;
    }

    public String getMultiCreationTemplate() {
        return this.multiCreationTemplate;
    }
    public void setMultiCreationTemplate(String multiCreationTemplate) {
        this.multiCreationTemplate = multiCreationTemplate;
    }

    public String getMultiCreationSourceId() {
        return this.multiCreationSourceId;
    }
    public void setMultiCreationSourceId(String multiCreationSourceId) {
        this.multiCreationSourceId = multiCreationSourceId;
    }

    public String getMultiCreationTargetId() {
        return this.multiCreationTargetId;
    }
    public void setMultiCreationTargetId(String multiCreationTargetId) {
        this.multiCreationTargetId = multiCreationTargetId;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }
    public Integer getMappingId() {
        return mappingId;
    }

    public void setUpdateParent(List<UpdateParentFieldBackup> updateParent) {
        this.updateParent = updateParent;
    }
    public List<UpdateParentFieldBackup> getUpdateParent() {
        return updateParent;
    }

    public void setWatchers(List<WatcherBackup> watchers) {
        this.watchers = watchers;
    }
    public List<WatcherBackup> getWatchers() {
        return this.watchers;
    }


    public String getIssueTypeId() {
        return this.issueTypeId;
    }
    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public boolean isHasLink() {
        return hasLink;
    }

    public void setHasLink(boolean hasLink) {
        this.hasLink = hasLink;
    }

    public boolean isRedirectToParent() {
        return this.isRedirectToParent;
    }
    /**
     * Setters for the is-prefixed flags keep "Is" in their names, such as setIsRedirectToParent,
     * while their getters use the plain is form.
     */
    public void setIsRedirectToParent(boolean isRedirectToParent) {
        this.isRedirectToParent = isRedirectToParent;
    }

    public boolean isWithoutCreationScreen() {
        return this.isWithoutCreationScreen;
    }
    public void setIsWithoutCreationScreen(boolean isWithoutCreationScreen) {
        this.isWithoutCreationScreen = isWithoutCreationScreen;
    }

    public boolean isCopyAttachments() {
        return this.isCopyAttachments;
    }
    public void setIsCopyAttachments(boolean isCopyAttachments) {
        this.isCopyAttachments = isCopyAttachments;
    }

    public boolean isCopyComments() {
        return this.isCopyComments;
    }
    public void setIsCopyComments(boolean isCopyComments) {
        this.isCopyComments = isCopyComments;
    }

    /**
     * Reads the fieldsVisibility field; the accessor name differs from both the field name and its
     * XML alias.
     */
    public IssueFieldsDisplayConfigurationBackup getIssueFieldsDisplayConfiguration() {
        return this.fieldsVisibility;
    }
    public void setIssueFieldsDisplayConfiguration(IssueFieldsDisplayConfigurationBackup fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public boolean isCopyConfluenceLinks() {
        return isCopyConfluenceLinks;
    }
    /**
     * These two setters, unlike the other flag setters, have no "Is" in their names.
     */
    public void setCopyConfluenceLinks(boolean copyConfluenceLinks) {
        isCopyConfluenceLinks = copyConfluenceLinks;
    }

    public boolean isCopyIssueLinks() {
        return isCopyIssueLinks;
    }
    public void setCopyIssueLinks(boolean copyIssueLinks) {
        isCopyIssueLinks = copyIssueLinks;
    }

    public List<JiraInwardOutwardLinkEntityBackup> getCopyLinkTypes() {
        return copyLinkTypes;
    }
    public void setCopyLinkTypes(List<JiraInwardOutwardLinkEntityBackup> copyLinkTypes) {
        this.copyLinkTypes = copyLinkTypes;
    }
}
