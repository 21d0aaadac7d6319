/*
 * Clones a Jira issue through IssueService validation and creation. It can then link the clone
 * back to its source, clone chosen sub-tasks under the new issue, and recreate chosen inward and
 * outward links. The entry cloneIssue builds input parameters with
 * cloneIssueToIssueInputParameters, where the mapping service fills visible fields. It then
 * creates the issue in processCreateValidationResult, which applies the remaining fields and saves
 * again, and after that runs createSubTask and createLinksToOriginalIssue in that order. Links are
 * chosen by comparing each one against string keys built from a prefix, the link type id and the
 * other end's issue id.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.create.jira.CloneService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloneServiceImpl implements CloneService {

	private final IssueManager issueManager;
	private final IssueLinkManager issueLinkManager;

	private final IssueLinkService issueLinkService;
	private final IssueService issueService;
	private final SubTaskManager subTaskManager;

	// Exocet
	private final MappingService mappingService;
	private final IssueFactory issueFactory;

	@Autowired
	public CloneServiceImpl(@ComponentImport IssueManager issueManager, @ComponentImport IssueLinkManager issueLinkManager,
			@ComponentImport IssueService issueService, @ComponentImport SubTaskManager subTaskManager,
			@ComponentImport IssueLinkService issueLinkService, MappingService mappingService,
			@ComponentImport IssueFactory issueFactory) {
		this.issueManager = issueManager;
		this.issueLinkManager = issueLinkManager;
		this.issueService = issueService;
		this.subTaskManager = subTaskManager;
		this.issueLinkService = issueLinkService;

		this.mappingService = mappingService;
		this.issueFactory = issueFactory;
	}

	/**
	 * Returns Right with the new issue only when the clone and every selected sub-task were
	 * created; otherwise Left with the errors.
	 */
	@Override
	public Either<ErrorCollection, MutableIssue> cloneIssue(Issue sourceIssue, String summary, ApplicationUser user, IssueLinkType cloneIssueLinkType,
			Collection<Long> selectedSubTasks, Collection<String> selectedLinks) {
		try {
			// If validation or creation fails here, the ExocetException skips the clone link,
			// sub-tasks and links entirely.
			MutableIssue createdIssue = cloneIssue(sourceIssue, summary, user);

			// Lien de clone
			if (cloneIssueLinkType != null) {
				// Set sourceId to the new cloned issue
				// Set desId to the old cloned issue
				issueLinkManager.createIssueLink(createdIssue.getId(), sourceIssue.getId(), cloneIssueLinkType.getId(), null, user);
			}

			// cloner sous taches
			Option<ErrorCollection> subTaskErrors = createSubTask(sourceIssue, createdIssue, selectedSubTasks, user);
			// clone liens
			createLinksToOriginalIssue(getInwardLinks(sourceIssue, selectedLinks), getOutwardLinks(sourceIssue, selectedLinks), createdIssue, user);

			// A selected sub-task that could not be cloned is reported; the clone itself is kept.
			if (subTaskErrors.isDefined()) {
				// By now the clone, its clone link and the copied links are already stored, so
				// this Left reports sub-task errors while the created issue reference is not
				// returned.
				return Either.left(subTaskErrors.get());
			}
			return Either.right(createdIssue);
		} catch (ExocetException e) {
			// Raised only by the main clone, before anything else is written.
			return Either.left(e.getErrorCollection());
		} catch (CreateException e) {
			// In this try only createIssueLink declares CreateException, so the clone already
			// exists when this branch runs.
			return ExocetErrorCollection.error(e.getMessage()).toLeft();
		}

	}

	/**
	 * Inward links are matched on their source id, because the source is the other end of an
	 * inward link.
	 */
	private List<IssueLink> getInwardLinks(Issue sourceIssue, Collection<String> selectedLinks) {
		return getLinks(true, issueLinkManager.getInwardLinks(sourceIssue.getId()), "LinkCheckIn_", selectedLinks);
	}

	/**
	 * Outward links are matched on their destination id, the other end of an outward link.
	 */
	private List<IssueLink> getOutwardLinks(Issue sourceIssue, Collection<String> selectedLinks) {
		return getLinks(false, issueLinkManager.getOutwardLinks(sourceIssue.getId()), "LinkCheckOut_", selectedLinks);
	}

	/**
	 * Keeps only the links whose key is in selectedLinks; a null or empty links list gives an
	 * empty result without reading selectedLinks.
	 */
	private List<IssueLink> getLinks(boolean isInward, List<IssueLink> links, String prefix, Collection<String> selectedLinks) {
		List<IssueLink> result = new ArrayList<IssueLink>();
		if (links != null && links.size() > 0) {
			for (IssueLink l : links) {
				String key = null;
				if (isInward) {
					key = generateKey(prefix, l.getLinkTypeId(), l.getSourceId());
				} else {
					key = generateKey(prefix, l.getLinkTypeId(), l.getDestinationId());
				}
				if (selectedLinks.contains(key)) {
					result.add(l);
				}
			}
		}
		return result;
	}

	/**
	 * For example, prefix "LinkCheckIn_", type id 10000 and issue id 10200 give
	 * "LinkCheckIn_10000_10200"; a null id is appended as "null".
	 */
	private String generateKey(String prefix, Long issueLinkTyeId, Long issueId) {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix).append(issueLinkTyeId).append("_").append(issueId);
		return sb.toString();
	}

	/**
	 * Walks the source parent's sub-tasks and clones only those whose ids are in selectedSubTasks,
	 * so a null or empty selection clones none. Each failure is added to one collection and the
	 * loop goes on, so a bad sub-task does not stop the others; toOption wraps what was collected.
	 */
	public Option<ErrorCollection> createSubTask(Issue sourceParent, Issue targetParent, Collection<Long> selectedSubTasks, ApplicationUser user) {

		final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

		final Collection<Issue> subTasks = sourceParent.getSubTaskObjects();

		for (final Issue subTask : subTasks) {
			if (selectedSubTasks != null && selectedSubTasks.size() > 0 && selectedSubTasks.contains(subTask.getId())) {
				try {
					// Validated as a sub-task of targetParent, so the clone is created under the
					// new parent, not the old one.
					final MutableIssue subTaskCloneResult = cloneSubTaskIssue(subTask, targetParent, user);
					// If this link fails with CreateException, the sub-task clone already exists
					// and only the message is recorded.
					subTaskManager.createSubTaskIssueLink(targetParent, subTaskCloneResult, user);
				} catch (ExocetException e) {
					errorCollection.addErrorCollection(e.getErrorCollection());
				} catch (CreateException e) {
					errorCollection.addErrorMessage(e.getMessage());
				}
			}
		}

		return errorCollection.toOption();
	}

	/**
	 * A source that is itself a sub-task is validated as a sub-task of the same parent, so the
	 * clone is its sibling.
	 */
	private MutableIssue cloneIssue(final Issue sourceIssue, String summary, ApplicationUser user) throws ExocetException {
		IssueInputParameters issueInputParameters = cloneIssueToIssueInputParameters(sourceIssue, user);

		// A null or blank summary such as "  " trims to empty, so the summary set by the mapping
		// service stays.
		if (Strings.nullToEmpty(summary).trim().length() > 0) {
			issueInputParameters.setSummary(summary);
		}

		IssueService.CreateValidationResult createValidationResult = null;
		if (sourceIssue.isSubTask()) {
			createValidationResult = issueService.validateSubTaskCreate(user, sourceIssue.getParentId(), issueInputParameters);
		} else {
			createValidationResult = issueService.validateCreate(user, issueInputParameters);
		}
		return processCreateValidationResult(createValidationResult, sourceIssue, user);
	}

	/**
	 * Clone a subtask
	 * 
	 * @param sourceIssue
	 *            The subtask to clone
	 * @param parentIssue
	 *            The new parent task
	 */
	private MutableIssue cloneSubTaskIssue(final Issue sourceIssue, Issue parentIssue, ApplicationUser user) throws ExocetException {
		final IssueInputParameters parametersResult = cloneIssueToIssueInputParameters(sourceIssue, user);
		final IssueService.CreateValidationResult createValidationResult = issueService.validateSubTaskCreate(user, parentIssue.getId(), parametersResult);
		return processCreateValidationResult(createValidationResult, sourceIssue, user);
	}

	/**
	 * Creation runs only after validation passes; either failure throws ExocetException carrying
	 * Jira's own error collection for the caller.
	 */
	private MutableIssue processCreateValidationResult(final IssueService.CreateValidationResult createValidationResult, final Issue sourceIssue,
			ApplicationUser user) throws ExocetException {
		if (createValidationResult.isValid()) {
			IssueService.IssueResult issueResult = issueService.create(user, createValidationResult);

			if (issueResult.isValid()) {
				final MutableIssue targetIssue = issueResult.getIssue();

				// Fields that were not set through the input parameters are copied onto the
				// created issue here, which is why a second save follows.
				mappingService.applyNotVisibleFieldsClone(user, sourceIssue, targetIssue);
				// The last argument is sendMail, so this update fires an ISSUE_UPDATED event with
				// notifications.
				issueManager.updateIssue(user, targetIssue, EventDispatchOption.ISSUE_UPDATED, true);

				return targetIssue;
			} else {
				throw new ExocetException(issueResult.getErrorCollection());
			}
		} else {
			throw new ExocetException(createValidationResult.getErrorCollection());
		}
	}

	/**
	 * @return Input parameters for creating a clone of the source issue
	 */
	private IssueInputParameters cloneIssueToIssueInputParameters(final Issue sourceIssue, ApplicationUser user) throws ExocetException {
		final IssueInputParameters parameters = issueService.newIssueInputParameters();
		// Fields that the mapping service does not set take their defaults instead of failing
		// validation as missing.
		parameters.setApplyDefaultValuesWhenParameterNotProvided(true);

		// This issue from the factory only gives the mapping service a project and issue type to
		// work against; this method does not create or save it.
		final MutableIssue targetIssue = issueFactory.getIssue();
		targetIssue.setProjectObject(sourceIssue.getProjectObject());
		targetIssue.setIssueTypeObject(sourceIssue.getIssueTypeObject());

		mappingService.applyVisibleFieldsClone(user, sourceIssue, targetIssue, parameters);

		// Read after the mapping call, so the parameters follow whatever project and issue type
		// targetIssue holds once mapping is done.
		parameters.setProjectId(targetIssue.getProjectObject().getId());
		parameters.setIssueTypeId(targetIssue.getIssueTypeObject().getId());

		return parameters;
	}

	/**
	 * Recreates each selected link on the clone with the same type and direction toward the same
	 * other issue. A link whose validation fails is skipped silently and reported nowhere.
	 */
	private void createLinksToOriginalIssue(List<IssueLink> inwardIssueLinks, List<IssueLink> outwardIssueLinks, Issue cloneIssueId,
			ApplicationUser loginUser) {

		// Refilled with a fresh one-element list for each link, so keys never carry over between
		// iterations.
		List<String> issueKeys = null;

		for (IssueLink issueLink : outwardIssueLinks) {
			// Get cloned issue as a link to the new Cloned Issue

			Issue destinationIssue = issueLink.getDestinationObject();

			issueKeys = new ArrayList<String>();
			issueKeys.add(destinationIssue.getKey());

			IssueLinkService.AddIssueLinkValidationResult result = issueLinkService.validateAddIssueLinks(loginUser, cloneIssueId, issueLink.getLinkTypeId(),
					Direction.OUT, issueKeys, false);
			if (result.isValid()) {
				issueLinkService.addIssueLinks(loginUser, result);
			}
		}

		for (IssueLink issueLink : inwardIssueLinks) {
			// Get clone issue as a link to the same issue

			Long issueLinkId = issueLink.getLinkTypeId();
			Issue sourceIssue = issueLink.getSourceObject();

			// An inward link that is one of that issue's sub-task links is skipped; sub-task
			// parentage for clones comes from sub-task creation, not from copying links.
			List<IssueLink> subtasksLink = subTaskManager.getSubTaskIssueLinks(sourceIssue.getId());
			if (subtasksLink != null && subtasksLink.size() > 0) {
				if (subtasksLink.contains(issueLink))
					continue;
			}

			issueKeys = new ArrayList<String>();
			issueKeys.add(sourceIssue.getKey());

			// The clone takes the place of the destination, so Direction.IN keeps the source issue
			// pointing at it as before.
			IssueLinkService.AddIssueLinkValidationResult result = issueLinkService.validateAddIssueLinks(loginUser, cloneIssueId, issueLink.getLinkTypeId(),
					Direction.IN, issueKeys, false);
			if (result.isValid()) {
				issueLinkService.addIssueLinks(loginUser, result);
			}
		}
	}

}
