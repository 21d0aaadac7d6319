package com.atlassian.jira.security.roles;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's project role manager: the roles, and per project and role the users
 * and groups that play it, kept in memory.
 */
public class ProjectRoleManager {
    private final GroupManager groupManager;
    private final Map<Long, ProjectRole> roles = new ConcurrentSkipListMap<>();
    private final Map<String, Set<String>> userActors = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groupActors = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public ProjectRoleManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    public ProjectRole createRole(String name) {
        ProjectRole role = new ProjectRole(nextId.getAndIncrement(), name);
        roles.put(role.getId(), role);
        return role;
    }

    public void addUserToProjectRole(ApplicationUser user, ProjectRole role, Project project) {
        userActors.computeIfAbsent(actorKey(role, project.getId()), k -> ConcurrentHashMap.newKeySet()).add(user.getKey());
    }

    public void addGroupToProjectRole(Group group, ProjectRole role, Project project) {
        groupActors.computeIfAbsent(actorKey(role, project.getId()), k -> ConcurrentHashMap.newKeySet()).add(group.getName());
    }

    public Collection<ProjectRole> getProjectRoles() {
        return new ArrayList<>(roles.values());
    }

    public ProjectRole getProjectRole(Long id) {
        return id == null ? null : roles.get(id);
    }

    public boolean isUserInProjectRole(ApplicationUser user, ProjectRole role, Project project) {
        return user != null && role != null && project != null && isUserInProjectRole(user, role, project.getId());
    }

    private boolean isUserInProjectRole(ApplicationUser user, ProjectRole role, Long projectId) {
        String key = actorKey(role, projectId);
        if (userActors.getOrDefault(key, Set.of()).contains(user.getKey())) {
            return true;
        }
        return groupActors.getOrDefault(key, Set.of()).stream().anyMatch(g -> groupManager.isUserInGroup(user.getName(), g));
    }

    private static String actorKey(ProjectRole role, Long projectId) {
        return role.getId() + "/" + projectId;
    }
}
