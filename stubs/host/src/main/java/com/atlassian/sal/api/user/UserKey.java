package com.atlassian.sal.api.user;

/**
 * Stand-in for the host's user key: a value compared by its text.
 */
public final class UserKey {
    private final String userKey;

    public UserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getStringValue() {
        return userKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserKey && userKey.equals(((UserKey) o).userKey);
    }

    @Override
    public int hashCode() {
        return userKey.hashCode();
    }

    @Override
    public String toString() {
        return userKey;
    }
}
