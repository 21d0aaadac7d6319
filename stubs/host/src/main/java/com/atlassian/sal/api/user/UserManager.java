package com.atlassian.sal.api.user;

/**
 * Stand-in for the shared layer's user manager. The built code only receives it; it calls none
 * of its members.
 */
public class UserManager {
}
