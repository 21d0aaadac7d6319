/*
 * Creates or updates a Confluence page from a source issue. doDefault resolves the page target
 * (application, space, parent page, title and display configuration), then either shows the input
 * form or processes the page directly when the configuration allows. When the form is submitted,
 * doValidation resolves the target again, checks space and parent page only where they were
 * displayed, and always requires a title. doExecute rebuilds the target from the action's fields.
 * doCreateRemotePage hands it to the page action service, logs the outcome, and turns the returned
 * status into a user message and a redirect or a return to the form.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.fugue.Option;
import com.atlassian.renderer.v2.components.HtmlEscaper;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluenceActionResult;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluencePageActionService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;

/**
 * Action used to create remote page.
 * 
 */
public class CreateRemotePageAction extends ExocetActionHandler
{
	private final ConfluencePageActionService confluencePageActionService;
	private final RemotePageTargetResolutionService remotePageTargetResolutionService;
	private final LogConsumerService logConsumerService;
	
	public CreateRemotePageAction(final ConfluencePageActionService confluencePageActionService,
			final RemotePageTargetResolutionService remotePageTargetResolutionService,
			final LogConsumerService logConsumerService)
	{
		this.confluencePageActionService = confluencePageActionService;
		this.remotePageTargetResolutionService = remotePageTargetResolutionService;
		this.logConsumerService = logConsumerService;
	}
	
	/**
	 * View name for the input form; doCreateRemotePage also returns this same string literally
	 * when processing fails with errors.
	 */
	@Override
	protected String getInput()
	{
		return "input-remote-page";
	}
	
	@Override
	public String doDefault() throws Exception
	{
		final Option<RemotePageTargetResult> remotePageResult = addActionParameters();
		if (remotePageResult.isEmpty())
		{
			return ERROR;
		}

		final RemotePageTargetResult result = remotePageResult.get();
		// Errors reported by a successful resolution do not stop the flow: they are queued, and
		// the form is still shown or the page still processed.
		if ((result.getErrorMessages() != null) && !result.getErrorMessages().isEmpty())
		{
			for (final String errorMsg : result.getErrorMessages())
			{
				addErrorMessage(errorMsg);
			}
		}
		
    	setMessages(result.getMessages());
		setApplicationId(result.getApplicationId());
		setSpaceKey(result.getSpaceKey());
		setParentPageId(result.getParentPageId());
		setPageTitle(result.getPageTitle());
		setPageFieldDisplayConfiguration(result.getPageFieldDisplayConfiguration());
		
		if (result.getPageFieldDisplayConfiguration().canSkipCreateScreen())
		{
			return doCreateRemotePage(result);
		}
		
		return getInput();
	}

	/**
	 * A resolution exception yields four hint messages and a contact-administrator message; an
	 * empty result yields one unexpected-target message. Both cases return Option.none().
	 */
	private Option<RemotePageTargetResult> addActionParameters()
	{
		final Option<RemotePageTargetResult> remotePageResult;
		try
		{
			remotePageResult = remotePageTargetResolutionService.resolveRemotePageTarget(getOperation(), getSourceIssue());
		}
		catch (final ExocetException e)
		{
			// Show explicit hints to the user
			addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint1"));
			addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint2"));
			addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint3"));
			addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint4"));
			addErrorMessage(getText("exocet.runtime.operation.contact.administrator"));
			return Option.none();
		}
		
		if (remotePageResult.isEmpty())
		{
			addErrorMessage(getText("exocet.runtime.unexpected.operation.target"));
			return Option.none();
		}
		
		return remotePageResult;
	}
	
    @Override
    public void doValidation()
    {
		final Option<RemotePageTargetResult> remotePageTargetResultOption = addActionParameters();
    	if (remotePageTargetResultOption.isEmpty())
    	{
    		return;
    	}
    	
    	// Save information to be re-used in doExecute (values input by the user)
    	final RemotePageTargetResult result = remotePageTargetResultOption.get();
    	setApplicationId(result.getApplicationId());
    	// The display configuration is stored here, unlike in the issue action, because doExecute
    	// copies it into the rebuilt result.
    	setPageFieldDisplayConfiguration(result.getPageFieldDisplayConfiguration());
    	
    	// Validate space key
    	if (result.getPageFieldDisplayConfiguration().isDisplaySpaceInput())
    	{
    		if (getSpaceKey() == null)
    		{
    			addError("spaceKey", getText("exocet.runtime.remote.confluence.missing.space"));
    		}
    	}
    	else
    	{
    		setSpaceKey(result.getSpaceKey());
    	}
    	
    	// Validate parent page ID
    	if (result.getPageFieldDisplayConfiguration().isDisplayParentPageInput())
    	{
    		if (getParentPageId() == null)
    		{
    			addError("parentPageId", getText("exocet.runtime.remote.confluence.missing.parent.page"));
    		}
    	}
    	else
    	{
    		setParentPageId(result.getParentPageId());
    	}
    	
    	// Validate page title (must be input by the user)
    	if (getPageTitle() == null || getPageTitle().trim().length() == 0)
    	{
    		addError("pageTitle", getText("exocet.runtime.remote.confluence.missing.page.title"));
    	}
    }
    
