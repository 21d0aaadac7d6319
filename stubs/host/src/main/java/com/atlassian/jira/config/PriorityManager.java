package com.atlassian.jira.config;

import com.atlassian.jira.issue.priority.Priority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's priority manager: the priorities of this host in their order, kept in
 * memory.
 */
public class PriorityManager {
    private final List<Priority> priorities = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public PriorityManager() {
    }

    /**
     * Jira's createPriority also takes a description and a color, but this stub takes neither.
     */
    public Priority createPriority(String name, String iconUrl) {
        Priority priority = new Priority(Long.toString(nextId.getAndIncrement()), name, iconUrl);
        priorities.add(priority);
        return priority;
    }

    public List<Priority> getPriorities() {
        return List.copyOf(priorities);
    }

    public Priority getPriority(String id) {
        return priorities.stream().filter(p -> p.getId().equals(id)).findFirst().orElse(null);
    }
}
