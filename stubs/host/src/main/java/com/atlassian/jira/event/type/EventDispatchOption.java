package com.atlassian.jira.event.type;

/**
 * Stand-in for the host's choice of the event to send after an issue change: the event type.
 */
public final class EventDispatchOption {
    public static final EventDispatchOption ISSUE_UPDATED = new EventDispatchOption(EventType.ISSUE_UPDATED_ID);
    public static final EventDispatchOption ISSUE_DELETED = new EventDispatchOption(EventType.ISSUE_DELETED_ID);

    private final Long eventTypeId;

    private EventDispatchOption(Long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }
}
