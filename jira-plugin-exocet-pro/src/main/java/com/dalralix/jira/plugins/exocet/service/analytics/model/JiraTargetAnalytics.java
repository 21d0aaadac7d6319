/*
 * Carries the options of an operation target that creates a Jira issue: where the issue goes
 * (project, category, issue type), how it is linked to the source, whether several issues are
 * created, what is copied from the source and which source fields are updated. It extends
 * OperationTargetAnalytics, so it also carries the remote flag. Most members store and return
 * values unchanged; the list and visibility getters create an empty value on first read, and the
 * link flag has three states through an Option.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.IssueFieldsVisibility;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;

import java.util.List;

/**
 * Jira issue target options
 */
public class JiraTargetAnalytics extends OperationTargetAnalytics {

    /**
     * Stored independently of projectId and categoryId, so nothing here checks that the ids match
     * the chosen mode.
     */
    private ProjectSelectionMode   projectSelectionMode;
    /**
     * Boxed, so null means no project has been chosen.
     */
    private Long                   projectId;               // The id of the
    // target project
    private Long                   categoryId;
    /**
     * Kept as a String while the project, category and link ids are Long.
     */
    private String                 issueTypeId;
    private Long                   linkId;
    /**
     * Explicitly starts false, the same as the default for any boolean field.
     */
    private boolean                forceLinkAction = false;
    /**
     * The multi-creation switch and its template, source id and target id are stored separately;
     * the three strings keep their values when multiCreation is false.
     */
    private boolean                multiCreation;
    private String                 multiCreationTemplate;
    private String                 multiCreationSourceId;
    private String                 multiCreationTargetId;

    // Define if we have any link
    private Option<Boolean>        hasLink  = Option.none();
    // Direction of the link
    private LinkDirection          linkDirection;
    // Redirection to parent after creation
    private boolean                isRedirectToParent;
    // Do not show the issue creation screen
    private boolean                isWithoutCreationScreen;

    // Option to copy attachment
    private boolean                isCopyAttachments;
    // Option to copy comments
    private boolean                isCopyComments;
    // Option to copy confluence links
    private boolean                isCopyConfluenceLinks;
    // Option to copy issue links
    private boolean                isCopyIssueLinks;
    // Link types to copy
    private List<JiraInwardOutwardLinkEntity> copyLinkTypes;

    /**
     * Null until set, with no default created, unlike the lists and visibility object below.
     */
    private FieldMappingLightAnalytics fieldMappingDefinition;

    /**
     * Watchers, source fields to update and copy link types are created as empty lists on first
     * read; see the getters below.
     */
    private List<String>           watchers;
    private List<UpdateSourceField> updateSourceFields;
    /**
     * Read through getFieldsDisplayConfiguration, which creates a default when this is null.
     */
    private IssueFieldsVisibility         fieldsVisibility;

    public FieldMappingLightAnalytics getFieldMappingDefinition() {
        return fieldMappingDefinition;
    }

    public void setFieldMappingDefinition(FieldMappingLightAnalytics fieldMappingDefinition) {
        this.fieldMappingDefinition = fieldMappingDefinition;
    }

    /**
     * @return the isWithoutCreationScreen
     */
    public boolean isWithoutCreationScreen() {
        return isWithoutCreationScreen;
    }

    /**
     * @param isWithoutCreationScreen the isWithoutCreationScreen to set
     */
    public void setIsWithoutCreationScreen(final boolean isWithoutCreationScreen) {
        this.isWithoutCreationScreen = isWithoutCreationScreen;
    }

    /**
     * @return the isCopyAttachments
     */
    public boolean isCopyAttachments() {
        return isCopyAttachments;
    }

    /**
     * @param isCopyAttachments the isCopyAttachments to set
     */
    public void setIsCopyAttachments(final boolean isCopyAttachments) {
        this.isCopyAttachments = isCopyAttachments;
    }

    /**
     * @return the isCopyComments
     */
    public boolean isCopyComments() {
        return isCopyComments;
    }

    /**
     * @param isCopyComments the isCopyComments to set
     */
    public void setIsCopyComments(final boolean isCopyComments) {
        this.isCopyComments = isCopyComments;
    }

    /**
     * @return the isRedirectToParent
     */
    public boolean isRedirectToParent() {
        return isRedirectToParent;
    }

