package com.atlassian.jira.bc.project.component;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's component manager: the components of all projects, kept in memory.
 */
public class ProjectComponentManager {
    private final Map<Long, ProjectComponent> components = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public ProjectComponentManager() {
    }

    public ProjectComponent create(String name, Long projectId) {
        ProjectComponent component = new ProjectComponent(nextId.getAndIncrement(), name, projectId);
        components.put(component.getId(), component);
        return component;
    }

    /** The component with the id, none if there is no such component. */
    public ProjectComponent find(Long id) {
        // A null or unknown id gives null here, whereas the host's component manager throws
        // EntityNotFoundException for an id it does not know.
        return id == null ? null : components.get(id);
    }

    public Collection<ProjectComponent> findAllForProject(Long projectId) {
        return components.values().stream().filter(c -> c.getProjectId().equals(projectId)).collect(Collectors.toList());
    }

    public ProjectComponent findByComponentName(Long projectId, String name) {
        return components.values().stream()
                .filter(c -> c.getProjectId().equals(projectId) && c.getName().equals(name))
                .findFirst().orElse(null);
    }
}
