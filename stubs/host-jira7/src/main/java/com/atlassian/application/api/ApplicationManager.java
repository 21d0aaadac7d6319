package com.atlassian.application.api;

import com.atlassian.fugue.Option;

/**
 * Stand-in for the host's application manager in its Jira 7 form (old fugue Option). Only the
 * Jira 7 searcher compiles against it; the host runs the Jira 8 form.
 */
public abstract class ApplicationManager {
    public abstract Option<Application> getApplication(ApplicationKey key);

    public abstract Option<ApplicationAccess> getAccess(ApplicationKey key);
}
