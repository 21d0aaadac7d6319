/*
 * Creates a local Jira issue from a source issue and then runs the follow-up tasks configured on a
 * JiraTarget. createLocalIssue resolves an unsaved target issue, builds IssueInputParameters,
 * applies the visible field mapping and epic link, validates and creates the issue, links a
 * sub-task to its parent, and then hands a PostIssueCreationContext to finaliseIssueCreateTasks.
 * That step applies the non-visible field mapping, copies links, attachments, comments and
 * Confluence links, creates the configured source/target link, updates source fields and persists
 * the modified target fields. Errors come back as an Either left or an Option some rather than as
 * exceptions.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.attachment.CreateAttachmentParamsBean;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.AttachmentUtils;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.util.AttachmentException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.service.create.confluence.impl.ConfluencePageLinkService;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of {@link JiraIssueCreateService}.
 */
@Component
public class JiraIssueCreateServiceImpl implements JiraIssueCreateService {

	/**
	 * Receives warnings for issue links that are skipped or fail while being copied; these cases
	 * are logged and never stop creation.
	 */
	private final LogConsumerService logConsumerService;

	private final AttachmentManager attachmentManager;

	private final IssueManager issueManager;

	private final IssueService issueService;
	
	private final IssueLinkManager issueLinkManager;
	
	private final IssueLinkTypeManager issueLinkTypeManager;

	private final CommentManager commentManager;

	private final MappingService mappingService;

	private final ConfluencePageLinkService confluencePageLinkService;
	
	private final PermissionManager permissionManager;
	
	private final LocalIssueTargetResolutionService localIssueTargetResolutionService;

	private final SubTaskManager subTaskManager;

	private final JiraAuthenticationContext authenticationContext;

	private final SoftwareAccessService softwareAccessService;

	@Autowired
	public JiraIssueCreateServiceImpl(LogConsumerService logConsumerService,
									  @ComponentImport AttachmentManager attachmentManager,
									  @ComponentImport IssueManager issueManager,
									  @ComponentImport IssueService issueService,
									  @ComponentImport IssueLinkManager issueLinkManager,
									  @ComponentImport IssueLinkTypeManager issueLinkTypeManager,
									  MappingService mappingService,
									  @ComponentImport CommentManager commentManager,					
									  ConfluencePageLinkService confluencePageLinkService,
									  @ComponentImport PermissionManager permissionManager,
									  LocalIssueTargetResolutionService localIssueTargetResolutionService,
									  @ComponentImport SubTaskManager subTaskManager,
									  @ComponentImport JiraAuthenticationContext authenticationContext,
									  SoftwareAccessService softwareAccessService) {
		this.logConsumerService = logConsumerService;
		this.attachmentManager = attachmentManager;
		this.issueManager = issueManager;
		this.issueService = issueService;
		this.issueLinkManager = issueLinkManager;
		this.permissionManager = permissionManager;
		this.confluencePageLinkService = confluencePageLinkService;
		this.issueLinkTypeManager = issueLinkTypeManager;
		this.mappingService = mappingService;
		this.commentManager = commentManager;
		this.localIssueTargetResolutionService = localIssueTargetResolutionService;
		this.subTaskManager = subTaskManager;
		this.authenticationContext = authenticationContext;
		this.softwareAccessService = softwareAccessService;

	}

	/**
	 * Fills the given holder in place for a create screen. The field mapping runs first and the
	 * epic link step second, so an epic link entry replaces any mapped value under the same field
	 * id. Returns none on success, or the errors of the first ExocetException.
	 */
	@Override
	public Option<ErrorCollection> populateIssueCreateFieldValuesHolder(final JiraTarget jiraTarget,
																		final Issue sourceIssue,
																		final Issue targetIssue,
																		final Map<String, Object> fieldValuesHolder,
																		final Long selectedLinkId) {
		try {
			mappingService.applyVisibleFieldsMapping(authenticationContext.getLoggedInUser(), jiraTarget, sourceIssue,
					targetIssue, fieldValuesHolder);
			/* Populate epic link if the source issue is an epic linked through the epic link type */
			populateEpicLinkIfNecessary(jiraTarget, sourceIssue, fieldValuesHolder, selectedLinkId);
		} catch (final ExocetException e) {
			return Option.some(e.getErrorCollection());
		}

		return Option.none();
	}

