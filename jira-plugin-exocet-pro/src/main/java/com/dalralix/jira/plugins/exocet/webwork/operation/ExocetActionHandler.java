/*
 * Abstract base for operation handlers that run inside a web action: it forwards user messages,
 * field errors, localized text and dialog results to an attached ExocetOperationAction, and reads
 * and writes request state through an attached ExocetOperationActionData. Subclasses supply
 * doDefault, doValidation, doExecute and getInput. Both setAction and setActionData must be called
 * before any other method is used, because the delegating methods dereference those fields without
 * a null check. Shared helpers turn ErrorCollection contents and multi-creation outcomes into
 * comma-separated messages.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.IssueFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.PageFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueFieldDisplayConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class ExocetActionHandler
{
    /**
     * Result value that processEmptySourceError hands to returnComplete.
     */
    public static final String ERROR = "error";
	
	public abstract String doDefault() throws Exception;
	
	public abstract void doValidation();

	public abstract String doExecute() throws Exception;

	protected abstract String getInput();
	
	
	/**
	 * Logs a warning naming the operation and the empty field, adds a localized user error with
	 * the field label as its parameter, then completes the dialog with ERROR. The returned string
	 * is whatever the action's returnComplete yields, so a caller can return it directly as its
	 * own result.
	 */
	protected String processEmptySourceError(String sourceFieldLabel, LogConsumerService logConsumerService)
	{
		logConsumerService.warn("Cannot execute operation %s (in multiple mode) - Source field %s is empty", getOperation().getName(), sourceFieldLabel);
		addUserErrorMessage(getText("exocet.admin.operations.edit.target.type.jira.configuration.multipleCreation.sourceFieldEmpty", sourceFieldLabel));
		
		return returnComplete(ERROR);
	}
	
	/**
	 * General messages take precedence: field-keyed errors are read only when there are no general
	 * messages, so a collection holding both reports only the general ones. Each error is also
	 * logged with the source issue key, so the action data must already hold a source issue. For
	 * example, messages "A" and "B" give "A, B"; an empty collection gives an empty string.
	 */
	protected String getCreationError(ErrorCollection errorCollection, LogConsumerService logConsumerService)
	{
		List<String> errors = Lists.newArrayList();
		if ((errorCollection.getErrorMessages() != null) && (!errorCollection.getErrorMessages().isEmpty()))
		{
			for (String errorMsg : errorCollection.getErrorMessages())
			{
				errors.add(errorMsg);
				logConsumerService.warn("Can't execute operation %s on issue %s for the following reasons: %s", getOperation().getName(), getSourceIssue().getKey(), errorMsg);
			}
		}
		else if ((errorCollection.getErrors() != null) && (!errorCollection.getErrors().isEmpty()))
		{
			for (Map.Entry<String,String> fieldError : errorCollection.getErrors().entrySet())
			{
				errors.add(fieldError.getValue());
				logConsumerService.warn("Can't execute operation %s on issue %s for the following reasons: %s", getOperation().getName(), getSourceIssue().getKey(), fieldError.getValue());
			}
		}
		
		return StringUtils.join(errors, ", ");
	}
	
	/**
	 * Each entry's key and value fill the link template, and the links are separated by ", ". The
	 * header carrying the entry count is inserted at position 0 afterwards, so it comes before the
	 * links. For example, two entries give the header with "2" followed by "link1, link2".
	 */
	protected void addSucessMessage(Map<String, String> successCreationKeysUrls)
	{
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : successCreationKeysUrls.entrySet())
		{
			if (sb.length() != 0)
			{
				sb.append(", ");
			}
			sb.append(getText("exocet.runtime.remote.jira.target.issue.multi.created.success.link",
				entry.getKey(),
				entry.getValue()));
		}
		
		// Prepend the summary header before the list of created issue links
		sb.insert(0, getText("exocet.runtime.remote.jira.target.issue.multi.created.success",
			String.valueOf(successCreationKeysUrls.size())));
		
		addUserSuccessMessage(sb.toString());
	}
	
	/**
	 * Success and error messages are independent, so a partly failed batch shows both. The error
	 * text is the localized count header concatenated directly with the joined errors; no
	 * separator is added between them here.
	 */
	protected void showResultMessage(Map<String, String> successCreationKeys, List<String> errorMsgs)
	{
		if (successCreationKeys.size() > 0)
		{
			addSucessMessage(successCreationKeys);
		}
		if (errorMsgs.size() > 0)
		{
			addUserErrorMessage(getText("exocet.runtime.remote.jira.target.issue.multi.created.error", String.valueOf(errorMsgs.size())) + 
					StringUtils.join(errorMsgs, ", "));
		}
	}
	
	/**
	 * Clears the action's return URL before asking the action for the inline-redirect result.
	 */
	protected String returnCompleteWithInlineRedirect(String url)
	{
	    action.setReturnUrl(null);
		return action.dialogReturnCompleteWithInlineRedirect(url);
	}
	
	/**
	 * The argument is forwarded unchanged; processEmptySourceError passes ERROR through it rather
	 * than a URL.
	 */
	protected String returnComplete(String url)
	{
	    return action.returnComplete(url);
	}
	
	
	/**
	 * This method and the ones below through getText only forward to the attached action.
	 */
	public void addErrorMessage(String anErrorMessage)
	{
		action.addErrorMessage(anErrorMessage);
	}

	protected void addUserSuccessMessage(String message)
	{
		action.addUserSuccessMessage(message);
	}

	protected void addUserErrorMessage(String message)
	{
		action.addUserErrorMessage(message);
	}

	protected void addUserErrorMessage(String title, String message)
	{
		action.addUserErrorMessage(title, message);
	}

	protected void addUserWarningMessage(String title, String message)
	{
		action.addUserWarningMessage(title, message);
	}

	protected void addUserWarningMessage(String message)
	{
		action.addUserWarningMessage(message);
	}

	protected void addUserInfoMessage(String title, String message)
	{
		action.addUserInfoMessage(title, message);
	}

	public void addError(String fieldId, String anErrorMessage)
	{
		action.addError(fieldId, anErrorMessage);
	}

	protected void addErrorCollection(ErrorCollection errorCollection)
	{
		action.addErrorCollection(errorCollection);
	}
	
	public String getText(String key)
	{
		return action.getText(key);
	}
	
	public String getText(String key, String... values)
	{
		return action.getText(key, values);
	}
	
	
	/**
	 * Must be set before any message, error, text or return helper is used.
	 */
	public void setAction(ExocetOperationAction action)
	{
		this.action = action;
	}
	
	/**
	 * The handler keeps no request state of its own: every getter and setter below reads or writes
	 * this object, so whatever the data holds is what other code sees.
	 */
	public void setActionData(ExocetOperationActionData actionData)
	{
		this.actionData = actionData;
	}

    /**
     * Appends ", " after every message and then trims the final two characters. For example, "x"
     * and "y" give "x, y"; an empty collection skips the trim and yields an empty string.
     */
    protected String serialise(Collection<String> messages)
    {
    	StringBuilder sb = new StringBuilder();
    	for (String message : messages)
    	{
    		sb.append(message).append(", ");
    	}
    	if (sb.length() > 0)
    	{
    		sb.setLength(sb.length() - 2);
    	}
    	return sb.toString();
    }

	/**
	 * Target of all the user-message, error, text and return delegations.
	 */
	private ExocetOperationAction action;
	
	/**
	 * Holder of the operation, source issue, target project and page settings, and display
	 * configurations.
	 */
	private ExocetOperationActionData actionData;
	
	
	public ExocetOperationActionData getActionData()
    {
    	return actionData;
    }

	/**
	 * Used by the logging in processEmptySourceError and getCreationError to name the operation.
	 */
	protected Operation getOperation()
	{
		return actionData.getOperation();
	}
	
	/**
	 * getCreationError reads this issue's key, so it must be set before that method is called.
	 */
	public Issue getSourceIssue()
    {
    	return actionData.getSourceIssue();
    }
    
	public Long getSourceIssueId()
    {
    	return actionData.getSourceIssueId();
    }
    
	public String getIssueTypeId()
    {
    	return actionData.getIssueTypeId();
    }
    
	public void setIssueTypeId(String issueTypeId)
    {
    	actionData.setIssueTypeId(issueTypeId);
    }
    
	public Long getProjectId()
    {
    	return actionData.getProjectId();
    }
    
	public void setProjectId(Long projectId)
    {
    	actionData.setProjectId(projectId);
    }
    
	
	public Long getCategoryId()
    {
    	return actionData.getCategoryId();
    }

	public void setCategoryId(Long categoryId)
    {
    	actionData.setCategoryId(categoryId);
    	
    }

	public void setProjectsForCategory(List<AtlassianEntity> projects)
    {
    	actionData.setProjectsForCategory(projects);
    }

	public List<AtlassianEntity> getProjectsForCategory()
    {
    	return actionData.getProjectsForCategory();
    }

	public void setCompositeLinkId(String compositeLinkId)
    {
    	actionData.setCompositeLinkId(compositeLinkId);
    }
    
	public String getCompositeLinkId()
    {
    	return actionData.getCompositeLinkId();
    }
    
	public String getApplicationId()
    {
    	return actionData.getApplicationId();
    }
    
    
	public void setSourceIssueId(Long sourceIssueId)
    {
    	actionData.setSourceIssueId(sourceIssueId);
    }
    
	public void setApplicationId(String applicationId)
    {
    	actionData.setApplicationId(applicationId);
    }
    
	public boolean isHasLink()
    {
    	return actionData.isHasLink();
    }

	public void setHasLink(boolean hasLink)
    {
    	actionData.setHasLink(hasLink);
    }
    
    public void setSourceIssue(Issue sourceIssue)
    {
    	actionData.setSourceIssue(sourceIssue);
    }

	
	public String getParentPageId()
    {
    	return actionData.getParentPageId();
    }
    
	public String getPageTitle()
    {
    	return actionData.getPageTitle();
    }
    
	public String getSpaceKey()
    {
    	return actionData.getSpaceKey();
    }
    
	public void setParentPageId(String parentPageId)
    {
    	actionData.setParentPageId(parentPageId);
    }
    
	public void setPageTitle(String pageTitle)
    {
    	actionData.setPageTitle(pageTitle);
    }
    
	public void setSpaceKey(String spaceKey)
    {
    	actionData.setSpaceKey(spaceKey);
    }   

	
	public void setLinkId(Long linkId)
    {
    	actionData.setLinkId(linkId);
    }

	
	public void setLinkDirection(LinkDirection linkDirection) {this.actionData.setLinkDirection(linkDirection);}

	public LinkDirection getLinkDirection() {return this.actionData.getLinkDirection();}

	public Long getLinkId() {
		return actionData.getLinkId();
	}

	
	public void setMessages(Collection<String> messages)
    {
    	actionData.setMessages(messages);
    }
    
	public void setErrorMessages(Collection<String> errorMessages)
    {
    	actionData.setErrorMessages(errorMessages);
    }
    
	/**
	 * The accessor name differs from the data's property name: this reads the data's
	 * IssueFieldDisplayConfiguration.
	 */
	public IssueFieldDisplayConfiguration getIssueFieldVisibilityData()
    {
    	return actionData.getIssueFieldDisplayConfiguration();
    }
    
	public void setIssueFieldVisibilityData(IssueFieldDisplayConfiguration issueFieldDisplayConfiguration)
    {
    	actionData.setIssueFieldDisplayConfiguration(issueFieldDisplayConfiguration);
    }
    
	public RemoteIssueFieldDisplayConfiguration getRemoteIssueFieldDisplayConfiguration()
    {
    	return actionData.getRemoteIssueFieldDisplayConfiguration();
    }
    
	public void setRemoteIssueFieldDisplayConfiguration(RemoteIssueFieldDisplayConfiguration issueFieldDisplayConfiguration)
    {
    	actionData.setRemoteIssueFieldDisplayConfiguration(issueFieldDisplayConfiguration);
    }
    
	public PageFieldDisplayConfiguration getPageFieldDisplayConfiguration()
    {
    	return actionData.getPageFieldDisplayConfiguration();
    }
    
	public void setPageFieldDisplayConfiguration(PageFieldDisplayConfiguration issueFieldDisplayConfiguration)
    {
    	actionData.setPageFieldDisplayConfiguration(issueFieldDisplayConfiguration);
    }
    
	

	/**
	 * Read-only here: this flag and isMultiCreation have no setters on the handler, so they can
	 * only be set on the data object directly.
	 */
	public boolean isWithoutCreationScreen()
    {
    	return actionData.isWithoutCreationScreen();
    }

	public boolean isMultiCreation()
    {
    	return actionData.isMultiCreation();
    }
	
}
