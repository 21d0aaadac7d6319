/*
 * Creates issues in a remote Jira target from a source issue, in one request or two. doDefault
 * resolves the target, copies the resolved values into the action's fields, and then either shows
 * the input form or creates at once when the display configuration allows the screen to be
 * skipped. When the form is submitted, doValidation resolves the target again and checks only the
 * inputs the form displayed. doExecute then rebuilds a target result from the action's fields and
 * creates the issue. Creation makes one issue per source field value when the Jira target is set
 * for multi creation, and one issue otherwise.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.service.create.jira.MultiIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.postmethod.response.RemoteIssue;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Action used to create remote issues.
 * 
 */
@SuppressWarnings({ "serial" })
public class CreateRemoteIssueAction extends ExocetActionHandler
{
	private final RemoteJiraIssueCreateService remoteJiraIssueCreateService;
	private final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService;
	private final MultiIssueCreateService multiIssueCreateService;
	private final LogConsumerService logConsumerService;
	
	public CreateRemoteIssueAction(final RemoteJiraIssueCreateService remoteJiraIssueCreateService, 
			final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService,
			final MultiIssueCreateService multiIssueCreateService,
			final LogConsumerService logConsumerService)
	{
		this.remoteJiraIssueCreateService = remoteJiraIssueCreateService;
		this.remoteIssueTargetResolutionService = remoteIssueTargetResolutionService;
		this.multiIssueCreateService = multiIssueCreateService;
		this.logConsumerService = logConsumerService;
	}
	
	// Name of the view that renders the input form; doDefault returns it when the form must be
	// shown.
	@Override
	protected String getInput()
	{
		return "input-remote-issue";
	}
	
	@Override
	public String doDefault() throws Exception
	{
		// An empty Option means addActionParameters has already queued an error message, so this
		// only needs to return ERROR.
		final Option<RemoteIssueTargetResult> remoteIssueResult = addActionParameters();
		if (remoteIssueResult.isEmpty())
		{
			return ERROR;
		}

		// Display the input form to the user
		final RemoteIssueTargetResult result = remoteIssueResult.get();
		
        // Relevant operation infos
		setMessages(result.getMessages());
        setErrorMessages(result.getErrorMessages());

		setApplicationId(result.getApplicationId());
        setProjectId(result.getProjectId());
        setCategoryId(result.getCategoryId());
        setIssueTypeId(result.getIssueTypeId());
        setHasLink(result.isHasLink());
        
        setRemoteIssueFieldDisplayConfiguration(result.getRemoteIssueFieldDisplayConfiguration());
		
		// When no input is needed, the resolved result goes straight to creation, so doValidation
		// and doExecute are never reached on this path.
		if (result.getRemoteIssueFieldDisplayConfiguration().canSkipCreateScreen())
		{
			return doCreateRemoteIssue(result);
		}
		
		return getInput();
	}

	// Turns both an empty resolution and an ExocetException into a queued error message plus
	// Option.none(), so callers only have to test isEmpty.
	private Option<RemoteIssueTargetResult> addActionParameters()
	{
		try
		{
			final Option<RemoteIssueTargetResult> remoteIssueResult = remoteIssueTargetResolutionService.resolveRemoteIssueTarget(getOperation(), getSourceIssue());
			if (remoteIssueResult.isEmpty())
			{
				addErrorMessage(getText("exocet.runtime.unexpected.operation.target"));
			}
			
			return remoteIssueResult;
		}
		catch (final ExocetException e)
		{
			addErrorMessage(e.getSingleErrorMessage());
			return Option.none();
		}
	}
	
    @Override
    public void doValidation()
    {
    	// Resolution is repeated on submit rather than reusing doDefault's result; if it fails,
    	// the error is already queued and no field checks run.
    	final Option<RemoteIssueTargetResult> remoteIssueTargetResultOption = addActionParameters();
    	if (remoteIssueTargetResultOption.isEmpty())
    	{
    		return;
    	}

    	final RemoteIssueTargetResult result = remoteIssueTargetResultOption.get();
    	
    	setApplicationId(result.getApplicationId());

    	// A displayed project input must have been submitted; a hidden one is always taken from
    	// the resolved target, overriding any submitted value.
    	if (result.getRemoteIssueFieldDisplayConfiguration().isDisplayProjectInput())
    	{
    		if (getProjectId() == null)
    		{
    			addError("projectId", getText("exocet.runtime.local.jira.missing.project"));
    		}
    	}
    	else
    	{
    		setProjectId(result.getProjectId());
    	}
    	
    	if (result.getRemoteIssueFieldDisplayConfiguration().isDisplayIssueTypeInput())
    	{
    		if (getIssueTypeId() == null)
    		{
    			addError("issueTypeId", getText("exocet.runtime.local.jira.missing.issue.type"));
    		}
    	}
    	else
    	{
    		setIssueTypeId(result.getIssueTypeId());
    	}
    	
    	// hasLink is replaced only when the link input was hidden; a displayed link input is
    	// accepted as submitted, with no check.
    	if (!result.getRemoteIssueFieldDisplayConfiguration().isDisplayLinkInput())
    	{
    		setHasLink(result.isHasLink());
    	}
    }
    
