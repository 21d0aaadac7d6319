/*
 * Turns Jira projects into AtlassianEntity items for the plugin's REST clients. getProjects wraps
 * all projects in a group, and getProjectsByIssueType lists only projects whose issue type scheme
 * holds a given type. Both paths go through format, which builds one entity per project and sorts
 * the list, so their project entries come out in the comparator's order. The i18n helper comes
 * from the superclass, which receives the utilities service in the constructor.
 */
package com.dalralix.jira.plugins.exocet.rest.common;

import com.atlassian.fugue.Option;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.AbstractRestService;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityByNameComparator;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityGroup;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder.AtlassianEntityBuilderFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetRestCommonService extends AbstractRestService {

    private final ProjectManager projectManager;

    private final AvatarService avatarService;

    private final IssueTypeSchemeManager issueTypeSchemeManager;

    /**
     * Prepended to project ids only in the non-runtime listing, so ids there differ from the
     * runtime ids of the same project.
     */
    private static final String PROJECT_ID_PREFIX = "project_";
    /**
     * Compared as text with the requested issue type id; when they are equal, the filter accepts
     * every project that has at least one issue type.
     */
    private static final String CURRENT_ISSUE_TYPE_ID = "-3";

    private static final Comparator<AtlassianEntity> SORTER_BY_NAME = new AtlassianEntityByNameComparator();

    @Autowired
    public ExocetRestCommonService(final ProjectManager projectManager,
                                   @ComponentImport final AvatarService avatarService,
                                   final ExocetRestUtilitiesService exocetRestUtilitiesService,
                                   @ComponentImport final IssueTypeSchemeManager issueTypeSchemeManager) {
        super(exocetRestUtilitiesService);
        this.projectManager = projectManager;
        this.avatarService = avatarService;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
    }

    /**
     * Returns none when the project manager yields null or no projects. When runtime is false, a
     * pseudo entry with id project_-1 and a translated label is added before the real projects,
     * and project id 10000 becomes project_10000. When runtime is true, that id stays 10000 and no
     * pseudo entry is added.
     */
    public Option<AtlassianEntityGroup> getProjects(final boolean runtime) {
        List<Project> projects = this.projectManager.getProjects();
        if (projects != null && !projects.isEmpty()) {

            AtlassianEntityGroup result = new AtlassianEntityGroup("Projects");
            if (!runtime) {
                result.addChild(
                        AtlassianEntityBuilderFactory.newAtlassianEntityBuilder()
                                .withId(PROJECT_ID_PREFIX + "-1")
                                .withLabel(getI18nHelper().getText("exocet.admin.operations.edit.target.type.jira.configuration.project.current.title"))
                                .build()
                );
            }

            final String projectIdPrefix = !runtime ? PROJECT_ID_PREFIX : "";
            result.addChildren(format(projects, projectIdPrefix));
            return Option.some(result);
        }
        return Option.none();
    }

    public void sortByName(List<AtlassianEntity> list) {
        Collections.sort(list, SORTER_BY_NAME);
    }

    /**
     * @param projects        List of {@link Project} to convert.
     * @param projectIdPrefix Add an optional prefix to ID.
     * @return List of {@link List<AtlassianEntity>}
     */
    public List<AtlassianEntity> format(final Collection<Project> projects, String projectIdPrefix) {
        List<AtlassianEntity> result = Lists.newArrayList();
        projects.forEach((Project project) ->
                {
                    // Each entity's id is the prefix plus the numeric project id, its label
                    // combines name and key, and its icon is the medium avatar URL as a string.
                    result.add(
                            AtlassianEntityBuilderFactory.newAtlassianEntityBuilder()
                                    .withId(projectIdPrefix + project.getId())
                                    .withLabel(getProjectLabel(project))
                                    .withIconUrl(avatarService.getProjectAvatarURL(project, Avatar.Size.MEDIUM).toString())
                                    .build()
                    );
                }
        );
        // Sorts the freshly built list in place, so callers see the comparator's order rather than
        // the project manager's order.
        sortByName(result);
        return result;

    }

    public List<AtlassianEntity> getProjectsByIssueType(Long issueTypeId) {
        Collection<Project> allProjects = projectManager.getProjects();
        List<AtlassianEntity> result = Lists.newArrayList();

        // A project passes only if some issue type in its scheme matches. issueTypeId must not be
        // null, since toString is called on it for each issue type checked.
        List<Project> projects = allProjects.stream()
                .filter((Project project) -> issueTypeSchemeManager.getIssueTypesForProject(project)
                        .stream().anyMatch((IssueType issueType) -> issueTypeId.toString().equals(issueType.getId())
                                || CURRENT_ISSUE_TYPE_ID.equals(issueTypeId.toString()))
                ).collect(Collectors.toList());

        if (projects != null && !projects.isEmpty()) {
            // No prefix is added here, so these ids are plain project ids, matching the runtime
            // form of getProjects.
            result.addAll(format(projects, ""));


        }
        return result;
    }

    private String getProjectLabel(Project project) {
        // Example: a project named Demo with key DEMO is labelled Demo (DEMO).
        return project.getName() + " (" + project.getKey() + ")";
    }

}
