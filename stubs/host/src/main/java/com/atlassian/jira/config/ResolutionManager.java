package com.atlassian.jira.config;

import com.atlassian.jira.issue.resolution.Resolution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's resolution manager: the resolutions of this host, kept in memory.
 */
public class ResolutionManager {
    private final List<Resolution> resolutions = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public ResolutionManager() {
    }

    /**
     * Jira's createResolution also takes a description, but this stub takes only the name.
     */
    public Resolution createResolution(String name) {
        Resolution resolution = new Resolution(Long.toString(nextId.getAndIncrement()), name);
        resolutions.add(resolution);
        return resolution;
    }

    public Resolution getResolution(String id) {
        return resolutions.stream().filter(r -> r.getId().equals(id)).findFirst().orElse(null);
    }

    public Resolution getResolutionByName(String name) {
        return resolutions.stream().filter(r -> r.getName().equals(name)).findFirst().orElse(null);
    }
}
