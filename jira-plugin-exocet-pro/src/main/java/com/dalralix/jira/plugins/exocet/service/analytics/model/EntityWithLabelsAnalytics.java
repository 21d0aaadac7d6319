package com.dalralix.jira.plugins.exocet.service.analytics.model;

import java.util.Set;

/**
 * Base of the analytics models of entities that carry filter labels. The set is kept as given,
 * null included.
 */
public abstract class EntityWithLabelsAnalytics {

    private Set<String> labels;

    public void setLabels(final Set<String> labels) {
        this.labels = labels;
    }
}
