package com.atlassian.jira.user.util;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's user manager: the users of this host, kept in memory, and lookup of
 * groups in the group manager.
 */
public class UserManager {
    private final GroupManager groupManager;
    private final Map<Long, ApplicationUser> users = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public UserManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    public synchronized ApplicationUser createUser(String name, String displayName, String emailAddress) {
        if (getUserByName(name) != null) {
            throw new IllegalArgumentException("A user named " + name + " exists already");
        }
        ApplicationUser user = new ApplicationUser(nextId.getAndIncrement(), name, displayName, emailAddress);
        users.put(user.getId(), user);
        return user;
    }

    public Collection<ApplicationUser> getAllApplicationUsers() {
        return new ArrayList<>(users.values());
    }

    public Optional<ApplicationUser> getUserById(Long id) {
        return Optional.ofNullable(id == null ? null : users.get(id));
    }

    public ApplicationUser getUserByKey(String key) {
        return users.values().stream().filter(u -> u.getKey().equals(key)).findFirst().orElse(null);
    }

    public ApplicationUser getUserByName(String name) {
        return name == null ? null
                : users.values().stream().filter(u -> u.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Group getGroup(String name) {
        return groupManager.getGroup(name);
    }
}
