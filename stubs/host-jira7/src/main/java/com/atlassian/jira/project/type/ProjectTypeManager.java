package com.atlassian.jira.project.type;

import com.atlassian.application.api.Application;
import com.atlassian.fugue.Option;

import java.util.List;

/**
 * Stand-in for the host's project type manager in its Jira 7 form (old fugue Option). Only the
 * Jira 7 searcher compiles against it; the host runs the Jira 8 form.
 */
public abstract class ProjectTypeManager {
    public abstract List<ProjectType> getAllProjectTypes();

    public abstract Option<Application> getApplicationWithType(ProjectTypeKey key);
}