    /**
     * @param isRedirectToParent the isRedirectToParent to set
     */
    public void setIsRedirectToParent(final boolean isRedirectToParent) {
        this.isRedirectToParent = isRedirectToParent;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public void setIssueTypeId(final String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(final LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(final Long linkId) {
        this.linkId = linkId;
    }

    public boolean isForceLinkAction() {
        return forceLinkAction;
    }

    public void setForceLinkAction(final boolean forceLinkAction) {
        this.forceLinkAction = forceLinkAction;
    }

    public boolean isMultiCreation() {
        return multiCreation;
    }

    public void setMultiCreation(final boolean multiCreation) {
        this.multiCreation = multiCreation;
    }

    public String getMultiCreationTemplate() {
        return multiCreationTemplate;
    }

    public void setMultiCreationTemplate(final String multiCreationTemplate) {
        this.multiCreationTemplate = multiCreationTemplate;
    }

    public String getMultiCreationSourceId() {
        return multiCreationSourceId;
    }

    public void setMultiCreationSourceId(final String multiCreationSourceId) {
        this.multiCreationSourceId = multiCreationSourceId;
    }

    public String getMultiCreationTargetId() {
        return multiCreationTargetId;
    }

    public void setMultiCreationTargetId(final String multiCreationTargetId) {
        this.multiCreationTargetId = multiCreationTargetId;
    }

    public List<UpdateSourceField> getUpdateSourceFields() {
        // Creates and stores an empty list when the field is null, so the caller receives the live
        // list: entries it adds are kept, and after setUpdateSourceFields(null) the next read
        // returns a new empty list.
        if (updateSourceFields == null) {
            updateSourceFields = Lists.newArrayList();
        }
        return updateSourceFields;
    }

    public void setUpdateSourceFields(final List<UpdateSourceField> updateSourceFields) {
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

    public List<String> getWatchers() {
        // Same lazy pattern as getUpdateSourceFields; the returned list is the stored one.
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

    public void setProjectSelectionMode(final ProjectSelectionMode projectSelectionMode) {
        this.projectSelectionMode = projectSelectionMode;
    }

    /**
     * Returns the raw Option: none until setHasLink has been called, then some(true) or
     * some(false).
     */
    public Option<Boolean> getHasLink() {
        return hasLink;
    }

    /**
     * This field is used to know if creation of the target have link or not
     *
     * @param hasLink {@code true} if creation have link
     */
    public void setHasLink(final boolean hasLink) {
        // The parameter is a primitive boolean, so the autoboxed value is never null and the
        // stored Option is always defined after this call.
        this.hasLink = Option.option(hasLink);
    }

    /**
     * @return {@code true} if hasLink is defined and true.
     */
    public boolean hasLink() {
        // Collapses the three states to one boolean: none gives false, some(false) gives false,
        // and only some(true) gives true. Callers that must tell never set apart from false use
        // getHasLink instead.
        return hasLink.isDefined() && hasLink.get();
    }

    public IssueFieldsVisibility getFieldsDisplayConfiguration() {
        // Lazily creates and stores a default IssueFieldsVisibility, so this getter never returns
        // null; it pairs with setFieldsVisibility despite the different name.
        if (fieldsVisibility == null) {
            fieldsVisibility = new IssueFieldsVisibility();
        }
        return fieldsVisibility;
    }

    public void setFieldsVisibility(final IssueFieldsVisibility fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public boolean isCopyConfluenceLinks() {
        return isCopyConfluenceLinks;
    }

    public void setCopyConfluenceLinks(boolean copyConfluenceLinks) {
        // These two setters use the setCopy prefix while the other copy flags use setIs; both
        // forms write the matching boolean field.
        isCopyConfluenceLinks = copyConfluenceLinks;
    }

    public boolean isCopyIssueLinks() {
        return isCopyIssueLinks;
    }

    public void setCopyIssueLinks(boolean copyIssueLinks) {
        isCopyIssueLinks = copyIssueLinks;
    }

    public List<JiraInwardOutwardLinkEntity> getCopyLinkTypes() {
        // Lazy empty list, like the other list getters, so callers can add link types straight to
        // the returned list.
        if (copyLinkTypes == null) {
            copyLinkTypes = Lists.newArrayList();
        }
        return copyLinkTypes;
    }

    public void setCopyLinkTypes(List<JiraInwardOutwardLinkEntity> copyLinkTypes) {
        this.copyLinkTypes = copyLinkTypes;
    }
}