    @Override
    public String doExecute() throws Exception
    {
    	// Only application, project, issue type and link flag are carried into the new result;
    	// category and display configuration are not copied.
    	final RemoteIssueTargetResult remoteIssueTargetResult = new RemoteIssueTargetResult();
    	remoteIssueTargetResult.setApplicationId(getApplicationId());
    	remoteIssueTargetResult.setProjectId(getProjectId());
    	remoteIssueTargetResult.setIssueTypeId(getIssueTypeId());
    	remoteIssueTargetResult.setHasLink(isHasLink());

    	return doCreateRemoteIssue(remoteIssueTargetResult);
    }
    
    private String doCreateRemoteIssue(final RemoteIssueTargetResult remoteIssueTargetResult)
    {
        // Any target that is not a JiraTarget ends in a user error and an ERROR completion.
        if (getOperation().getTarget() instanceof JiraTarget)
        {
            final JiraTarget jiraTarget = (JiraTarget) getOperation().getTarget();
            if (jiraTarget.isMultiCreation())
            {
                return createMultiIssues(jiraTarget, remoteIssueTargetResult);
            }
            else
            {
                return createSingleRemoteIssue(remoteIssueTargetResult, jiraTarget);
            }

        }
        else
        {
            addUserErrorMessage(getText("exocet.runtime.unexpected.operation.target"));
            return returnComplete(ERROR);
        }
    }

    private String createMultiIssues(final JiraTarget jiraTarget, final RemoteIssueTargetResult remoteIssueTargetResult)
    {
        // A null collection is treated as a missing source value; an empty collection loops zero
        // times, leaves the success map empty and so ends in ERROR.
        final Collection<String> sourceValues = multiIssueCreateService.applyFieldValue(jiraTarget.getMultiCreationSourceId(), getSourceIssue());
        if (sourceValues == null)
        {
            return super.processEmptySourceError(IssueFieldConstants.getFieldIdsToLabels().get(jiraTarget.getMultiCreationSourceId()), logConsumerService);
        }
        else
        {
            // key=created issue key, value=created issue URL
            final Map<String, String> creationSuccessMap = new TreeMap<String, String>();
            final List<String> creationErrors = Lists.newArrayList();
            // Each value is passed through the template into a FieldMappingData for the target
            // field; one failed creation is recorded and the loop moves on. The TreeMap iterates
            // keys in string order, so "ABC-10" comes before "ABC-9".
            for (final String sourceValue : sourceValues)
            {
                final FieldMappingData fieldData = new FieldMappingData(multiIssueCreateService.getSourceWithTemplate(sourceValue, jiraTarget.getMultiCreationTemplate()),
                        jiraTarget.getMultiCreationTargetId());
                try
                {
                    final RemoteIssue result = remoteJiraIssueCreateService.createRemoteIssue(jiraTarget, getSourceIssue(), remoteIssueTargetResult, fieldData);
                    creationSuccessMap.put(result.getKey(), result.getUrl());
                }
                catch (final ExocetException e)
                {
                    creationErrors.add(getCreationError(e.getErrorCollection(), logConsumerService));
                }
            }
            showResultMessage(creationSuccessMap, creationErrors);
            // Any success redirects to the source issue even if other values failed; for example,
            // 3 values with 1 created and 2 failed still redirect. Only when all fail is ERROR
            // returned.
            if (creationSuccessMap.size() == 0)
            {
                return returnComplete(ERROR);
            }
            else
            {
                return returnComplete("/browse/" + getSourceIssue().getKey());
            }
        }
    }

    private String createSingleRemoteIssue(final RemoteIssueTargetResult remoteIssueTargetResult, final JiraTarget jiraTarget)
    {
        try
        {
        	// Passes null where multi creation passes a FieldMappingData.
        	final RemoteIssue remoteIssue = remoteJiraIssueCreateService.createRemoteIssue(jiraTarget, getSourceIssue(), remoteIssueTargetResult, null);
        	addUserSuccessMessage(getText("exocet.runtime.remote.jira.target.issue.created.success", remoteIssue.getKey(), remoteIssue.getUrl()));
        	return returnComplete("/browse/" + getSourceIssue().getKey());
        }
        catch (final ExocetException e)
        {
        	// Field-level errors are folded into global messages so that they all appear in the
        	// single user error message.
        	addUserErrorMessage(getText("exocet.runtime.create.remote.issue.error"), serialise(ExocetErrorCollection.fieldErrorToGlobal(e.getErrorCollection()).getErrorMessages()));
        	return returnComplete(ERROR);
        }
    }
}
