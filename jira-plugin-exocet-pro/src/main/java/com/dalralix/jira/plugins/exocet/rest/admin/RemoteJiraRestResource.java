/*
 * Reads projects, categories, issue types, link types and target fields from a linked remote Jira
 * and turns them into sorted AtlassianEntity lists or groups for the admin screens. Each public
 * method calls RemoteJiraService or TargetFieldFactory, converts the result, and returns a right,
 * or returns a left holding the ErrorCollection of an ExocetException. Lists that may contain
 * repeats pass through a HashSet to drop them. That loses their order, so they are sorted again
 * afterwards. Projects and categories can also come back together as two labelled groups, told
 * apart by whether an entry has an icon URL.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityByNameComparator;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityGroup;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta.IssueType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueLinkType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProject;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProjectCategory;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST resource to get information from remote JIRA.
 */
@Component
public class RemoteJiraRestResource
{
    /**
     * A single static comparator orders every list this class returns.
     */
    private static final Comparator<AtlassianEntity> SORTER_BY_NAME = new AtlassianEntityByNameComparator();

    private final RemoteJiraService remoteJiraService;
    private final TargetFieldFactory targetFieldFactory;

    @Autowired
    public RemoteJiraRestResource(final RemoteJiraService remoteJiraService, final TargetFieldFactory targetFieldFactory)
    {
        this.remoteJiraService = remoteJiraService;
        this.targetFieldFactory = targetFieldFactory;
    }

    /**
     * Project ids stay as plain numeric strings here, unlike getProjectsAndCategories, which adds
     * a prefix to tell projects from categories.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getProjects(String applicationId)
    {
        try
        {
            return Either.right(projectToAtlassianEntity(remoteJiraService.getAllProjects(applicationId)));
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Copies the list into a HashSet and back, so entries that are equal under AtlassianEntity's
     * equals and hashCode collapse into one. The set does not keep the original order, so callers
     * must sort again if order matters.
     */
    private List<AtlassianEntity> removeDuplicates(List<AtlassianEntity> atlassianEntities)
    {
        return Lists.newArrayList(Sets.newHashSet(atlassianEntities));
    }

