/*
 * Holds the per-request state that one operation run shares between ExocetOperationAction and its
 * handler: the ids from the request, the resolved operation, target type and source issue, the
 * user's choices for where and how to create the target, message lists and field display
 * configurations. The action fills in the request values and resolution results, the handler reads
 * them and adds its own, and the view reads them back through the action. Most members are plain
 * accessors. The three display configurations are created empty on first read, and two derived
 * flags read the operation's target according to the target type.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.jira.issue.Issue;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTargetType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.IssueFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.PageFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueFieldDisplayConfiguration;

import java.util.Collection;
import java.util.List;

public class ExocetOperationActionData
{
    /**
     * the id of the source issue
     */
    private Long sourceIssueId;

    /**
     * the operation to perform
     */
    private Operation operation;

    /**
     * The target type of the operation
     */
    private OperationTargetType operationTargetType;

    /**
     * the source Jira issue
     */
    private Issue sourceIssue;

    /**
     * the selected project where to create the Issue
     */
    private Long projectId;

    /**
     * the selected category where to create the Issue
     */
    private Long categoryId;

    /**
     * the projects for the selected category where to create the Issue
     */
    private List<AtlassianEntity> projectsForCategory;

    /**
     * the selected type of the issue to create
     */
    private String issueTypeId;

    /**
     * the id of the selected link to create
     */
    private Long linkId;

    /**
     * the selected direction of the link
     */
    private LinkDirection linkDirection;

    /**
     * the composite id of the selected link
     */
    private String compositeLinkId;

    /**
     * the id of the application id to use to perform the operation
     */
    private String applicationId;

    /**
     * indicates if the target contains a link
     */
    private boolean hasLink;

    /**
     * indicates the space key of the space into the Confluence page is created
     */
    private String spaceKey;

    /**
     * indicates the parent page id of the Confluence page created
     */
    private String parentPageId;

    /**
     * indicates the title of the Confluence page created
     */
    private String pageTitle;

    /**
     * Runtime messages. Added to the view.
     */
    private Collection<String> messages = Lists.newArrayList();

    /**
     * Runtime error messages.
     */
    private Collection<String> errorMessages = Lists.newArrayList();

    /**
     * {@link IssueFieldDisplayConfiguration}
     */
    private IssueFieldDisplayConfiguration issueFieldDisplayConfiguration;

    /**
     * {@link RemoteIssueFieldDisplayConfiguration}
     */
    private RemoteIssueFieldDisplayConfiguration remoteIssueFieldDisplayConfiguration;

    /**
     * {@link PageFieldDisplayConfiguration}
     */
    private PageFieldDisplayConfiguration pageFieldDisplayConfiguration;

    /**
     * projectsForCategory starts empty, so the action's comma join works before anything sets the
     * list.
     */
    public ExocetOperationActionData()
    {
        projectsForCategory = Lists.newArrayList();
    }

    public Operation getOperation()
    {
        return operation;
    }

    public void setOperation(final Operation operation)
    {
        this.operation = operation;
    }

    /**
     * Id of the requested operation, bound from the request; ExocetOperationAction looks it up to
     * fill operation and operationTargetType, and reports a missing operation when nothing
     * matches.
     */
    private Integer operationId;

    public Integer getOperationId()
    {
        return operationId;
    }

    public void setOperationId(final Integer operationId)
    {
        this.operationId = operationId;
    }

    public OperationTargetType getOperationTargetType()
    {
        return operationTargetType;
    }

    public void setOperationTargetType(final OperationTargetType operationTargetType)
    {
        this.operationTargetType = operationTargetType;
    }

    public Issue getSourceIssue()
    {
        return sourceIssue;
    }

    public void setSourceIssue(final Issue sourceIssue)
    {
        this.sourceIssue = sourceIssue;
    }

    public Long getSourceIssueId()
    {
        return sourceIssueId;
    }

    public void setSourceIssueId(final Long sourceIssueId)
    {
        this.sourceIssueId = sourceIssueId;
    }

    public String getIssueTypeId()
    {
        return issueTypeId;
    }

    public void setIssueTypeId(final String issueTypeId)
    {
        this.issueTypeId = issueTypeId;
    }

    public Long getProjectId()
    {
        return projectId;
    }

    public void setProjectId(final Long projectId)
    {
        this.projectId = projectId;
    }

    public Long getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(final Long categoryId)
    {
        this.categoryId = categoryId;
    }

    public List<AtlassianEntity> getProjectsForCategory()
    {
        return projectsForCategory;
    }

    public void setProjectsForCategory(final List<AtlassianEntity> projectsForCategory)
    {
        this.projectsForCategory = projectsForCategory;
    }

    public LinkDirection getLinkDirection()
    {
        return linkDirection;
    }

    public void setLinkDirection(final LinkDirection linkDirection)
    {
        this.linkDirection = linkDirection;
    }

    public Long getLinkId()
    {
        return linkId;
    }

    public void setLinkId(final Long linkId)
    {
        this.linkId = linkId;
    }

    public void setCompositeLinkId(String compositeLinkId) {
        this.compositeLinkId = compositeLinkId;
    }

    public String getCompositeLinkId()
    {
        return compositeLinkId;
    }

    public String getApplicationId()
    {
        return applicationId;
    }

    public void setApplicationId(final String applicationId)
    {
        this.applicationId = applicationId;
    }

    public boolean isHasLink()
    {
        return hasLink;
    }

    public void setHasLink(final boolean hasLink)
    {
        this.hasLink = hasLink;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    public String getParentPageId()
    {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId)
    {
        this.parentPageId = parentPageId;
    }

    public String getSpaceKey()
    {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey)
    {
        this.spaceKey = spaceKey;
    }

    public void setMessages(final Collection<String> messages)
    {
        this.messages = messages;
    }

    /**
     * Starts as an empty list, so callers can add to it without a null check until setMessages
     * replaces it; errorMessages starts the same way.
     */
    public Collection<String> getMessages()
    {
        return messages;
    }

    public Collection<String> getErrorMessages()
    {
        return errorMessages;
    }

    public void setErrorMessages(final Collection<String> errorMessages)
    {
        this.errorMessages = errorMessages;
    }

    /**
     * Created empty on first read and then kept, so views and handlers always get a non-null
     * object to fill. Calling the setter with null just makes the next read create a new empty
     * one.
     */
    public IssueFieldDisplayConfiguration getIssueFieldDisplayConfiguration()
    {
        if (issueFieldDisplayConfiguration == null)
        {
            issueFieldDisplayConfiguration = new IssueFieldDisplayConfiguration();
        }
        return issueFieldDisplayConfiguration;
    }

    public void setIssueFieldDisplayConfiguration(final IssueFieldDisplayConfiguration issueFieldDisplayConfiguration)
    {
        this.issueFieldDisplayConfiguration = issueFieldDisplayConfiguration;
    }

    /**
     * Same lazy creation as getIssueFieldDisplayConfiguration, for Confluence page fields.
     */
    public PageFieldDisplayConfiguration getPageFieldDisplayConfiguration() {
        if (pageFieldDisplayConfiguration == null)
        {
            pageFieldDisplayConfiguration = new PageFieldDisplayConfiguration();
        }
        return pageFieldDisplayConfiguration;
    }

    public void setPageFieldDisplayConfiguration(final PageFieldDisplayConfiguration pageFieldDisplayConfiguration) {
        this.pageFieldDisplayConfiguration = pageFieldDisplayConfiguration;
    }

    /**
     * Same lazy creation as getIssueFieldDisplayConfiguration, for remote issue fields.
     */
    public RemoteIssueFieldDisplayConfiguration getRemoteIssueFieldDisplayConfiguration()
    {
        if (remoteIssueFieldDisplayConfiguration == null)
        {
            remoteIssueFieldDisplayConfiguration = new RemoteIssueFieldDisplayConfiguration();
        }
        return remoteIssueFieldDisplayConfiguration;
    }

    public void setRemoteIssueFieldDisplayConfiguration(final RemoteIssueFieldDisplayConfiguration remoteIssueFieldDisplayConfiguration)
    {
        this.remoteIssueFieldDisplayConfiguration = remoteIssueFieldDisplayConfiguration;
    }

    /**
     * Only a LOCAL_ISSUE operation consults its target, cast to JiraTarget; a remote issue, a
     * remote page or an unset target type gives false without touching the operation.
     */
    public boolean isWithoutCreationScreen() {
        if (getOperationTargetType() == OperationTargetType.LOCAL_ISSUE) {
            JiraTarget target = (JiraTarget) getOperation().getTarget();
            return target.isWithoutCreationScreen();
        }
        return false;
    }

    /**
     * Reads the JiraTarget flag for every target type except REMOTE_PAGE, so remote issues are
     * covered as well as local ones. A null target type is not REMOTE_PAGE either, so call this
     * only once the operation is set; a page operation gives false.
     */
    public boolean isMultiCreation(){
        if(getOperationTargetType() != OperationTargetType.REMOTE_PAGE){
            JiraTarget target = (JiraTarget) getOperation().getTarget();
            return target.isMultiCreation();
        }
        return false;
    }
}