	/**
	 * Returns the same map it was given after adding the epic link entry, so createLocalIssue can
	 * call it inline when setting the holder.
	 */
	private Map<String, Object> getPopulatedMapWithEpicLink(final JiraTarget jiraTarget, final Issue sourceIssue, final Map<String, Object> fieldValuesHolder, final Long selectedLinkId) {
		populateEpicLinkIfNecessary(jiraTarget, sourceIssue, fieldValuesHolder, selectedLinkId);
		return fieldValuesHolder;
	}

	/**
	 * A non-null selectedLinkId takes priority over the target's configured link id. The epic link
	 * field is filled only when the source is an epic and the chosen link type is the epic link
	 * type. Example: with selectedLinkId null, the configured id is the epic link type and the
	 * source is epic KEY-1, so the holder maps the epic link field id to params holding ["KEY-1"].
	 */
	private void populateEpicLinkIfNecessary(final JiraTarget jiraTarget, final Issue sourceIssue, final Map<String, Object> fieldValuesHolder, final Long selectedLinkId) {
		Long linkId = selectedLinkId;
		if (linkId == null) {
			linkId = jiraTarget.getLinkId();
		}

		final String sourceIssueTypeId = sourceIssue.getIssueTypeId();
		if (softwareAccessService.isEpicIssueType(sourceIssueTypeId) && softwareAccessService.isEpicLinkType(linkId)) {
			// Populating the epic link field
			final CustomField epicLinkCustomField = softwareAccessService.getEpicLinkCustomField();
			// If no epic link custom field is found, the holder is left unchanged and no error is
			// reported.
			if (epicLinkCustomField != null) {
				final CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(epicLinkCustomField, Lists.newArrayList(sourceIssue.getKey()));
				fieldValuesHolder.put(epicLinkCustomField.getId(), paramsFromIssue);
			}
		}
	}


	/**
	 * Create local mode target issue.
	 */
	@Override
	public Either<ErrorCollection, MutableIssue> createLocalIssue(final ApplicationUser currentUser,
																  final LocalIssueTargetResult localIssueTargetResult,
																  final JiraTarget jiraTarget,
																  final Issue sourceIssue,
																  final FieldMappingData multiCreationFieldMappingData,
																  final boolean fromPostFunction,
																  final Long selectedLinkId) {
		// The resolution service supplies an unsaved issue carrying the target project and type;
		// its errors are passed straight through.
		Either<ErrorCollection, MutableIssue> targetIssueResult = localIssueTargetResolutionService.createTargetIssue(localIssueTargetResult);

		if (targetIssueResult.isLeft()) {
			return Either.left(targetIssueResult.left().get());
		}

		MutableIssue targetIssue = targetIssueResult.right().get();

		// Issue creation
		IssueInputParameters targetIssueInputParams = createTargetIssueInputParameters(sourceIssue, targetIssue, fromPostFunction);


		// The mapping writes into the input parameters. Afterwards their field values holder is
		// copied into a new HashMap, the epic link is added, and the map is set back before
		// validation.
		try {
			mappingService.applyVisibleFieldsMapping(currentUser, jiraTarget, sourceIssue, targetIssue, targetIssueInputParams, multiCreationFieldMappingData);
		} catch (ExocetException e) {
			return Either.left(e.getErrorCollection());
		}

		/* Populate epic link if the source issue is an epic linked through the epic link type */
		targetIssueInputParams.setFieldValuesHolder(getPopulatedMapWithEpicLink(jiraTarget, sourceIssue, Maps.newHashMap(targetIssueInputParams.getFieldValuesHolder()), selectedLinkId));

		// validate and create
		IssueService.CreateValidationResult validationResult;
		// Sub-task validation uses the source issue's id as the parent id, so a sub-task target
		// always becomes a child of the source issue.
		if (targetIssue.isSubTask()) {
			validationResult = issueService.validateSubTaskCreate(currentUser, sourceIssue.getId(),
					targetIssueInputParams);
		} else {
			validationResult = issueService.validateCreate(currentUser, targetIssueInputParams);
		}
		if (!validationResult.isValid()) {
			return Either.left(validationResult.getErrorCollection());
		}

		// create is run only on a valid validation result; a failed result returns its errors and
		// leaves no issue behind.
		IssueService.IssueResult issueResult = issueService.create(currentUser, validationResult);
		if (!issueResult.isValid()) {
			return Either.left(issueResult.getErrorCollection());
		}

		// From here targetIssue is the stored issue with an id and key, which the link, attachment
		// and comment steps need.
		targetIssue = issueResult.getIssue();
		// Creating the sub-task issue alone does not attach it to its parent; the parent link is
		// made here, and a failure turns into a left error even though the issue already exists.
		if (targetIssue.getIssueType().isSubTask()) {
			try {
				subTaskManager.createSubTaskIssueLink(sourceIssue, targetIssue, currentUser);
			} catch (final CreateException e) {
				return ExocetErrorCollection.error("Issue creation failed: " + e.getMessage()).toLeft();
			}
		}


		// Option.option turns a null link id or direction into none, and mustLink then skips the
		// source/target link.
		final PostIssueCreationContext context = createPostIssueCreationContext(
				currentUser,
				jiraTarget,
				sourceIssue,
				targetIssue,
				Option.option(localIssueTargetResult.getLinkId()),
				Option.option(localIssueTargetResult.getLinkDirection())
		);
		final Option<ErrorCollection> errorCollections = finaliseIssueCreateTasks(context);

		if (errorCollections.isDefined()) {
			return Either.left(errorCollections.get());
		}

		return Either.right(targetIssue);
	}

