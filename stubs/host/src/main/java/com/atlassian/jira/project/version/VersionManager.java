package com.atlassian.jira.project.version;

import com.atlassian.jira.project.Project;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's version manager: the versions of all projects, kept in memory.
 */
public class VersionManager {
    private final Map<Long, Version> versions = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public VersionManager() {
    }

    public Version createVersion(String name, Project project) {
        Version version = new Version(nextId.getAndIncrement(), name, project);
        versions.put(version.getId(), version);
        return version;
    }

    public Version getVersion(Long id) {
        return versions.get(id);
    }

    public Version getVersion(Long projectId, String name) {
        return versions.values().stream()
                .filter(v -> v.getProjectId().equals(projectId) && v.getName().equals(name))
                .findFirst().orElse(null);
    }

    public List<Version> getVersions(Long projectId) {
        return versions.values().stream().filter(v -> v.getProjectId().equals(projectId)).collect(Collectors.toList());
    }

    public Collection<Version> getVersionsByName(String name) {
        return versions.values().stream().filter(v -> v.getName().equals(name)).collect(Collectors.toList());
    }
}
