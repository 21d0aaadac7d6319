package com.atlassian.application.api;

import io.atlassian.fugue.Option;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's application manager (Jira 8 form): the applications installed in this
 * host, each with its access.
 */
public class ApplicationManager {
    private final Map<ApplicationKey, Application> applications = new LinkedHashMap<>();
    private final Map<ApplicationKey, ApplicationAccess> accesses = new LinkedHashMap<>();

    public Application install(ApplicationKey key) {
        Application application = new Application(key);
        applications.put(key, application);
        accesses.put(key, new ApplicationAccess());
        return application;
    }

    public Option<Application> getApplication(ApplicationKey key) {
        return Option.option(applications.get(key));
    }

    public Option<ApplicationAccess> getAccess(ApplicationKey key) {
        return Option.option(accesses.get(key));
    }
}
