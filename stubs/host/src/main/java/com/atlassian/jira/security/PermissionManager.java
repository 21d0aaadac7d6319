package com.atlassian.jira.security;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.permission.ProjectPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's permission manager. Global permissions are granted to groups; project
 * permissions (one scheme shared by all projects) to a group, to anyone (group null, also
 * anonymous users) or to a project role. Inactive users hold no permission.
 */
public class PermissionManager {
    /**
     * Only these three numeric ids are mapped, so in this stub any other numeric id yields a null
     * key and the check returns false, whereas Jira maps its other legacy numeric project
     * permission ids to keys as well.
     */
    private static final Map<Integer, ProjectPermissionKey> NUMERIC_IDS = Map.of(
            Permissions.BROWSE, ProjectPermissions.BROWSE_PROJECTS,
            Permissions.CREATE_ISSUE, ProjectPermissions.CREATE_ISSUES,
            Permissions.LINK_ISSUE, ProjectPermissions.LINK_ISSUES);

    private final GroupManager groupManager;
    private final ProjectRoleManager projectRoleManager;
    private final ProjectManager projectManager;
    private final List<Grant> globalGrants = new CopyOnWriteArrayList<>();
    private final List<Grant> projectGrants = new CopyOnWriteArrayList<>();

    public PermissionManager(GroupManager groupManager, ProjectRoleManager projectRoleManager, ProjectManager projectManager) {
        this.groupManager = groupManager;
        this.projectRoleManager = projectRoleManager;
        this.projectManager = projectManager;
    }

    public void addGlobalPermission(int permission, String groupName) {
        globalGrants.add(new Grant(permission, null, groupName, null));
    }

    public void addProjectPermission(ProjectPermissionKey key, String groupName) {
        projectGrants.add(new Grant(-1, key, groupName, null));
    }

    public void addProjectPermission(ProjectPermissionKey key, ProjectRole role) {
        projectGrants.add(new Grant(-1, key, null, role));
    }

    public boolean hasPermission(int permission, ApplicationUser user) {
        if (user == null || !user.isActive()) {
            return false;
        }
        return globalGrants.stream().anyMatch(g -> g.permission == permission && groupManager.isUserInGroup(user.getName(), g.groupName));
    }

    public boolean hasPermission(int permission, Issue issue, ApplicationUser user) {
        return hasPermission(NUMERIC_IDS.get(permission), issue, user);
    }

    public boolean hasPermission(int permission, Project project, ApplicationUser user) {
        return hasPermission(NUMERIC_IDS.get(permission), project, user);
    }

    public boolean hasPermission(ProjectPermissionKey key, Issue issue, ApplicationUser user) {
        return issue != null && hasPermission(key, projectManager.getProjectObj(issue.getProjectId()), user);
    }

    public boolean hasPermission(ProjectPermissionKey key, Project project, ApplicationUser user) {
        if (key == null || project == null || (user != null && !user.isActive())) {
            return false;
        }
        for (Grant grant : projectGrants) {
            if (!grant.key.equals(key)) {
                continue;
            }
            if (grant.role != null) {
                if (projectRoleManager.isUserInProjectRole(user, grant.role, project)) {
                    return true;
                }
            } else if (grant.groupName == null || (user != null && groupManager.isUserInGroup(user.getName(), grant.groupName))) {
                return true;
            }
        }
        return false;
    }

    private static final class Grant {
        private final int permission;
        private final ProjectPermissionKey key;
        private final String groupName;
        private final ProjectRole role;

        private Grant(int permission, ProjectPermissionKey key, String groupName, ProjectRole role) {
            this.permission = permission;
            this.key = key;
            this.groupName = groupName;
            this.role = role;
        }
    }
}
