/*
 * Describes where and how an operation creates Jira issues: target instance, project or category,
 * issue type, an optional link to the source issue, multi-creation settings, what to copy, source
 * fields to update and how selectors are shown. Binding fills the annotated fields directly, while
 * the getters for the three lists and the visibility model replace a null with a new empty object
 * and store it, so callers can add to the result without a null check. Boxed ids stay null when
 * absent; primitive flags default to false.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraTargetRestModel {

    @XmlElement(name = "instanceId")
    private String  instanceId;
    /**
     * projectId and categoryId are both nullable; nothing here checks whether one, both or neither
     * is set.
     */
    @XmlElement(name = "projectId")
    private Long    projectId;
    @XmlElement(name = "categoryId")
    private Long    categoryId;
    @XmlElement(name = "issueTypeId")
    private String  issueTypeId;
    /**
     * linkId, linkDirection and hasLink are stored independently: hasLink reading false does not
     * clear linkId or linkDirection, and linkDirection has no default, so it is null unless
     * supplied.
     */
    @XmlElement(name = "linkId")
    private Long    linkId;
    @XmlElement(name = "linkDirection")
    private LinkDirection linkDirection;
    @XmlElement(name = "forceLinkAction")
    private boolean forceLinkAction;
    @XmlElement(name = "multiCreation")
    private boolean multiCreation;
    /**
     * The three multiCreation strings are kept even when multiCreation is false; nothing in this
     * class ties them to the flag.
     */
    @XmlElement(name = "multiCreationTemplate")
    private String  multiCreationTemplate;
    @XmlElement(name = "multiCreationSourceId")
    private String  multiCreationSourceId;
    @XmlElement(name = "multiCreationTargetId")
    private String  multiCreationTargetId;
    @XmlElement(name = "hasLink")
    private boolean hasLink;
    /**
     * Boxed so a missing mapping stays null instead of becoming 0.
     */
    @XmlElement(name = "mappingId")
    private Integer mappingId;
    @XmlElement(name = "redirectToParent")
    private boolean redirectToParent;
    @XmlElement(name = "withoutCreationScreen")
    private boolean withoutCreationScreen;
    /**
     * The copy flags, like withoutCreationScreen and redirectToParent, are primitives, so a
     * request that omits one turns it off.
     */
    @XmlElement(name = "copyAttachments")
    private boolean copyAttachments;
    @XmlElement(name = "copyComments")
    private boolean copyComments;
    @XmlElement(name = "copyConfluenceLinks")
    private boolean copyConfluenceLinks;
    @XmlElement(name = "copyIssueLinks")
    private boolean copyIssueLinks;
    /**
     * A list of strings kept separately from the copyIssueLinks flag; its getter yields an empty
     * list rather than null when none were sent.
     */
    @XmlElement(name = "copyIssueLinkTypes")
    private List<String> copyIssueLinkTypes;
    @XmlElement(name = "watcherFieldIds")
    private List<String> watcherFieldIds;
    /**
     * Despite the name ending in Ids, this list holds UpdateSourceFieldsRestModel pairs of a
     * source field id and a value, not plain ids.
     */
    @XmlElement(name = "updateSourceFieldIds")
    private List<UpdateSourceFieldsRestModel> updateSourceFieldIds;
    @XmlElement(name = "fieldsVisibility")
    private IssueFieldsVisibilityRestModel fieldsVisibility;

    public JiraTargetRestModel() {
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isWithoutCreationScreen() {
        return withoutCreationScreen;
    }

    public void setWithoutCreationScreen(boolean withoutCreationScreen) {
        this.withoutCreationScreen = withoutCreationScreen;
    }

    public boolean isCopyAttachments() {
        return copyAttachments;
    }

    public void setCopyAttachments(boolean copyAttachments) {
        this.copyAttachments = copyAttachments;
    }

    public boolean isCopyComments() {
        return copyComments;
    }

    public void setCopyComments(boolean copyComments) {
        this.copyComments = copyComments;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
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

    public Integer getMappingId() {
        return mappingId;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }

    /**
     * Lazily creates and stores an ArrayList when the field is null, so an add on the returned
     * list is kept in this object; getWatcherFieldIds and getCopyIssueLinkTypes work the same way.
     */
    public List<UpdateSourceFieldsRestModel> getUpdateSourceFieldIds() {
        if (updateSourceFieldIds == null) {
            updateSourceFieldIds = Lists.newArrayList();
        }
        return updateSourceFieldIds;
    }

    /**
     * Accepts null; the next getter call then replaces it with a new empty list, so passing null
     * resets the list to empty.
     */
    public void setUpdateSourceFieldIds(List<UpdateSourceFieldsRestModel> updateSourceFieldIds) {
        this.updateSourceFieldIds = updateSourceFieldIds;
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

    public boolean isRedirectToParent() {
        return redirectToParent;
    }

    public void setRedirectToParent(boolean redirectToParent) {
        this.redirectToParent = redirectToParent;
    }

    /**
     * The list returned is the stored one, not a copy, so callers that change it change this
     * model.
     */
    public List<String> getWatcherFieldIds() {
        if (watcherFieldIds == null) {
            watcherFieldIds = Lists.newArrayList();
        }
        return watcherFieldIds;
    }

    public void setWatcherFieldIds(List<String> watcherFieldIds) {
        this.watcherFieldIds = watcherFieldIds;
    }

    public void setLinkDirection(LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }

    public boolean isHasLink() {
        return hasLink;
    }

    public void setHasLink(boolean hasLink) {
        this.hasLink = hasLink;
    }

    /**
     * Creates an empty IssueFieldsVisibilityRestModel on first read while null; its three options
     * are themselves null until set.
     */
    public IssueFieldsVisibilityRestModel getFieldsVisibility() {
        if (fieldsVisibility == null) {
            fieldsVisibility = new IssueFieldsVisibilityRestModel();
        }
        return fieldsVisibility;
    }

    public void setFieldsVisibility(IssueFieldsVisibilityRestModel fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public boolean isCopyConfluenceLinks() {
        return copyConfluenceLinks;
    }

    public void setCopyConfluenceLinks(boolean copyConfluenceLinks) {
        this.copyConfluenceLinks = copyConfluenceLinks;
    }

    public boolean isCopyIssueLinks() {
        return copyIssueLinks;
    }

    public void setCopyIssueLinks(boolean copyIssueLinks) {
        this.copyIssueLinks = copyIssueLinks;
    }

    /**
     * Returns the stored list itself, so edits by the caller alter this model directly.
     */
    public List<String> getCopyIssueLinkTypes() {
        if (copyIssueLinkTypes == null) {
            copyIssueLinkTypes = Lists.newArrayList();
        }
        return copyIssueLinkTypes;
    }

    public void setCopyIssueLinkTypes(List<String> copyIssueLinkTypes) {
        this.copyIssueLinkTypes = copyIssueLinkTypes;
    }
}
