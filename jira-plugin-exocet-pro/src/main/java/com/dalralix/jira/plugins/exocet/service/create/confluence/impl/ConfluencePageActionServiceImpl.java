package com.dalralix.jira.plugins.exocet.service.create.confluence.impl;

import com.atlassian.fugue.Option;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluenceActionResult;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluencePageActionService;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ContentActionStatus;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.CreatePageRequest;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageExpand;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.UpdateResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This service manage the Confluence page creation or update operations.
 */
@Component
public class ConfluencePageActionServiceImpl implements ConfluencePageActionService {

	private final LogConsumerService logConsumerService;

	private final RemoteConfluenceService remoteConfluenceService;

	private final JiraAuthenticationContext jiraAuthenticationContext;

	private final MappingService mappingService;

	private final ConfluencePageLinkService confluencePageLinkService;

	/**
	 * Holds at most one pending creation per thread. A second push on the same thread before
	 * finalising replaces the first.
	 */
	private final ThreadLocal<PendingConfluenceCreationContext> pendingConfluenceCreationContextThreadLocal;

	@Autowired
	public ConfluencePageActionServiceImpl(LogConsumerService logConsumerService, RemoteConfluenceService remoteConfluenceService,
			@ComponentImport JiraAuthenticationContext jiraAuthenticationContext, MappingService mappingService,
			ConfluencePageLinkService confluencePageLinkService) {
		this.logConsumerService = logConsumerService;
		this.remoteConfluenceService = remoteConfluenceService;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.mappingService = mappingService;
		this.confluencePageLinkService = confluencePageLinkService;
		this.pendingConfluenceCreationContextThreadLocal = new ThreadLocal<PendingConfluenceCreationContext>();
	}

	/**
	 * The given confluenceTarget must be analysed, a confluence page is created to the remote space and parent. Some page's fields are defined by Jira issue's
	 * value and other by the content of the ConfluenceTarget. This operation saves the relation between the Confluence page and the Jira Issue at the end.
	 * 
	 * @param confluenceTarget
	 * @param issue
	 * @param confluencePageTargetResult
	 * @return
	 */
	@Override
	public ConfluenceActionResult processConfluencePage(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult confluencePageTargetResult) {
		// Issues not yet created are deferred. The request is parked in the thread-local and run
		// by finalisePendingPostFunctionConfluencePageCreation when the issue event arrives. Until
		// then the caller gets NO_ACTION.
		if (issue.isCreated()) {
			return processConfluencePageOperation(confluenceTarget, issue, confluencePageTargetResult);
		} else {
			pushPendingConfluenceContext(confluenceTarget, issue, confluencePageTargetResult);
			return ConfluenceActionResult.NO_ACTION;
		}
	}

	/**
	 * The given confluenceTarget must be analysed if a PageOperation is defined, a confluence page is created or updated to the remote space and parent. Some
	 * page's fields are defined by Jira issue's value and other by the content of the ConfluenceTarget. This operation saves the relation between the
	 * Confluence page and the Jira Issue at the end.
	 * 
	 * @param confluenceTarget
	 * @param issue
	 * @param confluencePageTargetResult
	 * @return
	 */
	private ConfluenceActionResult processConfluencePageOperation(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult confluencePageTargetResult) {
		// isUpdatePage allows an existing page with the same title to be updated. Otherwise a new
		// page is always requested, without any lookup.
		if (confluenceTarget.isUpdatePage()) {
			return processConfluencePageCreateOrUpdate(confluenceTarget, issue, confluencePageTargetResult);
		} else {
			return processConfluencePageCreateOnly(confluenceTarget, issue, confluencePageTargetResult);
		}
	}

	/**
	 * The page will be created, no verification done.
	 * 
	 * @param confluenceTarget
	 * @param issue
	 * @param confluencePageTargetResult
	 * @return
	 */
	private ConfluenceActionResult processConfluencePageCreateOnly(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult confluencePageTargetResult) {
		String applicationLinkId = confluencePageTargetResult.getApplicationId();

		CreatePageRequest createPageRequest = createRequest(confluencePageTargetResult);

		// mapping
		try {
			// Mapping fills the request's page content from the issue and the resolved page title
			// before anything is sent.
			mappingService.applyRemoteMapping(confluenceTarget.getInstanceId(), issue, confluenceTarget.getPageMappingDefinition(), createPageRequest.getPageContent(),
					confluencePageTargetResult.getPageTitle());
		} catch (ExocetException e) {
			// A mapping failure stops before any remote call and is returned as an ERROR with
			// NO_ACTION.
			return ConfluenceActionResult.error(getText("exocet.runtime.create.remote.page.mapping.error", e.getMessage()));
		}

		return createPage(issue, applicationLinkId, createPageRequest);
	}

