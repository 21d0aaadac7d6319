/*
 * Works out, for an operation whose target is a local Jira target, which project, issue type and
 * link type a new issue should get, and which of those fields the create form shows as editable.
 * resolveLocalIssueTarget runs the steps in order: link, subtask flag, project, then issue type
 * (chosen within the resolved project), then display settings and a post-function validity flag,
 * all written into one LocalIssueTargetResult. createTargetIssue turns that result into an unsaved
 * MutableIssue. isJIRATargetIssueValidForJiraPostFunction checks a configuration on its own,
 * without a source issue. The only mutable state is the cached context path.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalIssueTargetResolutionService {

    private final IssueLinkTypeManager issueLinkTypeManager;
    private final IssueFactory issueFactory;
    private final ProjectManager projectManager;
    private final IssueTypeManager issueTypeManager;
    private final JiraAuthenticationContext authenticationContext;
    private final AvatarService avatarService;
    private final ApplicationProperties applicationProperties;
    private final IssueTypeSchemeManager issueTypeSchemeManager;

    /**
     * Context path of the Jira base URL, computed lazily by getContextPath and kept for later
     * calls.
     */
    private String contextPath;

    /**
     * Sentinel issue type id meaning "use the source issue's own type" instead of a fixed type.
     */
    private static final String CURRENT_ISSUE_TYPE = "-3";

    @Autowired
    public LocalIssueTargetResolutionService(@ComponentImport IssueLinkTypeManager issueLinkTypeManager, @ComponentImport IssueFactory issueFactory, @ComponentImport ProjectManager projectManager,
                                             @ComponentImport IssueTypeManager issueTypeManager, @ComponentImport JiraAuthenticationContext authenticationContext,
                                             @ComponentImport AvatarService avatarService, @ComponentImport ApplicationProperties applicationProperties,
                                             @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager) {

        this.issueLinkTypeManager = issueLinkTypeManager;
        this.issueFactory = issueFactory;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.authenticationContext = authenticationContext;
        this.avatarService = avatarService;
        this.applicationProperties = applicationProperties;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
    }

    /**
     * Returns none when the operation's target is not a local JiraTarget; otherwise always returns
     * a result, even if the project or issue type could not be resolved, with messages and the
     * validity flag describing what is missing.
     */
    public Option<LocalIssueTargetResult> resolveLocalIssueTarget(Operation operation, Issue sourceIssue) {

        final Option<JiraTarget> jiraTargetResult = getLocalJiraTarget(operation);

        if (jiraTargetResult.isEmpty()) {
            return Option.none();
        }

        final JiraTarget jiraTarget = jiraTargetResult.get();
        final LocalIssueTargetResult localIssueTargetResult = new LocalIssueTargetResult();
        final Long linkId = resolveLocalLink(jiraTarget);
        localIssueTargetResult.setLinkId(linkId);
        localIssueTargetResult.setLinkDirection(jiraTarget.getLinkDirection());
        localIssueTargetResult.setSourceIssueId(sourceIssue.getId());
        localIssueTargetResult.setCategoryId(jiraTarget.getCategoryId());
        // The category's project list is filled even when a project id is also configured, so the
        // form can offer every project in the category.
        localIssueTargetResult.setProjectsForCategory(getProjectsForCategory(localIssueTargetResult.getCategoryId()));

        // The subtask flag must be set before the display step: it forces the project to read-only
        // and makes the project check pass.
        if (this.isSubtask(jiraTarget, sourceIssue)) {
            localIssueTargetResult.setIsSubtask(true);
        }

        Project targetProject;
        final Option<Project> targetProjectOption = this.resolveLocalTargetProject(jiraTarget, sourceIssue);
        targetProject = null;

        if (targetProjectOption.isDefined()) {
            targetProject = targetProjectOption.get();
            localIssueTargetResult.setProjectId(targetProject.getId());
        }

        // The project is resolved first because the issue type is looked up among that project's
        // types; with no project, a global lookup is used instead.
        final IssueType issueType = this.resolveLocalIssueType(jiraTarget.getIssueTypeId(), targetProject, sourceIssue);

        if (issueType != null) {
            localIssueTargetResult.setIssueTypeId(issueType.getId());
        }

        this.resolveIssueFieldDisplayConfiguration(localIssueTargetResult, jiraTarget, operation, sourceIssue);
        // Valid only if all three checks pass; the && chain stops at the first check that fails.
        localIssueTargetResult.setIsValidForPostFunction(this.isProjectValidForPostFunction(jiraTarget, localIssueTargetResult) &&
                this.isIssueTypeValidForPostFunction(jiraTarget, localIssueTargetResult) &&
                this.isLinkValidForPostFunction(jiraTarget, localIssueTargetResult));

        return Option.some(localIssueTargetResult);
    }

    /**
     * A null category gives an empty list rather than null, so callers can iterate without a
     * check.
     */
    private List<AtlassianEntity> getProjectsForCategory(Long categoryId) {
        if (categoryId == null) {
            return Lists.newArrayList();
        }
        return toAtlassianEntities(projectManager.getProjectObjectsFromProjectCategory(categoryId));
    }

    /**
     * Each project becomes an entity whose id is the project id as a string, e.g. project 10000
     * "Sales" gives ("10000", "Sales").
     */
    private List<AtlassianEntity> toAtlassianEntities(Collection<Project> projects) {
        if (projects == null || projects.isEmpty()) {
            return Lists.newArrayList();
        }
        final List<AtlassianEntity> result = Lists.newArrayList();
        projects.forEach(project -> result.add(new AtlassianEntity(String.valueOf(project.getId()), project.getName())));

        return result;
    }

    /**
     * True when the resolved link id matches the configured one, including when both are null (no
     * link configured and none resolved).
     */
    private boolean isLinkValidForPostFunction(JiraTarget jiraTarget, LocalIssueTargetResult localIssueTargetResult) {
        return localIssueTargetResult.getLinkId() == jiraTarget.getLinkId() || localIssueTargetResult.getLinkId() != null && localIssueTargetResult.getLinkId().equals(jiraTarget.getLinkId());
    }

    /**
     * A resolved type is required; it is accepted if it equals the configured id, or if the
     * configured id is the current-type sentinel, whatever type that resolved to.
     */
    private boolean isIssueTypeValidForPostFunction(JiraTarget jiraTarget, LocalIssueTargetResult localIssueTargetResult) {
        return localIssueTargetResult.getIssueTypeId() != null && (LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(jiraTarget.getIssueTypeId()) || localIssueTargetResult.getIssueTypeId().equals(jiraTarget.getIssueTypeId()));
    }

    /**
     * Subtasks take their parent's project and current-project mode uses the source issue's
     * project, so both pass without a resolved id.
     */
    private boolean isProjectValidForPostFunction(JiraTarget jiraTarget, LocalIssueTargetResult localIssueTargetResult) {
        if (localIssueTargetResult.isSubtask()) {
            return true;
        }
        if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.CURRENT_PROJECT) {
            return true;
        }
        return localIssueTargetResult.getProjectId() != null;
    }

    /**
     * Project display is resolved first, then issue type, then link; each step reads the ids
     * already stored in the result.
     */
    private void resolveIssueFieldDisplayConfiguration(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget, Operation operation, Issue sourceIssue) {
        this.resolveProjectDisplayConfiguration(localIssueTargetResult, jiraTarget, operation);
        this.resolveIssueTypeDisplayConfiguration(localIssueTargetResult, jiraTarget, sourceIssue);
        this.resolveLinkDisplayConfiguration(localIssueTargetResult, jiraTarget);
    }

    /**
     * Starts from the configured read-only flag and then overrides it: subtasks always lock the
     * project, and an unresolved project always unlocks it so the user can choose one.
     */
    private void resolveProjectDisplayConfiguration(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget, Operation operation) {

        boolean isReadOnlyProject = jiraTarget.getFieldsDisplayConfiguration().getProjectDisplay() == FieldDisplayOption.READONLY;

        if (localIssueTargetResult.isSubtask()) {
            isReadOnlyProject = true;
        } else if (!this.isProjectResolved(jiraTarget, localIssueTargetResult.getProjectId())) {
            // An error is only reported when a project or category was configured; with neither,
            // an editable empty field is expected.
            if (jiraTarget.getProjectId() != null || jiraTarget.getCategoryId() != null) {
                localIssueTargetResult.addErrorMessage(this.getText("exocet.runtime.operation.configuration.missing.project", operation.getName()));
            }
            isReadOnlyProject = false;
        } else if (jiraTarget.getProjectId() != null && jiraTarget.getProjectId().longValue() != localIssueTargetResult.getProjectId().longValue()) {
            localIssueTargetResult.addMessage(this.getText("exocet.runtime.operation.configuration.missing.project", operation.getName()));
        }

        localIssueTargetResult.getIssueFieldDisplayConfiguration().setDisplayProjectInput(!isReadOnlyProject);
        // Only a read-only field needs a preset project entity; editable fields are left for the
        // user to fill in.
        if (isReadOnlyProject) {
            localIssueTargetResult.getIssueFieldDisplayConfiguration().setProject(this.getProject(localIssueTargetResult.getProjectId()));
        }
    }

    private void resolveIssueTypeDisplayConfiguration(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget, Issue sourceIssue) {

        // Same pattern as the project step: an unresolved issue type forces the field editable,
        // and a message is added only if a type was configured.
        boolean readOnlyIssueType = jiraTarget.getFieldsDisplayConfiguration().getIssueTypeDisplay() == FieldDisplayOption.READONLY;

        if (!this.isIssueTypeResolved(jiraTarget, localIssueTargetResult.getIssueTypeId(), sourceIssue)) {
            if (jiraTarget.getIssueTypeId() != null) {
                localIssueTargetResult.addMessage(this.getText("exocet.runtime.operation.configuration.missing.issue.type"));
            }
            readOnlyIssueType = false;
        }

        localIssueTargetResult.getIssueFieldDisplayConfiguration().setDisplayIssueTypeInput(!readOnlyIssueType);
        if (readOnlyIssueType) {
            localIssueTargetResult.getIssueFieldDisplayConfiguration().setIssueType(this.getIssueType(localIssueTargetResult.getIssueTypeId()));
        }
    }

    private void resolveLinkDisplayConfiguration(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget) {

        // Same pattern for the link type: an unresolved link forces the field editable, with a
        // message only if a link was configured.
        boolean readOnlyLink = jiraTarget.getFieldsDisplayConfiguration().getLinkDisplay() == FieldDisplayOption.READONLY;

        if (!this.isLinkResolved(jiraTarget, localIssueTargetResult.getLinkId())) {
            if (jiraTarget.getLinkId() != null) {
                localIssueTargetResult.addMessage(this.getText("exocet.runtime.operation.configuration.missing.link"));
            }
            readOnlyLink = false;
        }

        localIssueTargetResult.getIssueFieldDisplayConfiguration().setDisplayLinkInput(!readOnlyLink);
        if (readOnlyLink) {
            localIssueTargetResult.getIssueFieldDisplayConfiguration().setLink(this.getLink(localIssueTargetResult.getLinkId(), localIssueTargetResult.getLinkDirection()));
        }
    }

    /**
     * Returns null for an unknown id; otherwise a name plus the small project avatar URL.
     */
    private AtlassianEntity getProject(Long projectId) {
        final Project project = projectManager.getProjectObj(projectId);

        if (project == null) {
            return null;
        }

        final AtlassianEntity entity = new AtlassianEntity(projectId.toString(), project.getName());
        entity.setIconUrl(avatarService.getProjectAvatarURL(project, Avatar.Size.SMALL).toASCIIString());

        return entity;
    }

    /**
     * Icon URLs are prefixed with the context path, e.g. context "/jira" and icon
     * "/images/bug.png" give "/jira/images/bug.png".
     */
    private AtlassianEntity getIssueType(String issueTypeId) {
        final IssueType issueType = issueTypeManager.getIssueType(issueTypeId);

        if (issueType == null) {
            return null;
        }

        return new AtlassianEntity(issueTypeId, issueType.getNameTranslation(), this.getContextPath() + issueType.getIconUrl());
    }

    /**
     * The label follows the stored direction: INWARD uses the link type's inward text, any other
     * direction its outward text.
     */
    private AtlassianEntity getLink(Long linkId, LinkDirection linkDirection) {
        final IssueLinkType issueLinkType = issueLinkTypeManager.getIssueLinkType(linkId);

        if (issueLinkType == null) {
            return null;
        }

        if (linkDirection == LinkDirection.INWARD) {
            return new AtlassianEntity(linkId.toString(), issueLinkType.getInward());
        }

        return new AtlassianEntity(linkId.toString(), issueLinkType.getOutward());
    }

    /**
     * Messages come from the current user's i18n helper, so they appear in that user's language.
     */
    private String getText(String key) {
        return authenticationContext.getI18nHelper().getText(key);
    }


    private String getText(String key, String value) {
        return authenticationContext.getI18nHelper().getText(key, value);
    }

    /**
     * Picks the issue type for a resolved project from that project's own types, falling back to
     * the project's first type when no match is found. Example: configured "-3", project types [1,
     * 10], source type 10: type 1 matches neither rule, type 10 matches the sentinel rule, so the
     * source issue's type is returned. Configured "5" with the same project returns type 1.
     */
    private IssueType resolveLocalIssueType(String targetIssueTypeId, Project targetProject, Issue sourceIssue) {
        if (targetProject != null) {
            final Collection<IssueType> issueTypes = targetProject.getIssueTypes();

            if (targetIssueTypeId != null) {
                for (IssueType issueType : issueTypes) {
                    if (issueType.getId().equals(targetIssueTypeId)) {
                        return issueType;
                    }
                    if (LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(targetIssueTypeId) && issueType.getId().equals(sourceIssue.getIssueType().getId())) {
                        return sourceIssue.getIssueType();
                    }
                }
            }

            /*
             * If the issue type is not found, return the first one of the project.
             */
            return issueTypes.iterator().next();
        } else if (targetIssueTypeId != null) {
            // Without a project, the sentinel resolves straight to the source issue's type.
            if (LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(targetIssueTypeId)) {
                return sourceIssue.getIssueType();
            }
            final IssueType targetIssueType = issueTypeManager.getIssueType(targetIssueTypeId);

            if (targetIssueType != null) {
                // A fixed type is only accepted when at least one of its related schemes is tied
                // to a project; a type that no project can use gives null.
                Collection<FieldConfigScheme> allRelatedSchemes = issueTypeSchemeManager.getAllRelatedSchemes(targetIssueType.getId());

                final boolean relatedToAtLeastOneProject = allRelatedSchemes.stream().anyMatch(fieldConfigScheme -> !fieldConfigScheme.getAssociatedProjectIds().isEmpty());

                if (relatedToAtLeastOneProject) {
                    return targetIssueType;
                }
            }
        }

        return null;
    }

    /**
     * Same rule as isLinkValidForPostFunction: equal ids, or both null.
     */
    private boolean isLinkResolved(JiraTarget jiraTarget, Long linkId) {
        return linkId == jiraTarget.getLinkId() || linkId != null && linkId.equals(jiraTarget.getLinkId());
    }

    /**
     * With no resolved type the answer is false. The sentinel counts as resolved only when the
     * result holds the source issue's type and the target is not a subtask, so subtask targets
     * keep the field editable.
     */
    private boolean isIssueTypeResolved(JiraTarget jiraTarget, String localIssueTypeId, Issue sourceIssue) {
        final boolean localIssueTypeNotSet = localIssueTypeId == null;

        if (!localIssueTypeNotSet) {
            final boolean localIssueTypeDefined = localIssueTypeId.equals(jiraTarget.getIssueTypeId());
            final boolean jiraTargetIsCurrentIssueType = LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(jiraTarget.getIssueTypeId()) && localIssueTypeId.equals(sourceIssue.getIssueTypeId()) && !this.isSubtask(jiraTarget, sourceIssue);

            return localIssueTypeDefined || jiraTargetIsCurrentIssueType;
        }

        return false;
    }

    /**
     * Current-project mode is resolved without an id because the project comes from the source
     * issue.
     */
    private boolean isProjectResolved(JiraTarget jiraTarget, Long targetProjectId) {
        if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.CURRENT_PROJECT) {
            return true;
        }

        return targetProjectId != null;
    }

    /**
     * Checks the configured link type still exists; a deleted link type gives null, which later
     * marks the link as unresolved.
     */
    private Long resolveLocalLink(JiraTarget jiraTarget) {
        if (jiraTarget.getLinkId() != null) {
            final IssueLinkType issueLinkType = issueLinkTypeManager.getIssueLinkType(jiraTarget.getLinkId());

            if (issueLinkType != null) {
                return issueLinkType.getId();
            }
        }
        return null;
    }

    /**
     * With the sentinel, the source issue's type decides; otherwise the configured type does. No
     * configured type or an unknown id gives false.
     */
    private boolean isSubtask(JiraTarget jiraTarget, Issue sourceIssue) {
        if (jiraTarget.getIssueTypeId() != null) {
            final IssueType issueType;
            if (LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(jiraTarget.getIssueTypeId())) {
                issueType = issueTypeManager.getIssueType(sourceIssue.getIssueTypeId());
            } else {
                issueType = issueTypeManager.getIssueType(jiraTarget.getIssueTypeId());
            }

            return issueType != null && issueType.isSubTask();
        }
        return false;
    }

    /**
     * Remote Jira targets and non-Jira targets both give none, so resolution only runs for local
     * targets.
     */
    private Option<JiraTarget> getLocalJiraTarget(Operation operation) {
        if (operation.getTarget() instanceof JiraTarget) {
            final JiraTarget jiraTarget = (JiraTarget) operation.getTarget();
            if (!jiraTarget.isRemote()) {
                return Option.some(jiraTarget);
            }
        }

        return Option.none();
    }

    /**
     * Order of choice: current-project mode uses the source issue's project; otherwise a category
     * wins over a project id and gives its first project; a project id that no longer exists falls
     * back to the first project in Jira. With neither configured the result is none.
     */
    private Option<Project> resolveLocalTargetProject(JiraTarget jiraTarget, Issue sourceIssue) {
        if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.CURRENT_PROJECT) {
            return Option.some(sourceIssue.getProjectObject());
        }

        Project project = null;
        if (jiraTarget.getCategoryId() != null) {
            Collection<Project> projects = projectManager.getProjectObjectsFromProjectCategory(jiraTarget.getCategoryId());
            if (projects == null || projects.isEmpty()) {
                return Option.none();
            }
            project = Lists.newArrayList(projects).get(0);
        } else if (jiraTarget.getProjectId() != null) {
            project = projectManager.getProjectObj(jiraTarget.getProjectId());

            if (project == null) {
                List<Project> projectList = projectManager.getProjectObjects();
                if (projectList == null || projectList.isEmpty()) {
                    return Option.none();
                }
                project = projectList.get(0);
            }
        }

        if (project != null) {
            return Option.some(project);
        }

        return Option.none();
    }

    /**
     * Create the target issue object
     *
     * @param localIssueTargetResult the resolved target for the issue
     * @return an Either of MutableIssue (success) or of ErrorCollection (failure)
     */
    public Either<ErrorCollection, MutableIssue> createTargetIssue(LocalIssueTargetResult localIssueTargetResult) {
        // The issue is only built in memory with type, project and, for subtasks, the source issue
        // as parent; nothing is stored here.
        final MutableIssue targetIssue = issueFactory.getIssue();

        targetIssue.setIssueTypeId(localIssueTargetResult.getIssueTypeId());
        targetIssue.setProjectId(localIssueTargetResult.getProjectId());

        if (localIssueTargetResult.isSubtask()) {
            targetIssue.setParentId(localIssueTargetResult.getSourceIssueId());
        }

        return Either.right(targetIssue);
    }

    /**
     * Checks the configuration in this order: a Jira target, a project selection mode other than
     * EMPTY, and a non-blank issue type id are required. A target with an instance id passes at
     * once, before any local lookup.
     */
    public boolean isJIRATargetIssueValidForJiraPostFunction(Operation operation) {
        if (!(operation.getTarget() instanceof JiraTarget)) {
            return false;
        }

        final JiraTarget jiraTarget = (JiraTarget) operation.getTarget();

        if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.EMPTY) {
            return false;
        }

        final String issueTypeId = Strings.nullToEmpty(jiraTarget.getIssueTypeId()).trim();

        if (issueTypeId.length() == 0) {
            return false;
        }

        if (jiraTarget.getInstanceId() != null) {
            return true;
        }

        IssueType issueType = null;
        // The sentinel has no issue type to look up, so it skips the existence check.
        if (!LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(issueTypeId)) {
            issueType = issueTypeManager.getIssueType(issueTypeId);

            if (issueType == null) {
                return false;
            }
        }

        // In defined mode a category is accepted without checks; a single project must exist and,
        // unless the sentinel is used, offer the configured issue type.
        if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.DEFINED) {
            if (jiraTarget.getCategoryId() != null) {
                return true;
            }
            final Project project = projectManager.getProjectObj(jiraTarget.getProjectId());

            if (project == null) {
                return false;
            } else {
                if (!LocalIssueTargetResolutionService.CURRENT_ISSUE_TYPE.equals(issueTypeId) && !checkIssueTypeInProject(issueType, project)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares ids rather than objects, so any IssueType instance with the same id counts as
     * present.
     */
    private boolean checkIssueTypeInProject(IssueType issueType, Project project) {
        for (final IssueType projectIssueTypes : project.getIssueTypes()) {
            if (projectIssueTypes.getId().equals(issueType.getId())) {
                return true;
            }
        }

        return false;
    }

    public String getContextPath() {
        if (contextPath == null) {
            final String baseUrl = applicationProperties.getString("jira.baseurl");

            try {
                final URL url = new URL(baseUrl);
                contextPath = url.getPath();
            } catch (final MalformedURLException ignored) {

            }

            if (contextPath == null) {
                contextPath = "";
            }
        }

        return contextPath;
    }
}
