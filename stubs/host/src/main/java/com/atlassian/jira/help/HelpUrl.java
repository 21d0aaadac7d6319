package com.atlassian.jira.help;

/**
 * Stand-in for one help link of the host: its address.
 */
public class HelpUrl {
    private final String url;

    public HelpUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