	/**
	 * The non-visible mapping runs first; if it fails, the method returns at once and no links,
	 * attachments or comments are copied. Otherwise the Exocet tasks run, and the target's changed
	 * fields are saved even when those tasks report errors.
	 */
	@Override
	public Option<ErrorCollection> finaliseIssueCreateTasks(final PostIssueCreationContext postIssueCreationContext) {
		Option<ErrorCollection> errorCollections;

		// Initialize fields not on targetIssue layout (screen for issue type...)
		errorCollections = updateNotVisibleFieldsInIssue(postIssueCreationContext.getUser(),
				postIssueCreationContext.getJiraTarget(), postIssueCreationContext.getSourceIssue(), postIssueCreationContext.getTargetIssue());
		if (errorCollections.isDefined()) {
			return errorCollections;
		}
		// Exocet post create issue actions
		errorCollections = finalizeExocetIssueCreation(postIssueCreationContext);
		// Field changes only sit in memory on the MutableIssue; updateIssue stores them and raises
		// an ISSUE_UPDATED event, and it is skipped when nothing changed.
		if (postIssueCreationContext.getTargetIssue().getModifiedFields().size() > 0) {
			// If we have update, we notify
			issueManager.updateIssue(postIssueCreationContext.getUser(), postIssueCreationContext.getTargetIssue(), EventDispatchOption.ISSUE_UPDATED, true);
		}

		return errorCollections;
	}

	/**
	 * Looks up the translated text for the key through the logged-in user's i18n helper.
	 */
	private String getText(final String key) {
		return authenticationContext.getI18nHelper().getText(key);
	}

	/**
	 * Default values are applied to any field the mapping leaves unset. Project and type come from
	 * the resolved shell issue when present. From a post function the summary is the translated
	 * prefix, " : ", then the source summary; a prefix "Copy" and summary "Fix login" give "Copy :
	 * Fix login".
	 */
	private IssueInputParameters createTargetIssueInputParameters(
			Issue sourceIssue,
			MutableIssue targetIssue,
			boolean fromPostFunction) {
		IssueInputParameters targetIssueInputParameters = issueService.newIssueInputParameters();
		targetIssueInputParameters.setApplyDefaultValuesWhenParameterNotProvided(true);

		if (targetIssue.getProjectObject() != null) {
			targetIssueInputParameters.setProjectId(targetIssue.getProjectObject().getId());
		}
		if (targetIssue.getIssueType() != null) {
			targetIssueInputParameters.setIssueTypeId(targetIssue.getIssueType().getId());
		}
		if (fromPostFunction) {
			targetIssueInputParameters.setSummary(getText("summary.prefix") + " : " + sourceIssue.getSummary());
		}

		return targetIssueInputParameters;
	}

	/**
	 * Changes the target issue only in memory; finaliseIssueCreateTasks saves it later.
	 */
	private Option<ErrorCollection> updateNotVisibleFieldsInIssue(ApplicationUser user,
																  JiraTarget jiraTarget,
																  Issue sourceIssue,
																  MutableIssue targetIssue) {
		try {
			mappingService.applyNotVisibleFieldsMapping(user, jiraTarget, sourceIssue, targetIssue);
		} catch (ExocetException e) {
			return Option.some(e.getErrorCollection());
		}
		return Option.none();
	}

