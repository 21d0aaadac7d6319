package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;

import java.util.List;

/**
 * Target settings for an operation that creates a Jira issue. List and visibility getters create
 * and keep an empty default on first call, so they never return null. Plain fields and
 * copyLinkTypes return null until set.
 */
public class JiraTarget extends OperationTarget {
    // the selection mode for the target project
    private ProjectSelectionMode projectSelectionMode;

    // the project id (optional)
    private Long projectId;

    // the category id (optional)
    private Long categoryId;

    // the type of issue to create (optional)
    private String issueTypeId;

    // the link between source and target
    private Long linkId;

    /**
     * Starts false; no other code in this class changes it.
     */
    private boolean forceLinkAction = false;

    // should we create multiple targets from each field value
    private boolean multiCreation;

    // A template for the creation of a target for each mapped value (optional)
    private String multiCreationTemplate;

    // The source issue field used for the multi creation (optional)
    private String multiCreationSourceId;

    // the target issue field in which multiple field value targets are saved
    private String multiCreationTargetId;

    // forced link definition
    private Option<Boolean> hasLink = Option.none();
    /**
     * Has no default and is null until set.
     */
    private LinkDirection linkDirection;

    // Whether it should redirect to parent issue
    private boolean isRedirectToParent;

    // Whether it should skip creation screen and create issue directly
    private boolean isWithoutCreationScreen;

    // Whether it should copy attachments from source jira issue to target jira issue
    private boolean isCopyAttachments;

    // Whether it should copy comments from source jira issue to target jira issue
    private boolean isCopyComments;

    // Whether it should copy links to confluence pages from source jira issue to target jira issue
    private boolean isCopyConfluenceLinks;

    // Whether it should copy Jira issue links from source jira issue to target jira issue
    private boolean isCopyIssueLinks;

    /**
     * Unlike watchers and updateSourceFields, this list is not created on demand and can be null.
     */
    private List<JiraInwardOutwardLinkEntity> copyLinkTypes;

    // the field mappings
    private FieldMappingDefinition fieldMappingDefinition;

    private List<String> watchers;

    private List<UpdateSourceField> updateSourceFields;

    // the visibility of the target issue fields
    private IssueFieldsVisibility fieldsVisibility;

    public FieldMappingDefinition getFieldMappingDefinition() {
        return fieldMappingDefinition;
    }

    public void setFieldMappingDefinition(FieldMappingDefinition fieldMappingDefinition) {
        this.fieldMappingDefinition = fieldMappingDefinition;
    }

    public boolean isWithoutCreationScreen() {
        return isWithoutCreationScreen;
    }

    public void setIsWithoutCreationScreen(boolean isWithoutCreationScreen) {
        this.isWithoutCreationScreen = isWithoutCreationScreen;
    }

    public boolean isCopyAttachments() {
        return isCopyAttachments;
    }

    public void setIsCopyAttachments(boolean isCopyAttachments) {
        this.isCopyAttachments = isCopyAttachments;
    }

    public boolean isCopyComments() {
        return isCopyComments;
    }

    public void setIsCopyComments(boolean isCopyComments) {
        this.isCopyComments = isCopyComments;
    }

    public boolean isRedirectToParent() {
        return isRedirectToParent;
    }

    public void setIsRedirectToParent(boolean isRedirectToParent) {
        this.isRedirectToParent = isRedirectToParent;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public boolean isForceLinkAction() {
        return forceLinkAction;
    }

    public void setForceLinkAction(boolean forceLinkAction) {
        this.forceLinkAction = forceLinkAction;
    }

    public boolean isMultiCreation() {
        return multiCreation;
    }

    public void setMultiCreation(boolean multiCreation) {
        this.multiCreation = multiCreation;
    }

    public String getMultiCreationTemplate() {
        return multiCreationTemplate;
    }

    public void setMultiCreationTemplate(String multiCreationTemplate) {
        this.multiCreationTemplate = multiCreationTemplate;
    }

    public String getMultiCreationSourceId() {
        return multiCreationSourceId;
    }

    public void setMultiCreationSourceId(String multiCreationSourceId) {
        this.multiCreationSourceId = multiCreationSourceId;
    }

    public String getMultiCreationTargetId() {
        return multiCreationTargetId;
    }

    public void setMultiCreationTargetId(String multiCreationTargetId) {
        this.multiCreationTargetId = multiCreationTargetId;
    }

    /**
     * The new list is stored, so items added to the returned list stay on this target. Passing
     * null to the setter brings back the empty default on the next call.
     */
    public List<UpdateSourceField> getUpdateSourceFields() {
        if (updateSourceFields == null) {
            updateSourceFields = Lists.newArrayList();
        }
        return updateSourceFields;
    }

    public void setUpdateSourceFields(List<UpdateSourceField> updateSourceFields) {
        this.updateSourceFields = updateSourceFields;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Same lazy default as getUpdateSourceFields; changes to the returned list stay on this
     * target.
     */
    public List<String> getWatchers() {
        if (watchers == null) {
            watchers = Lists.newArrayList();
        }
        return watchers;
    }

    public void setWatchers(List<String> watchers) {
        this.watchers = watchers;
    }

    public ProjectSelectionMode getProjectSelectionMode() {
        return projectSelectionMode;
    }

    public void setProjectSelectionMode(ProjectSelectionMode projectSelectionMode) {
        this.projectSelectionMode = projectSelectionMode;
    }

    /**
     * none means setHasLink was never called; callers that only need a yes or no should use
     * hasLink().
     */
    public Option<Boolean> getHasLink() {
        return hasLink;
    }

    /**
     * A primitive boolean is never null, so after this call the option is always defined. No
     * setter turns it back to none.
     */
    public void setHasLink(boolean hasLink) {
        this.hasLink = Option.option(hasLink);
    }

    /**
     * An unset option counts as false, so only an explicit setHasLink(true) returns true.
     */
    public boolean hasLink() {
        return (hasLink.isDefined() && hasLink.get());
    }

    /**
     * Creates a default IssueFieldsVisibility on first call and keeps it. After
     * setFieldsVisibility(null) a fresh default is made here.
     */
    public IssueFieldsVisibility getFieldsDisplayConfiguration() {
        if (fieldsVisibility == null) {
            fieldsVisibility = new IssueFieldsVisibility();
        }
        return fieldsVisibility;
    }

    public void setFieldsVisibility(IssueFieldsVisibility fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public boolean isCopyConfluenceLinks() {
        return isCopyConfluenceLinks;
    }

    public void setCopyConfluenceLinks(boolean copyConfluenceLinks) {
        isCopyConfluenceLinks = copyConfluenceLinks;
    }

    public boolean isCopyIssueLinks() {
        return isCopyIssueLinks;
    }

    public void setCopyIssueLinks(boolean copyIssueLinks) {
        isCopyIssueLinks = copyIssueLinks;
    }

    public List<JiraInwardOutwardLinkEntity> getCopyLinkTypes() {
        return copyLinkTypes;
    }

    public void setCopyLinkTypes(List<JiraInwardOutwardLinkEntity> copyLinkTypes) {
        this.copyLinkTypes = copyLinkTypes;
    }
}
