/*
 * Serves read-only JSON endpoints under /exocet/admin/data that feed admin selectors with
 * projects, project categories, issue types and issue link types. Every endpoint first calls
 * validateReadAccess from the base class. When that returns errors, they go back through okOrError
 * and no data is read. Projects and categories are returned as named AtlassianEntityGroup lists
 * whose child ids carry a "project_" or "category_" prefix, so a client can tell the two kinds
 * apart in one mixed list. Filtering categories by issue type queries ProjectManager and
 * IssueTypeSchemeManager per category and per project, while link type lists come from
 * ExocetLinkFormService.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.help.HelpUrls;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCategory;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityGroup;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder.AtlassianEntityBuilderFactory;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraLinkTypeEntity;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestCommonService;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetLinkFormService;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/exocet/admin/data")
@Provider
@AnonymousAllowed
@Scanned
public class ExocetFieldSelectorRestService extends AbstractAdminRestService {
    private final ProjectManager projectManager;
    private final IssueTypeSchemeManager issueTypeSchemeManager;
    private final IssueTypeManager issueTypeManager;
    protected final ExocetRestCommonService exocetRestCommonService;
    private final ExocetLinkFormService exocetLinkFormService;
    private final SoftwareAccessService softwareAccessService;

    /**
     * These prefixes tag entity ids so a mixed selection can be split back into projects and
     * categories, e.g. project id 10000 becomes "project_10000" and category 10100 becomes
     * "category_10100".
     */
    public static final String PROJECT_ID_PREFIX = "project_";
    public static final String CATEGORY_ID_PREFIX = "category_";
    /**
     * getCategoriesByIssueType compares this as a string with the requested issue type id; when
     * they match, every category is offered without checking its projects.
     */
    private static final String CURRENT_ISSUE_TYPE = "-3";

    @Autowired
    public ExocetFieldSelectorRestService(ExocetRestUtilitiesService exocetRestUtilitiesService, @ComponentImport HelpUrls helpUrls, IAnalyticsService analyticsService, LogConsumerService logConsumerService,
                                          ProjectManager projectManager,
                                          @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager,
                                          @ComponentImport IssueTypeManager issueTypeManager,
                                          ExocetRestCommonService exocetRestCommonService,
                                          ExocetLinkFormService exocetLinkFormService,
                                          SoftwareAccessService softwareAccessService) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, analyticsService);
        this.projectManager = projectManager;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
        this.issueTypeManager = issueTypeManager;
        this.exocetRestCommonService = exocetRestCommonService;
        this.exocetLinkFormService = exocetLinkFormService;
        this.softwareAccessService = softwareAccessService;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/projectsAndCategories")
    public Response getProjectsAndCategories() {

        // A defined Option means validation produced errors; it is returned as the response and
        // the data lookups below are skipped.
        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        List<AtlassianEntityGroup> projectsAndCategories = Lists.newArrayList();
        // The projects group comes first, then categories; either lookup may yield none, which
        // getOrNull turns into null.
        projectsAndCategories.add(exocetRestCommonService.getProjects(false).getOrNull());
        projectsAndCategories.add(getCategories().getOrNull());
        // Removing the nulls means an absent group, such as when no categories exist, is left out
        // rather than serialised as a null entry.
        projectsAndCategories.removeIf(entityGroup -> entityGroup == null);
        return Response.ok(projectsAndCategories).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/projectsAndCategoriesByIssueType/{issueTypeId}")
    public Response getProjectsAndCategoriesByIssueType(@PathParam("issueTypeId") Long issueTypeId) {

        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }
        List<AtlassianEntityGroup> result = Lists.newArrayList();
        // The projects group is always present, because getProjectsByIssueType always returns some
        // and always holds at least the current-project entry.
        result.add(getProjectsByIssueType(issueTypeId).getOrNull());
        AtlassianEntityGroup categoriesByIssueType = getCategoriesByIssueType(issueTypeId).getOrNull();
        // The categories group is added only when at least one category qualifies, so the response
        // holds one or two groups.
        if (categoriesByIssueType.getChildren() != null && !categoriesByIssueType.getChildren().isEmpty()) {
            result.add(categoriesByIssueType);
        }
        return Response.ok(result).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/issueTypesByCategory/{categoryId}")
    public Response getIssueTypesByCategory(@PathParam("categoryId") Long categoryId) {
        Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        List<AtlassianEntity> result = Lists.newArrayList();

        // A null category id, or a category with no projects, yields an empty list with an ok
        // response rather than an error.
        if (categoryId != null) {
            Collection<Project> projects = projectManager.getProjectObjectsFromProjectCategory(categoryId);
            if (projects != null && !projects.isEmpty()) {
                List<IssueType> issueTypes = Lists.newArrayList();
                projects.forEach(project -> {
                    // Collects the non-subtask issue types of every project in the category, so
                    // the same type can appear here once per project.
                    issueTypes.addAll(issueTypeSchemeManager.getNonSubTaskIssueTypesForProject(project));
                });
                // Deduplicates through a HashSet, which relies on IssueType equality; the
                // resulting order is not the order in which projects were visited.
                List<IssueType> distinctIssueTypes = Lists.newArrayList(Sets.newHashSet(issueTypes));
                distinctIssueTypes.forEach(issueType -> {
                    result.add(new AtlassianEntity(issueType.getId(), issueType.getName(), issueType.getCompleteIconUrl()));
                });
            }
        }

        return Response.ok(result).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/linkTypes")
    public Response getLinkTypes() {
        Option<ErrorCollection> validateReadAccess = validateReadAccess();
        if (validateReadAccess.isDefined()) {
            return okOrError(validateReadAccess);
        }
        // This is the same list the by-issue-type endpoint returns for epic issue types.
        return Response.ok(exocetLinkFormService.getLinkTypes()).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/linkTypesByIssueType/{issueTypeId}")
    public Response getLinkTypesByIssueType(@PathParam("issueTypeId") Long issueTypeId) {
        Option<ErrorCollection> validateReadAccess = validateReadAccess();
        if (validateReadAccess.isDefined()) {
            return okOrError(validateReadAccess);
        }
        // A missing id is rejected here, before the epic check converts the id to a string.
        if (issueTypeId == null) {
            return okOrError(ExocetErrorCollection.error(getI18nHelper().getText("Issue type ID cannot be null")).toOption());
        }
        return Response.ok(getLinkTypesByIssueTypeId(issueTypeId)).build();
    }

    /**
     * Picks the link type list by whether the issue type counts as an epic: epic types get
     * getLinkTypes, and any other type gets getLinkTypesIncludeHasEpicLink.
     */
    private List<JiraLinkTypeEntity> getLinkTypesByIssueTypeId(final Long issueTypeId) {

        if (softwareAccessService.isEpicIssueType(String.valueOf(issueTypeId))) {
            return exocetLinkFormService.getLinkTypes();
        } else {
            return exocetLinkFormService.getLinkTypesIncludeHasEpicLink();
        }
    }

    /**
     * Builds the "Categories" group from all project categories, sorted by name, or returns none
     * when no categories exist at all.
     */
    private Option<AtlassianEntityGroup> getCategories() {

        Collection<ProjectCategory> categories = projectManager.getAllProjectCategories();
        if (categories != null && !categories.isEmpty()) {
            AtlassianEntityGroup result = new AtlassianEntityGroup("Categories");
            categories.forEach(category -> {
                // This literal prefix has the same value as CATEGORY_ID_PREFIX.
                result.addChild(new AtlassianEntity("category_" + String.valueOf(category.getId()), category.getName()));
            });
            exocetRestCommonService.sortByName(result.getChildren());
            return Option.some(result);
        }
        return Option.none();
    }

    /**
     * Keeps only categories in which every project offers the issue type as a non-subtask type.
     * The group is always returned, possibly with no children.
     */
    private Option<AtlassianEntityGroup> getCategoriesByIssueType(Long issueTypeId) {
        Collection<ProjectCategory> categories = projectManager.getAllProjectCategories();
        AtlassianEntityGroup categoriesByIssueType = new AtlassianEntityGroup("Categories");
        if (categories != null && !categories.isEmpty()) {
            // The issue type is resolved once, outside the loop, and then compared against each
            // project's issue types with contains.
            IssueType byIssueType = issueTypeManager.getIssueType(issueTypeId.toString());
            List<AtlassianEntity> childrenCategories = Lists.newArrayList();
            for (ProjectCategory projectCategory : categories) {
                List<Project> projectsFromCategory = Lists.newArrayList();
                projectsFromCategory.addAll(projectManager.getProjectObjectsFromProjectCategory(projectCategory.getId()));
                // The flag starts true, so a category with no projects passes the check and is
                // listed.
                boolean issueTypeIsInEachProject = true;
                if (projectsFromCategory != null && !projectsFromCategory.isEmpty()) {
                    for (Project project : projectsFromCategory) {
                        List<IssueType> issueTypes = Lists.newArrayList();
                        issueTypes.addAll(issueTypeSchemeManager.getNonSubTaskIssueTypesForProject(project));
                        // The loop stops at the first project lacking the type; e.g. in a category
                        // of three projects where the second lacks it, the category is excluded
                        // and the third project is never queried.
                        if (!issueTypes.contains(byIssueType)) {
                            issueTypeIsInEachProject = false;
                            break;
                        }
                    }
                }
                if (issueTypeIsInEachProject || CURRENT_ISSUE_TYPE.equals(issueTypeId.toString())) {
                    childrenCategories.add(new AtlassianEntity("category_" + String.valueOf(projectCategory.getId()), projectCategory.getName()));
                }
            }
            // When nothing qualifies, sorting and adding are skipped and the group has no
            // children, which getProjectsAndCategoriesByIssueType treats as absent.
            if (childrenCategories.size() > 0) {
                exocetRestCommonService.sortByName(childrenCategories);
                categoriesByIssueType.addChildren(childrenCategories);
            }
        }
        return Option.some(categoriesByIssueType);
    }

    /**
     * Builds the "Projects" group: a fixed current-project entry first, followed by the projects
     * the common service reports for the issue type.
     */
    private Option<AtlassianEntityGroup> getProjectsByIssueType(Long issueTypeId) {
        AtlassianEntityGroup projectsByIssueType = new AtlassianEntityGroup("Projects");

        // The fixed entry gets id "project_-1" and a localized title, so it carries the same
        // prefix as real project ids.
        projectsByIssueType.addChild(AtlassianEntityBuilderFactory.newAtlassianEntityBuilder()
                .withId(PROJECT_ID_PREFIX + "-1")
                .withLabel(getI18nHelper().getText("exocet.admin.operations.edit.target.type.jira.configuration.project.current.title"))
                .build());

        List<AtlassianEntity> projects = exocetRestCommonService.getProjectsByIssueType(issueTypeId);
        // Each returned entity's id is rewritten in place, e.g. "10000" becomes "project_10000";
        // the list keeps the order the service returned.
        projects.forEach(p -> {
            p.setId(PROJECT_ID_PREFIX + p.getId());
        });
        projectsByIssueType.addChildren(projects);

        return Option.some(projectsByIssueType);

    }
}