	/**
	 * Bundles the values for finaliseIssueCreateTasks. The link id and direction must be Options
	 * and not null, because mustLink calls isDefined on them.
	 */
	private PostIssueCreationContext createPostIssueCreationContext(
			final ApplicationUser user,
			final JiraTarget jiraTarget,
			final Issue sourceIssue,
			final MutableIssue targetIssue,
			final Option<Long> linkId,
			final Option<LinkDirection> linkDirection
	) {
		PostIssueCreationContext context = new PostIssueCreationContext();
		context.setUser(user);
		context.setJiraTarget(jiraTarget);
		context.setLinkId(linkId);
		context.setLinkDirection(linkDirection);
		context.setSourceIssue(sourceIssue);
		context.setTargetIssue(targetIssue);
		return context;
	}

	/**
	 * All three checks must pass: a direction, a link id, and a link type that still exists. A
	 * deleted link type makes the link step a no-op with no error.
	 */
	private boolean mustLink(final PostIssueCreationContext context) {
		return context.getLinkDirection().isDefined() && context.getLinkId().isDefined()
				&& issueLinkTypeManager.getIssueLinkType(context.getLinkId().get()) != null;
	}

	/**
	 * Runs in a fixed order: copy links, whose errors are only logged; create the configured link;
	 * copy attachments, comments and Confluence links; then update source fields. A
	 * CreateException on the configured link returns at once and skips every later step. The later
	 * steps add their errors to one collection, which is returned through toOption.
	 */
	private Option<ErrorCollection> finalizeExocetIssueCreation(PostIssueCreationContext context) {
		/* If the feature is enabled, we must copy all related issue links */
		if (context.getJiraTarget().isCopyIssueLinks()) {
			copyIssueLinks(context);
		}

		try {
			if (mustLink(context)) {
				// OUTWARD links the source to the new issue, and any other direction links the new
				// issue to the source. getOrNull cannot give null here because mustLink checked
				// that the id is defined.
				if (context.getLinkDirection().get() == LinkDirection.OUTWARD) {
					issueLinkManager.createIssueLink(context.getSourceIssue().getId(),
							context.getTargetIssue().getId(), context.getLinkId().getOrNull(), null,
							context.getUser());

				} else {
					// Link direction = inward
					issueLinkManager.createIssueLink(context.getTargetIssue().getId(),
							context.getSourceIssue().getId(), context.getLinkId().getOrNull(), null,
							context.getUser());
				}
			}
		} catch (final CreateException e) {
			return ExocetErrorCollection.error("Issue link creation failed: " + e.getMessage()).toOption();
		}

		// Attachment, comment and source-field errors are collected together, so one failure does
		// not stop the other steps.
		final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
		if (context.getJiraTarget().isCopyAttachments()) {
			errorCollection.add(duplicateAttachments(context.getSourceIssue(), context.getTargetIssue(), context.getUser()));
		}

		if (context.getJiraTarget().isCopyComments()) {
			errorCollection.add(copyComments(context.getSourceIssue(), context.getTargetIssue()));
		}

		if (context.getJiraTarget().isCopyConfluenceLinks()) {
			copyConfluenceLinks(context.getSourceIssue(), context.getTargetIssue());
		}
		// update source field if needed
		errorCollection.add(updateParentFieldsValue(context.getSourceIssue(), context.getJiraTarget(), context.getUser()));
		return errorCollection.toOption();
	}

	/**
	 * Each Confluence remote link of the source is rebuilt on the target from the application link
	 * id and page id parsed from its global id. Nothing from this step is returned or logged here.
	 */
	private void copyConfluenceLinks(final Issue sourceIssue, final Issue targetIssue) {
		final List<RemoteIssueLink> confluenceLinks = confluencePageLinkService.getConfluenceLinks(sourceIssue);
		for (final RemoteIssueLink link : confluenceLinks) {
			final String appLinkId = confluencePageLinkService.getAppIdFromRemoteLinkGlobalId(link.getGlobalId());
			final String pageId = confluencePageLinkService.getPageIdFromRemoteLinkGlobalId(link.getGlobalId());
			confluencePageLinkService.createRemoteLink(targetIssue, pageId, appLinkId);
		}
	}

	/**
	 * Inward links of the source are copied first and outward links second, each against the same
	 * selection of link types.
	 */
	private void copyIssueLinks(final PostIssueCreationContext context) {

		final List<IssueLink> inwardLinks = this.issueLinkManager.getInwardLinks(context.getSourceIssue().getId());
		copyLinks(inwardLinks, LinkDirection.INWARD, context);

		final List<IssueLink> outwardLinks = this.issueLinkManager.getOutwardLinks(context.getSourceIssue().getId());
		copyLinks(outwardLinks, LinkDirection.OUTWARD, context);
	}

