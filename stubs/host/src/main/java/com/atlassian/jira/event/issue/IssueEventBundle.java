package com.atlassian.jira.event.issue;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host's bundle of the issue events caused by one change.
 */
public class IssueEventBundle {
    private final List<IssueEvent> events;

    public IssueEventBundle(Collection<IssueEvent> events) {
        this.events = List.copyOf(events);
    }

    public Collection<IssueEvent> getEvents() {
        return events;
    }
}
