package com.atlassian.jira.project.type;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import io.atlassian.fugue.Option;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's project type manager (Jira 8 form): each project type belongs to the
 * application that brings it, looked up in the application manager.
 */
public class ProjectTypeManager {
    private final ApplicationManager applicationManager;
    private final Map<ProjectTypeKey, ApplicationKey> owners = new LinkedHashMap<>();

    public ProjectTypeManager(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    public void addProjectType(ProjectTypeKey key, ApplicationKey owner) {
        owners.put(key, owner);
    }

    public List<ProjectType> getAllProjectTypes() {
        List<ProjectType> types = new ArrayList<>();
        for (ProjectTypeKey key : owners.keySet()) {
            types.add(new ProjectType(key));
        }
        return types;
    }

    public Option<Application> getApplicationWithType(ProjectTypeKey key) {
        ApplicationKey owner = owners.get(key);
        return owner == null ? Option.none() : applicationManager.getApplication(owner);
    }
}