	/**
	 * @param issue
	 * @param applicationLinkId
	 * @param createPageRequest
	 * @return
	 */
	private ConfluenceActionResult createPage(Issue issue, String applicationLinkId, CreatePageRequest createPageRequest) {
		// Create the new one by default
		UpdateResult createResult = remoteConfluenceService.createNewPage(applicationLinkId, createPageRequest);
		// Return result
		ConfluenceActionResult result = toActionResult(createResult);
		// A page error leaves no content, so the link is created only when a page was actually
		// saved.
		if (result.getStatus() == ContentActionStatus.NO_ACTION) {
			return result;
		}

		// Label or attachment warnings do not prevent the link.
		confluencePageLinkService.createRemoteLink(issue, createResult.getConfluenceContent().getId(), applicationLinkId);
		return result;
	}

	/**
	 * Convert UpdateResult result into ConfluenceActionResult
	 * 
	 * @param result
	 * @return
	 */
	private ConfluenceActionResult toActionResult(UpdateResult result) {
		ConfluenceActionResult.Builder actionResultBuilder = new ConfluenceActionResult.Builder();
		// A page error takes precedence: the result carries only that error and no content, even
		// if label or attachment errors were also reported.
		if (result.hasPageError()) {
			return actionResultBuilder.noAction().error(result.getPageError()).build();
		}

		if (result.isCreate()) {
			actionResultBuilder.created(result.getConfluenceContent());
		} else {
			actionResultBuilder.updated(result.getConfluenceContent());
		}

		// Label and attachment problems become warnings, while the status still reports the page
		// as created or updated.
		if (result.hasLabelError()) {
			actionResultBuilder.warning(result.getLabelError());
		}
		if (result.hasAttachmentError()) {
			actionResultBuilder.warning(result.getAttachmentError());
		}
		return actionResultBuilder.build();
	}

	/**
	 * The existence of the page is tested by the PageTitle and the SpaceKey. If the page exists so it means the configuration is defined to update the page, so
	 * this page will be updated, otherwise the page will be created.
	 * 
	 * @param confluenceTarget
	 * @param issue
	 * @param confluencePageTargetResult
	 * @return
	 */
	private ConfluenceActionResult processConfluencePageCreateOrUpdate(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult confluencePageTargetResult) {
		String applicationLinkId = confluencePageTargetResult.getApplicationId();

		// mapping
		PageContent pageContent = new PageContent();
		try {
			// Mapping runs first because the title it produces is the key for the lookup below.
			mappingService.applyRemoteMapping(confluenceTarget.getInstanceId(), issue, confluenceTarget.getPageMappingDefinition(), pageContent,
					confluencePageTargetResult.getPageTitle());
		} catch (ExocetException e) {
			return ConfluenceActionResult.error(getText("exocet.runtime.create.remote.page.mapping.error", e.getMessage()));
		}

		// Check if page exists (only if we should update)
		Option<ConfluenceContent> confluenceContentOption;
		try {
			// Lookup is by exact title within the target space. Ancestors are needed for the
			// parent check below. The other expansions come with the existing page passed to
			// updatePage.
			confluenceContentOption = remoteConfluenceService.findPageByExactTitle(applicationLinkId, confluencePageTargetResult.getSpaceKey(),
					pageContent.getTitle(), PageExpand.ANCESTORS, PageExpand.SPACE, PageExpand.VERSION, PageExpand.BODY_STORAGE, PageExpand.LABELS,
					PageExpand.ATTACHMENT);
		} catch (ExocetException e) {
			return ConfluenceActionResult.error(getText("exocet.runtime.create.remote.page.communication.error", e.getMessage()));
		}

		// page not found so we create it
		if (confluenceContentOption.isEmpty()) {

			// The content mapped above is reused rather than mapped again.
			CreatePageRequest createPageRequest = createRequest(confluencePageTargetResult);

			createPageRequest.setPageContent(pageContent);

			return createPage(issue, applicationLinkId, createPageRequest);
		}

		// page exist, test parent
		ConfluenceContent existingPage = confluenceContentOption.get();
		// We update the page only if existing page match the parent page target present parent
		if (checkExistingPageParentId(existingPage, confluencePageTargetResult.getParentPageId())) {
			// Update only when the existing page's direct parent is the target parent.
			UpdateResult updateResult = remoteConfluenceService.updatePage(applicationLinkId, existingPage, pageContent, confluenceTarget.isNotifyWatchers(),
					confluenceTarget.getUpdateComment());

			// Return result
			ConfluenceActionResult result = toActionResult(updateResult);
			if (result.getStatus() == ContentActionStatus.NO_ACTION) {
				return result;
			}

			// Linking a page that is already linked adds nothing, because createRemoteLink skips a
			// global id that already exists on the issue.
			confluencePageLinkService.createRemoteLink(issue, updateResult.getConfluenceContent().getId(), applicationLinkId);
			return result;
		} else {
			// A page with this title exists in the space but under another parent. It is left
			// unchanged and reported as a warning with NO_ACTION.
			return ConfluenceActionResult.warning(getText("exocet.runtime.update.remote.page.existing.title.error", pageContent.getTitle()));
		}
	}

