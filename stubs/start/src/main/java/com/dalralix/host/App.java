package com.dalralix.host;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.osgi.framework.BundleContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): an optional app
 * of the host, read from its section of seed.json (under apps) and absent unless its "on" is
 * true. Absent, the plug-ins find nothing of it and take their own "not installed" paths.
 */
public abstract class App {
    boolean on;

    /**
     * Puts the app into the host before the plug-ins start: its plug-in, application, project
     * types, fields, data and the services it offers through OSGi.
     */
    abstract void install(GenericApplicationContext host, BundleContext osgi) throws Exception;

    /** Serves the app's own pages, if it has any. */
    void serve(ServletContextHandler handler, IssueViewServlet issueView, GenericApplicationContext host) {
    }

    /** Gives the issue of that key a value of one of the app's fields. */
    static void setValue(GenericApplicationContext host, String issueKey, CustomField field, Object value) {
        IssueManager issues = host.getBean(IssueManager.class);
        MutableIssue issue = issues.getIssueObject(issueKey);
        if (issue == null) {
            throw new IllegalArgumentException("No issue " + issueKey);
        }
        issue.setCustomFieldValue(field, value);
        issues.updateIssue(issue.getReporter(), issue, EventDispatchOption.ISSUE_UPDATED, false);
    }

    /** An object of an app (an Insight object, a Tempo account, an organisation), read by the plug-ins through getName() and shown by its name. */
    public static final class NamedObject {
        private final String name;

        NamedObject(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
