package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

/**
 * Stand-in for a host user: key, user name, display name, e-mail address and whether it is active.
 */
public class ApplicationUser implements User {
    private final Long id;
    private final String key;
    private final String name;
    private final String displayName;
    private final String emailAddress;
    private boolean active = true;

    public ApplicationUser(Long id, String name, String displayName, String emailAddress) {
        this.id = id;
        this.key = name;
        this.name = name;
        this.displayName = displayName;
        this.emailAddress = emailAddress;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public User getDirectoryUser() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationUser && key.equals(((ApplicationUser) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
