package com.atlassian.plugin.webresource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's web resource manager: the web resources (by complete key) and resource
 * contexts that the page being built on this thread requires.
 */
public class WebResourceManager {
    private final ThreadLocal<Set<String>> resources = ThreadLocal.withInitial(LinkedHashSet::new);
    private final ThreadLocal<Set<String>> contexts = ThreadLocal.withInitial(LinkedHashSet::new);

    public void requireResource(String moduleCompleteKey) {
        resources.get().add(moduleCompleteKey);
    }

    public void requireResourcesForContext(String context) {
        contexts.get().add(context);
    }

    /** The resources required so far on this thread, in order; forgets them. */
    public List<String> takeRequiredResources() {
        List<String> required = new ArrayList<>(resources.get());
        resources.remove();
        return required;
    }

    /** The contexts required so far on this thread, in order; forgets them. */
    public List<String> takeRequiredContexts() {
        List<String> required = new ArrayList<>(contexts.get());
        contexts.remove();
        return required;
    }
}
