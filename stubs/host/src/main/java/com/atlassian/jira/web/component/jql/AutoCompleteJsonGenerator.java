package com.atlassian.jira.web.component.jql;

/**
 * Stand-in for the host's query-language autocomplete data source. The plug-in only hands it on
 * to its views, so the stand-in has no data of its own.
 */
public class AutoCompleteJsonGenerator {
    public AutoCompleteJsonGenerator() {
    }
}