	/**
	 * Returns this text with i18n format
	 *
	 * @param key
	 *            to translate
	 * @param params
	 *            translation parameter
	 * @return translation
	 */
	private String getText(final String key, final Object... params) {
		return jiraAuthenticationContext.getI18nHelper().getText(key, params);
	}

	/**
	 * Checks that the target page parent ID is the direct ancestor of the existing page.
	 * 
	 * @param page
	 *            the page to be used
	 * @param targetParentPageId
	 *            the parent page ID
	 * @return the associated result
	 */
	private boolean checkExistingPageParentId(ConfluenceContent page, String targetParentPageId) {
		// not really an error, but requires that the direct ancestor matches
		ConfluenceContent parent = getDirectAncestor(page);

		// A page with no ancestors never matches, so it is never updated.
		if (parent == null) {
			return false;
		}

		// Ids are compared as strings, and a null target parent id never matches.
		return parent.getId().equals(targetParentPageId);
	}

	/**
	 * Returns the direct page ancestor (last in the ancestors list) or null.
	 * 
	 * @param page
	 *            the page where look for the ancestor
	 * @return the found page or null
	 */
	private ConfluenceContent getDirectAncestor(ConfluenceContent page) {
		List<ConfluenceContent> ancestors = page.getAncestors();

		if (ancestors == null || ancestors.size() == 0) {
			return null;
		} else {
			// return last in list
			return ancestors.get(ancestors.size() - 1);
		}
	}

	private void pushPendingConfluenceContext(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult confluencePageTargetResult) {
		PendingConfluenceCreationContext context = new PendingConfluenceCreationContext(confluenceTarget, issue, confluencePageTargetResult);
		pendingConfluenceCreationContextThreadLocal.set(context);
	}

	/**
	 * finalise the Confluence page creation when context was pushed to the threadLocal by a PostFunction. This is done upon receiving an IssueEvent which is
	 * then verified to reference the same issue instance used to create the pending context.
	 * 
	 * @param issueEvent
	 */
	@Override
	public ConfluenceActionResult finalisePendingPostFunctionConfluencePageCreation(IssueEvent issueEvent) {
		PendingConfluenceCreationContext context = pendingConfluenceCreationContextThreadLocal.get();
		if (context != null) {
			// Cleared before the issue check, so the context is used at most once even when the
			// issue does not match.
			pendingConfluenceCreationContextThreadLocal.remove();
			// Reference comparison: the event must carry the very Issue object that was parked,
			// not just the same issue. Otherwise nothing is created and a warning is returned.
			if (issueEvent.getIssue()!=context.getSourceIssue()) {
				return new ConfluenceActionResult.Builder().noAction().warning(getText("exocet.runtime.remote.page.invalid.pending.context")).build();
			}
			// Runs the same create or update path as an already created issue, using the issue
			// that was parked.
			return processConfluencePageOperation(context.getConfluenceTarget(), context.getSourceIssue(), context.getRemotePageTargetResult());
		} else {
			// With nothing parked on this thread, the event is ignored.
			return ConfluenceActionResult.NO_ACTION;
		}
	}

	/**
	 * Only the space and the parent are set here. The page content is filled in later by mapping
	 * or by the caller.
	 */
	private CreatePageRequest createRequest(RemotePageTargetResult confluencePageTargetResult) {
		CreatePageRequest createPageRequest = new CreatePageRequest();
		createPageRequest.setSpaceKey(confluencePageTargetResult.getSpaceKey());
		createPageRequest.setParentId(confluencePageTargetResult.getParentPageId());
		return createPageRequest;
	}
}