	/**
	 * Copy a collection of issue link to the copy of an issue.
	 * The target issue of the context represents the copy of the source issue.
	 */
	private void copyLinks(List<IssueLink> issueLinks, LinkDirection linkDirection, final PostIssueCreationContext context) {
		// Because copyIssueLinks calls this once per direction, an empty selection logs this
		// warning twice.
		final List<JiraInwardOutwardLinkEntity> selectedLinkTypesToCopy = context.getJiraTarget().getCopyLinkTypes();

		// link types can be deleted, thus we should check for presence of the link types that were previously selected
		// do nothing if all selected link types were deleted
		if (selectedLinkTypesToCopy.isEmpty()) {
			logConsumerService.warn(
				"Operation executed on issue %s : selected copy link type was deleted in Jira administration. Issue links will not be copied.",
				context.getSourceIssue().getKey()
			);
			return;
		}

		Issue newlyCreatedIssue = context.getTargetIssue();

		// Each link is checked by itself; a skipped or failed link does not affect the others.
		for (IssueLink link : issueLinks) {
			final Long linkTypeId = link.getLinkTypeId();
			if (shouldCopyLink(link, linkDirection, selectedLinkTypesToCopy)) {
				try {
					// For an inward link, the original link's source issue now points at the new
					// issue. The user needs Link Issues permission on that other issue unless the
					// target forces linking.
					if (linkDirection == LinkDirection.INWARD) {
						if (!context.getJiraTarget().isForceLinkAction() && !permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, link.getSourceObject(), context.getUser())) {
							logConsumerService.warn("Operation executed on issue %s: link %s"
									+ " from %s to %s could not be created - Reason : user %s does not have the \"Link issue permission\" in project %s",
								context.getSourceIssue().getKey(), link.getIssueLinkType().getName(), link.getSourceObject().getKey(), newlyCreatedIssue.getKey(), context.getUser().getDisplayName(), link.getSourceObject().getProjectObject().getKey());
						} else {
							issueLinkManager.createIssueLink(
									link.getSourceId(),
									newlyCreatedIssue.getId(),
									linkTypeId,
									null,
									context.getUser());

							logConsumerService.debug("Operation executed on issue %s: link from %s to %s has been created", context.getSourceIssue().getKey(), link.getSourceObject().getKey(), newlyCreatedIssue.getKey());
						}
					} else if (linkDirection == LinkDirection.OUTWARD) {
						// For an outward link, the new issue points at the original link's
						// destination, and permission is checked on the destination issue.
						if (!context.getJiraTarget().isForceLinkAction() && !permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, link.getDestinationObject(), context.getUser())) {
							logConsumerService.warn("Operation executed on issue %s: link %s"
								+ " from %s to %s could not be created - Reason : user %s does not have the \"Link issue permission\" in project %s",
								context.getSourceIssue().getKey(), link.getIssueLinkType().getName(), newlyCreatedIssue.getKey(), link.getDestinationObject().getKey(), context.getUser().getDisplayName(), link.getDestinationObject().getProjectObject().getKey());
						} else {
							// link the new issue to the destination of the original link
							issueLinkManager.createIssueLink(
								newlyCreatedIssue.getId(),
								link.getDestinationId(),
								linkTypeId,
								null,
								context.getUser());

							logConsumerService.debug("Operation executed on issue %s: link from %s to %s has been created",
								context.getSourceIssue().getKey(),
								newlyCreatedIssue.getKey(),
								link.getDestinationObject().getKey());
						}
					}
				} catch (CreateException e) {
					// handle errors gracefully, only show an error message, don't break anything
					logConsumerService.warn("Operation executed on issue %s: Link creation exception occurred while copying link [%s, direction:%s] for the newly created Jira issue %s. %s",
							context.getSourceIssue().getKey(),
							link.getIssueLinkType().getName(),
							linkDirection.toString(),
							newlyCreatedIssue.getKey(),
							e.getMessage());

				}
			}
		}
	}

	/**
	 * Checks whether we should copy selected type of link.
	 */
	private boolean shouldCopyLink(IssueLink link, LinkDirection direction, List<JiraInwardOutwardLinkEntity> linkTypesToCopy) {
		// Sub-task links are never copied, because createLocalIssue makes parent links on its own.
		// An entry with id "all" matches any type in either direction. Otherwise both the type id
		// and the direction must match. Example: a link of type 10000 seen inward matches {id
		// "10000", direction "INWARD"}, and the same link seen outward does not.
		// LinkDirection.valueOf throws if an entry's direction is not a constant name.
		if (link.getIssueLinkType().isSubTaskLinkType()) {
			return false;
		} else {
			String linkTypeId = link.getLinkTypeId().toString();
			for (JiraInwardOutwardLinkEntity linkTypeToCopy : linkTypesToCopy) {
				if (linkTypeToCopy.getId().equals("all")) {
					return true;
				} else if (linkTypeId.equals(linkTypeToCopy.getId()) && LinkDirection.valueOf(linkTypeToCopy.getDirection()) == direction) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method Duplicate all attachment from original to "copyIssue" Issue
	 *
	 * @param originalIssue : Issue originating of the attachments
	 * @param copyIssue     : Issue copy for attachments
	 */
	private Option<ErrorCollection> duplicateAttachments(final Issue originalIssue, final Issue copyIssue, final ApplicationUser user) {
		// A null attachment collection counts as nothing to copy.
		final Collection<Attachment> attachments = originalIssue.getAttachments();
		if (attachments == null) {
			return Option.none();
		}
		// Each attachment is recreated on the copy from its stored file, keeping the file name,
		// MIME type and creation time, with the given user as author. The first
		// AttachmentException stops the loop, so later attachments are not copied and one error is
		// returned.
		try {
			for (final Attachment attachment : attachments) {

				final CreateAttachmentParamsBean cab = new CreateAttachmentParamsBean(AttachmentUtils.getAttachmentFile(attachment), attachment.getFilename(),
						attachment.getMimetype(), user, copyIssue, attachment.isZip(),
						attachment.isThumbnailable(), null, attachment.getCreated(), true);

				this.attachmentManager.createAttachment(cab);
			}
			return Option.none();
		} catch (final AttachmentException e) {
			return ExocetErrorCollection.error("Unable to copy attachment:" + e.getMessage()).toOption();
		}
	}

    /**
     * Add to the new created Issue copy all comments of the original Issue.
     *
     * @param sourceIssue : source Issue
     * @param targetIssue : target Issue that will receive all comments
     */
    private Option<ErrorCollection> copyComments(final Issue sourceIssue, final Issue targetIssue) {
        // Get all existing comments of the source issue
        final List<Comment> comments = this.commentManager.getComments(sourceIssue);
        // Each comment is recreated with its original authors, body, group or role visibility and
        // timestamps, with event dispatch turned off. An IllegalArgumentException stops the loop,
        // so later comments are skipped.
        try {
            for (final Comment comment : comments) {
                // Create the comment copy for the comment properties
                this.commentManager.create(targetIssue, comment.getAuthorApplicationUser(), comment.getUpdateAuthorApplicationUser(), comment.getBody(),
                        comment.getGroupLevel(), comment.getRoleLevelId(), comment.getCreated(), comment.getUpdated(), false);
            }
        } catch (IllegalArgumentException e) {
            return ExocetErrorCollection.error("Unable to copy comment:" + e.getMessage()).toOption();
        }
        return Option.none();
    }

    /**
	 * Method Update parent fields with "mapping" values.
	 *
	 * @param sourceIssue : Source Issue
	 */
	private Option<ErrorCollection> updateParentFieldsValue(final Issue sourceIssue, final JiraTarget jiraTarget, final ApplicationUser user) {
		// Without configured source-field updates, nothing is done and no error is reported.
		if (jiraTarget == null || jiraTarget.getUpdateSourceFields() == null || jiraTarget.getUpdateSourceFields().isEmpty()) {
			return Option.none();
		}
		// Reloads the source as a MutableIssue by id, because the given Issue may not be
		// changeable.
		final MutableIssue mutableSourceIssue = this.issueManager.getIssueObject(sourceIssue.getId());

		try {
			mappingService.applyParentUpdateMappingResult(jiraTarget.getUpdateSourceFields(), mutableSourceIssue);
		} catch (ExocetException e) {
			return Option.some(e.getErrorCollection());
		}

		// The source is saved and an update event is sent only when the mapping actually changed a
		// field.
		if (mutableSourceIssue.getModifiedFields().size() > 0) {
			// If we have update, we notify
			this.issueManager.updateIssue(user, mutableSourceIssue, EventDispatchOption.ISSUE_UPDATED, true);
		}
		return Option.none();

	}

}
