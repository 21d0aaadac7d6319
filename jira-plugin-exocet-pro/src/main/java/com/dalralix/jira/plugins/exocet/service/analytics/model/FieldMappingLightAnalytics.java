package com.dalralix.jira.plugins.exocet.service.analytics.model;

/**
 * Reference to a field mapping definition from a target or a synchronisation: only its id, which
 * is null when no definition is set.
 */
public class FieldMappingLightAnalytics {

    private Integer id;

    public void setId(final Integer id) {
        this.id = id;
    }
}
