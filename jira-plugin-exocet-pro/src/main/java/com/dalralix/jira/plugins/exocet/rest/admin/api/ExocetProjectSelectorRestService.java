/*
 * Serves JSON data for an admin selector. One endpoint returns groups of projects and project
 * categories, and the other returns the distinct non-subtask issue types used by the projects of
 * one category. Both endpoints first call validateReadAccess from the base class and stop with
 * okOrError's response when errors are returned. Projects and categories become AtlassianEntity
 * items whose ids carry a text prefix, so the client can tell the two kinds apart. Items in each
 * group are sorted by name with one shared comparator.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.atlassian.fugue.Option;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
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
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityByNameComparator;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.AtlassianEntityGroup;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.analytics.IAnalyticsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
@AnonymousAllowed
@Path(value = "/exocet/admin/data")
@Scanned
public class ExocetProjectSelectorRestService extends AbstractAdminRestService {

    private final ProjectManager projectManager;
    private final IssueTypeSchemeManager issueTypeSchemeManager;
	private final AvatarService avatarService;

    /**
     * Shared by sortByName for both the project list and the category list.
     */
    private static final Comparator<AtlassianEntity> SORTER_BY_NAME;
    static {
        SORTER_BY_NAME = new AtlassianEntityByNameComparator();
    }

    /**
     * Prepended to numeric ids, e.g. project 10000 becomes "project_10000" and category 5 becomes
     * "category_5". The pseudo current-project entry uses "project_-1".
     */
    public static final String PROJECT_ID_PREFIX = "project_";
    public static final String CATEGORY_ID_PREFIX = "category_";

    @Autowired
    public ExocetProjectSelectorRestService(
            ExocetRestUtilitiesService exocetRestUtilitiesService,
            @ComponentImport HelpUrls helpUrls,
            IAnalyticsService iAnalyticsService, LogConsumerService logConsumerService,
            ProjectManager projectManager, AvatarService avatarService, @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager) {
        super(logConsumerService, exocetRestUtilitiesService, helpUrls, iAnalyticsService);
        this.projectManager = projectManager;
        this.avatarService = avatarService;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
    }



    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(value = "/projectsAndCategories")
    public Response getProjectsAndCategories()
    {
        final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        // A defined Option means validation produced errors, so no project data is read or
        // returned.
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        List<AtlassianEntityGroup> projectsAndCategories = Lists.newArrayList();

        // getOrNull yields null for a group with no source entries. Nulls are removed below, so
        // the response holds zero, one or two groups, projects before categories.
        projectsAndCategories.add(getProjects().getOrNull());
        projectsAndCategories.add(getCategories().getOrNull());

        // drop the groups that have no entries
        projectsAndCategories.removeIf(entityGroup -> entityGroup == null);

        return Response.ok(projectsAndCategories).build();
    }

    private Option<AtlassianEntityGroup> getProjects() {
        final List<Project> projects = projectManager.getProjects();
        if( projects == null || projects.isEmpty()) {
            return Option.none();
        }
        final AtlassianEntityGroup res = new AtlassianEntityGroup("Projects");
        // This placeholder with id "project_-1" and a localized title is added before the sorted
        // children and outside their list, so it stays first in the group.
        final AtlassianEntity currentProject = new AtlassianEntity(PROJECT_ID_PREFIX+"-1", getI18nHelper().getText("exocet.admin.operations.edit.target.type.jira.configuration.project.current.title"));
        res.addChild(currentProject);
        List<AtlassianEntity> children = Lists.newArrayList();
        // Each label is the name plus the key in parentheses, e.g. "Sales (SAL)". Each entry also
        // carries the project's medium avatar URL.
        projects.forEach(prj-> children.add(new AtlassianEntity(String.valueOf(PROJECT_ID_PREFIX + prj.getId()), prj.getName() + " (" + prj.getKey() + ")", avatarService.getProjectAvatarURL(prj, Avatar.Size.MEDIUM).toString())));
        sortByName(children);
        res.addChildren(children);
        return Option.some(res);
    }

    private Option<AtlassianEntityGroup> getCategories() {
        final Collection<ProjectCategory> categories = projectManager.getAllProjectCategories();
        if( categories == null || categories.isEmpty()) {
            return Option.none();
        }
        final AtlassianEntityGroup res = new AtlassianEntityGroup("Categories");
        // Category ids get the prefix, e.g. id 7 becomes "category_7". There is no placeholder
        // entry here.
        categories.forEach(cat->res.addChild(new AtlassianEntity(CATEGORY_ID_PREFIX+String.valueOf(cat.getId()), cat.getName())));
        // Sorts the list returned by getChildren in place, so all categories are ordered by name.
        sortByName(res.getChildren());
        return Option.some(res);
    }

    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(value = "/issueTypesByCategory/{cid}")
    public Response getIssueTypesByCategory(@PathParam("cid") Long categoryId)
    {
        final Option<ErrorCollection> licenseValidationResult = validateReadAccess();
        if (licenseValidationResult.isDefined()) {
            return okOrError(licenseValidationResult);
        }

        List<AtlassianEntity> result = Lists.newArrayList();

        // A null id or a category without projects yields an empty JSON array rather than an
        // error.
        if(categoryId != null) {
            final Collection<Project> prjs = projectManager.getProjectObjectsFromProjectCategory(categoryId);

            if (prjs == null || prjs.isEmpty()) {
                return Response.ok(result).build();
            }

            List<IssueType> issueTypes = Lists.newArrayList();

            // Types are collected from every project, so a type used by several projects appears
            // several times before deduplication.
            prjs.forEach(prj -> issueTypes.addAll(issueTypeSchemeManager.getNonSubTaskIssueTypesForProject(prj) ));

            // remove issue types shared by several projects
            List<IssueType> issueTypesBis = Lists.newArrayList(Sets.newHashSet(issueTypes));

            // Ids here are the raw issue type ids, without any prefix.
            issueTypesBis.forEach(issueType -> result.add(new AtlassianEntity(issueType.getId(), issueType.getName(), issueType.getCompleteIconUrl())));

        }

        return Response.ok(result).build();
    }



    /**
     * Sorts the given list in place, so the list must be mutable.
     */
    private void sortByName(List<AtlassianEntity> list) {
        Collections.sort(list, SORTER_BY_NAME);
    }

}
