package com.atlassian.jira.issue.link;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's issue link type manager: the link types of this host, kept in memory.
 */
public class IssueLinkTypeManager {
    private final Map<Long, IssueLinkType> linkTypes = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public IssueLinkTypeManager() {
    }

    /** Creates a link type; a style starting with "jira_" makes it a system link type. */
    public IssueLinkType createIssueLinkType(String name, String outward, String inward, String style) {
        IssueLinkType linkType = new IssueLinkType(nextId.getAndIncrement(), name, outward, inward, style);
        linkTypes.put(linkType.getId(), linkType);
        return linkType;
    }

    public IssueLinkType getIssueLinkType(Long id) {
        return id == null ? null : linkTypes.get(id);
    }

    /** The link types that are not system link types. */
    public Collection<IssueLinkType> getIssueLinkTypes() {
        return getIssueLinkTypes(true);
    }

    public Collection<IssueLinkType> getIssueLinkTypes(boolean excludeSystemLinks) {
        return linkTypes.values().stream().filter(t -> !excludeSystemLinks || !t.isSystemLinkType())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public Collection<IssueLinkType> getIssueLinkTypesByName(String name) {
        return linkTypes.values().stream().filter(t -> t.getName().equals(name))
                .collect(Collectors.toCollection(ArrayList::new));
    }
}