    /**
     * The combined list can hold the same category once for each project in it, so duplicates are
     * removed before grouping. Grouping then sorts each group, which restores the order that
     * removeDuplicates discarded.
     */
    public Either<ErrorCollection, List<AtlassianEntityGroup>> getProjectsAndCategories(String applicationId)
    {
        try
        {
            List<AtlassianEntity> entities = removeDuplicates(projectsAndCategoriesToAtlassianEntity(remoteJiraService.getAllProjects(applicationId)));
            return Either.right(toAtlassianEntityGroups(entities));
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * The category id is passed to the service as a string. Results get the same id and label
     * format as getProjects.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getProjectsByCategory(String applicationId, String categoryId)
    {
        try
        {
            List<AtlassianEntity> atlassianEntities = projectToAtlassianEntity(remoteJiraService.getProjectsByCategoryId(applicationId, categoryId));
            return Either.right(atlassianEntities);
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Adds the Projects group and then the Categories group. An empty group comes back as none,
     * turns into null through getOrNull and is then removed, so the result holds zero, one or two
     * groups. A null input gives an empty list.
     */
    private List<AtlassianEntityGroup> toAtlassianEntityGroups(List<AtlassianEntity> projectsAndCategories)
    {
        if (projectsAndCategories == null)
        {
            return Lists.newArrayList();
        }
        List<AtlassianEntityGroup> entityGroups = Lists.newArrayList();
        entityGroups.add(getProjects(projectsAndCategories).getOrNull());
        entityGroups.add(getCategories(projectsAndCategories).getOrNull());
        entityGroups.removeIf(entityGroup -> entityGroup == null);
        return entityGroups;
    }

    /**
     * Keeps only entries whose icon URL is not null. getCategories keeps the opposite set, so each
     * entry lands in exactly one of the two groups.
     */
    private Option<AtlassianEntityGroup> getProjects(List<AtlassianEntity> projectsAndCategories)
    {
        List<AtlassianEntity> projects = Lists.newArrayList(projectsAndCategories);
        projects.removeIf(entity -> entity.getIconUrl() == null);
        return toAtlassianEntityGroup(projects, "Projects");
    }

    private Option<AtlassianEntityGroup> getCategories(List<AtlassianEntity> projectsAndCategories)
    {
        List<AtlassianEntity> categories = Lists.newArrayList(projectsAndCategories);
        categories.removeIf(entity -> entity.getIconUrl() != null);
        return toAtlassianEntityGroup(categories, "Categories");
    }

    /**
     * An empty list gives none, so no empty group is shown. Each entity is copied into a new child
     * that keeps its id, label and icon URL, and the children are then sorted by name.
     */
    private Option<AtlassianEntityGroup> toAtlassianEntityGroup(List<AtlassianEntity> atlassianEntities, String label)
    {
        if (atlassianEntities.isEmpty())
        {
            return Option.none();
        }
        AtlassianEntityGroup entityGroup = new AtlassianEntityGroup(label);
        atlassianEntities.forEach(entity -> entityGroup.addChild(new AtlassianEntity(entity.getId(), entity.getLabel(), entity.getIconUrl())));
        sortByName(entityGroup.getChildren());
        return Option.some(entityGroup);
    }

    /**
     * Subtask types are dropped before conversion. Duplicates are then removed, and the list is
     * sorted again because removeDuplicates does not keep order.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getAllIssueTypes(String applicationId)
    {
        try
        {
            List<AtlassianEntity> issueTypes = removeDuplicates(issuetypeToAtlassianEntity(removeSubtasks(remoteJiraService.getAllIssueTypes(applicationId))));
            sortByName(issueTypes);
            return Either.right(issueTypes);
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Types for a single project skip duplicate removal; the converter has already sorted them.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getIssueTypesByProject(String applicationId, Long projectId)
    {
        try
        {
            return Either.right(issuetypeToAtlassianEntity(removeSubtasks(remoteJiraService.getIssueTypesByProject(applicationId, projectId))));
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Follows the same steps as getAllIssueTypes (drop subtasks, remove duplicates, sort again),
     * but only for the category the service is asked about.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getIssueTypesByCategory(String applicationId, Long categoryId)
    {
        try
        {
            List<AtlassianEntity> issueTypes = removeDuplicates(issuetypeToAtlassianEntity(removeSubtasks(remoteJiraService.getIssueTypesByCategory(applicationId, categoryId))));
            sortByName(issueTypes);
            return Either.right(issueTypes);
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * The field list comes from TargetFieldFactory rather than RemoteJiraService. Any
     * ExocetException it throws is still turned into a left.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getAllTargetFields(String applicationId)
    {
        try
        {
            return Either.right(fieldsToAtlassianEntity(targetFieldFactory.getRemoteJiraTargetFieldsInformation(applicationId)));
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    private void sortByName(List<AtlassianEntity> entities)
    {
        Collections.sort(entities, SORTER_BY_NAME);
    }

    /**
     * Builds one entity per field from its id and name, then sorts the list by name.
     */
    private List<AtlassianEntity> fieldsToAtlassianEntity(final Collection<TargetFieldInformation> fields)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        for (TargetFieldInformation field : fields)
        {
            result.add(new AtlassianEntity(field.getId(), field.getName()));

        }
        sortByName(result);
        return result;
    }

    /**
     * Builds a new list of the types whose subtask flag is false, in their original order, and
     * leaves the input list untouched.
     */
    private List<IssueType> removeSubtasks(List<IssueType> issueTypes)
    {
        List<IssueType> result = Lists.newArrayList();
        for (IssueType issueType : issueTypes)
        {
            if (!issueType.subtask)
            {
                result.add(issueType);
            }
        }
        return result;
    }

    /**
     * Each link type yields two entries, one for each direction, as built by
     * linksToAtlassianEntity.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getIssueLinks(String applicationId)
    {
        try
        {
            return Either.right(linksToAtlassianEntity(remoteJiraService.getAllIssueLinks(applicationId)));
        }
        catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }


    /**
     * Example: project id 10000 named "Alpha" with key "ALP" becomes id "10000" with label "Alpha
     * (ALP)", and its extra-small avatar URL becomes the icon. A null list gives an empty result.
     */
    private List<AtlassianEntity> projectToAtlassianEntity(final List<JiraProject> contents)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (contents != null)
        {
            for (JiraProject jiraProject : contents)
            {
                result.add(new AtlassianEntity(String.valueOf(jiraProject.getId()), jiraProject.getName() + " (" + jiraProject.getKey() + ")", jiraProject.getXXSmallAvatarUrl()));
            }
        }
        sortByName(result);
        return result;
    }

    /**
     * The "project_" and "category_" prefixes keep a project and a category that share a number
     * from getting the same id. Example: project 10000 in category 3, named "Internal", gives
     * "project_10000" and "category_3" labelled "Internal". A category is added once for each of
     * its projects.
     */
    private List<AtlassianEntity> projectsAndCategoriesToAtlassianEntity(final List<JiraProject> contents)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (contents != null)
        {
            for (JiraProject jiraProject : contents)
            {
                result.add(new AtlassianEntity("project_" + jiraProject.getId(), jiraProject.getName() + " (" + jiraProject.getKey() + ")", jiraProject.getXXSmallAvatarUrl()));
                JiraProjectCategory projectCategory = jiraProject.getProjectCategory();
                if (projectCategory != null)
                {
                    result.add(new AtlassianEntity("category_" + projectCategory.getId(), projectCategory.getName()));
                }
            }
        }
        sortByName(result);
        return result;
    }

    /**
     * Uses the IssueType fields id, name and iconUrl directly. A null list gives an empty result,
     * and the output is sorted by name.
     */
    private List<AtlassianEntity> issuetypeToAtlassianEntity(final List<IssueType> issueTypes)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (issueTypes != null)
        {
            for (IssueType issueType : issueTypes)
            {
                result.add(new AtlassianEntity(issueType.id, issueType.name, issueType.iconUrl));
            }
        }
        sortByName(result);
        return result;
    }

    /**
     * For a link type with id 10, the result holds two entries that both have id "10": one
     * labelled with getInward() and tagged INWARD, one labelled with getOutward() and tagged
     * OUTWARD. Only the direction tells the two apart.
     */
    private List<AtlassianEntity> linksToAtlassianEntity(final List<JiraIssueLinkType> contents)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (contents != null)
        {
            for (JiraIssueLinkType jiraIssueLinkType : contents)
            {
                result.add(new JiraInwardOutwardLinkEntity(jiraIssueLinkType.getId().toString(), jiraIssueLinkType.getInward(), LinkDirection.INWARD.name()));
                result.add(new JiraInwardOutwardLinkEntity(jiraIssueLinkType.getId().toString(), jiraIssueLinkType.getOutward(), LinkDirection.OUTWARD.name()));
            }
        }
        sortByName(result);
        return result;
    }

}
