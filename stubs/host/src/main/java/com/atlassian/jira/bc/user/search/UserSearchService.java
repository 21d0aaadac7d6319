package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's user search: users whose user name, display name or (if allowed)
 * e-mail address starts with the query, or any word of the display name does, ignoring case;
 * ordered by display name and cut to the most results asked for.
 */
public class UserSearchService {
    private final UserManager userManager;
    private final GroupManager groupManager;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;

    /**
     * Jira's UserSearchService is an interface that the host implements, but here it is a class
     * built directly from the four managers it reads.
     */
    public UserSearchService(UserManager userManager, GroupManager groupManager, ProjectManager projectManager,
                             PermissionManager permissionManager) {
        this.userManager = userManager;
        this.groupManager = groupManager;
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
    }

    public List<ApplicationUser> findUsers(String query, UserSearchParams params) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<ApplicationUser> found = new ArrayList<>();
        if (q.isEmpty() && !params.allowEmptyQuery()) {
            return found;
        }
        for (ApplicationUser user : userManager.getAllApplicationUsers()) {
            if (user.isActive() ? !params.includeActive() : !params.includeInactive()) {
                continue;
            }
            if (!q.isEmpty() && !matches(user, q, params.canMatchEmail())) {
                continue;
            }
            if (params.getGroupNames() != null
                    && params.getGroupNames().stream().noneMatch(g -> groupManager.isUserInGroup(user.getName(), g))) {
                continue;
            }
            if (params.getProjectIds() != null && params.getProjectIds().stream().noneMatch(id ->
                    permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, projectManager.getProjectObj(id), user))) {
                continue;
            }
            if (params.getFilter() != null && !params.getFilter().test(user)) {
                continue;
            }
            found.add(user);
        }
        found.sort(Comparator.comparing((ApplicationUser u) -> String.valueOf(u.getDisplayName()).toLowerCase(Locale.ROOT))
                .thenComparing(ApplicationUser::getName));
        if (params.getMaxResults() != null && found.size() > params.getMaxResults()) {
            return new ArrayList<>(found.subList(0, params.getMaxResults()));
        }
        return found;
    }

    private static boolean matches(ApplicationUser user, String q, boolean canMatchEmail) {
        if (user.getName().toLowerCase(Locale.ROOT).startsWith(q)) {
            return true;
        }
        String displayName = user.getDisplayName() == null ? "" : user.getDisplayName().toLowerCase(Locale.ROOT);
        if (displayName.startsWith(q)) {
            return true;
        }
        for (String word : displayName.split("\\s+")) {
            if (word.startsWith(q)) {
                return true;
            }
        }
        return canMatchEmail && user.getEmailAddress() != null && user.getEmailAddress().toLowerCase(Locale.ROOT).startsWith(q);
    }
}
