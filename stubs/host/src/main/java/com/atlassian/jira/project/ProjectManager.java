package com.atlassian.jira.project;

import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's project manager: the projects and project categories of this host,
 * kept in memory.
 */
public class ProjectManager {
    private final Map<Long, Project> projects = new ConcurrentSkipListMap<>();
    private final Map<Long, ProjectCategory> categories = new ConcurrentSkipListMap<>();
    private final AtomicLong nextProjectId = new AtomicLong(10000);
    private final AtomicLong nextCategoryId = new AtomicLong(10000);

    public ProjectManager() {
    }

    public Project createProject(String key, String name, ApplicationUser lead, ProjectTypeKey projectTypeKey) {
        if (getProjectObjByKey(key) != null) {
            throw new IllegalArgumentException("A project with key " + key + " exists already");
        }
        Project project = new Project(nextProjectId.getAndIncrement(), key, name, lead, projectTypeKey);
        projects.put(project.getId(), project);
        return project;
    }

    public ProjectCategory createProjectCategory(String name) {
        ProjectCategory category = new ProjectCategory(nextCategoryId.getAndIncrement(), name);
        categories.put(category.getId(), category);
        return category;
    }

    public void setProjectCategory(Project project, ProjectCategory category) {
        project.setProjectCategory(category);
    }

    public Project getProjectObj(Long id) {
        return id == null ? null : projects.get(id);
    }

    public Project getProjectObjByKey(String key) {
        return projects.values().stream().filter(p -> p.getKey().equals(key)).findFirst().orElse(null);
    }

    public List<Project> getProjectObjects() {
        return new ArrayList<>(projects.values());
    }

    public List<Project> getProjects() {
        return getProjectObjects();
    }

    public ProjectCategory getProjectCategory(Long id) {
        return id == null ? null : categories.get(id);
    }

    public Collection<ProjectCategory> getAllProjectCategories() {
        return new ArrayList<>(categories.values());
    }

    public Collection<Project> getProjectObjectsFromProjectCategory(Long categoryId) {
        return projects.values().stream()
                .filter(p -> p.getProjectCategoryObject() != null && Objects.equals(p.getProjectCategoryObject().getId(), categoryId))
                .collect(Collectors.toList());
    }

    public Collection<Project> getProjectsFromProjectCategory(ProjectCategory category) {
        return getProjectObjectsFromProjectCategory(category == null ? null : category.getId());
    }
}