    @Override
    public String doExecute() throws Exception
    {
    	// Reuse action parameters from last step
    	final RemotePageTargetResult remotePageTargetResult = new RemotePageTargetResult();
    	remotePageTargetResult.setApplicationId(getApplicationId());
    	remotePageTargetResult.setPageFieldDisplayConfiguration(getPageFieldDisplayConfiguration());
    	remotePageTargetResult.setSpaceKey(getSpaceKey());
    	remotePageTargetResult.setParentPageId(getParentPageId());
    	remotePageTargetResult.setPageTitle(getPageTitle());
    	
    	return doCreateRemotePage(remotePageTargetResult);
    }

	private String doCreateRemotePage(final RemotePageTargetResult remotePageTargetResult)
	{
		final ConfluenceActionResult result = confluencePageActionService.processConfluencePage((ConfluenceTarget) getOperation().getTarget(), getSourceIssue(), remotePageTargetResult);
		final ConfluenceContent remotePage = result.getConfluenceContent();

		// Each severity is logged one level lower for infos and warnings: infos at DEBUG and
		// warnings at INFO, while errors stay at ERROR.
		result.logInfos(logConsumerService, LogConsumerService.LogLevel.DEBUG);
		result.logWarnings(logConsumerService, LogConsumerService.LogLevel.INFO);
		result.logErrors(logConsumerService, LogConsumerService.LogLevel.ERROR);

		switch (result.getStatus())
		{
			case CREATED:
				logConsumerService.debug("Confluence page %s successfully created by operation %s from issue %s", remotePage.getId(), getOperation().getName(), getSourceIssue().getKey());
				if (result.hasWarnings())
				{
					// The page title is HTML-escaped before it goes into the message; the display
					// link is passed as is.
					addUserWarningMessage(getText("exocet.runtime.remote.confluence.target.page.created.warning",
							HtmlEscaper.escapeAll(remotePage.getTitle(), false),
							remotePage.getDisplayLink(),
							serialise(result.getWarnings())));
				}
				else
				{
					addUserSuccessMessage(getText("exocet.runtime.remote.confluence.target.page.created.success",
							HtmlEscaper.escapeAll(remotePage.getTitle(), false),
							remotePage.getDisplayLink()));
				}
				break;
			case UPDATED:
				logConsumerService.debug("Confluence page %s successfully updated by operation %s from issue %s", remotePage.getId(), getOperation().getName(), getSourceIssue().getKey());
				if (result.hasWarnings())
				{
					addUserWarningMessage(getText("exocet.runtime.remote.confluence.target.page.updated.warning",
							HtmlEscaper.escapeAll(remotePage.getTitle(), false),
							remotePage.getDisplayLink(),
							serialise(result.getWarnings())));
				}
				else
				{
					addUserSuccessMessage(getText("exocet.runtime.remote.confluence.target.page.updated.success",
							HtmlEscaper.escapeAll(remotePage.getTitle(), false),
							remotePage.getDisplayLink()));
				}
				break;
			// Any other status: errors keep the user on the input view without returnComplete,
			// while warnings or infos still redirect. Only the first present category (errors,
			// then warnings, then infos) is shown.
			default:
				if (result.hasErrors())
				{
					addUserErrorMessage(getText("exocet.runtime.create.remote.page.error"), serialise(result.getErrors()));
					// Still on the creation page
					return "input-remote-page";
				}
				else if (result.hasWarnings())
				{
					addUserWarningMessage(getText("exocet.runtime.create.remote.page.warning"), serialise(result.getWarnings()));
				}
				else if (result.hasInfos())
				{
					addUserInfoMessage(getText("exocet.runtime.create.remote.page.info"), serialise(result.getInfos()));
				}
		}

		// Reached for CREATED, UPDATED, and non-error default outcomes; redirects to the source
		// issue's browse page.
		return returnComplete("/browse/" + getSourceIssue().getKey());
	}
}
