package com.atlassian.jira.security.groups;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's group manager: groups and their members (by user name), kept in
 * memory. Group and user names compare without regard to case.
 */
public class GroupManager {
    private final Map<String, Group> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();

    public GroupManager() {
    }

    public synchronized Group createGroup(String name) {
        return groups.computeIfAbsent(name, Group::new);
    }

    public synchronized Group getGroup(String name) {
        return name == null ? null : groups.get(name);
    }

    public synchronized Collection<Group> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized void addUserToGroup(ApplicationUser user, Group group) {
        Group known = createGroup(group.getName());
        members.computeIfAbsent(known.getName().toLowerCase(), g -> ConcurrentHashMap.newKeySet()).add(user.getName().toLowerCase());
    }

    public boolean isUserInGroup(String userName, String groupName) {
        if (userName == null || groupName == null) {
            return false;
        }
        Set<String> users = members.get(groupName.toLowerCase());
        return users != null && users.contains(userName.toLowerCase());
    }
}
