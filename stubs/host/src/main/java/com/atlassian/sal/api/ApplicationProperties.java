package com.atlassian.sal.api;

/**
 * Stand-in for the host's application properties as the shared layer gives them: the base URL
 * (a setting), the host's display name and its version (a host of the 8.x line).
 */
public class ApplicationProperties {
    /** Display name of this host. */
    public static final String DISPLAY_NAME = "JIRA";
    /** Version of this host. */
    public static final String VERSION = "8.20.0";

    private final String baseUrl;

    public ApplicationProperties(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseUrl(UrlMode urlMode) {
        return baseUrl;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    public String getVersion() {
        return VERSION;
    }
}
