package com.atlassian.applinks.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's application link service: the links from this host to other
 * applications, kept in memory.
 */
public class ApplicationLinkService {
    private final Map<ApplicationId, ApplicationLink> links = new ConcurrentHashMap<>();

    public void addApplicationLink(ApplicationLink link) {
        links.put(link.getId(), link);
    }

    /** The link with that id, or null. */
    public ApplicationLink getApplicationLink(ApplicationId id) throws TypeNotInstalledException {
        return links.get(id);
    }

    /** The links whose kind is of the given class. */
    public Iterable<ApplicationLink> getApplicationLinks(Class<? extends ApplicationType> type) {
        List<ApplicationLink> all = new ArrayList<>(links.values());
        return all.stream().filter(link -> type.isInstance(link.getType())).collect(Collectors.toList());
    }
}
