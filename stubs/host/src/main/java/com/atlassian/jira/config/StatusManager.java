package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's status manager: the workflow statuses of this host in their order, kept
 * in memory. The first status is the one a new issue starts in.
 */
public class StatusManager {
    private final List<Status> statuses = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public StatusManager() {
    }

    public Status createStatus(String name, String iconUrl, StatusCategory statusCategory) {
        Status status = new Status(Long.toString(nextId.getAndIncrement()), name, iconUrl, statusCategory);
        statuses.add(status);
        return status;
    }

    public Status getStatus(String id) {
        return statuses.stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
    }

    public Collection<Status> getStatuses() {
        return new ArrayList<>(statuses);
    }
}
