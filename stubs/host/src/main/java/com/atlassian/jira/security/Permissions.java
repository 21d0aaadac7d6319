package com.atlassian.jira.security;

/**
 * Stand-in for the host's numeric permission ids (the global administration permission and the
 * older numeric ids of project permissions).
 */
public final class Permissions {
    public static final int ADMINISTER = 0;
    public static final int BROWSE = 10;
    public static final int CREATE_ISSUE = 11;
    public static final int LINK_ISSUE = 21;

    private Permissions() {
    }
}
