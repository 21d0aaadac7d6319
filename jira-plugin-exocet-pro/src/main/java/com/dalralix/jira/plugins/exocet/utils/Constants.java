package com.dalralix.jira.plugins.exocet.utils;

/**
 * Contains constants definitions for the Exocet plugin.
 */
public final class Constants {
    /**
     * Exocet plugin key.
     */
    public static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    /**
     * Plain string constants. Changing a value changes every comparison made against it.
     */
    public static final String UNKNOWN_FIELD = "UNKNOWN_FIELD";
    public final static String EPIC_STORY_LINK_NAME = "Epic-Story Link";

}
