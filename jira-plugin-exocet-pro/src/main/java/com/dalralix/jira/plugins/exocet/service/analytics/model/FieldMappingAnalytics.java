package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;

import java.util.List;

/**
 * Represent a field mapping definition with its mappings. Nothing is defaulted: object fields
 * start null and isRemote false.
 */
public class FieldMappingAnalytics extends EntityWithLabelsAnalytics {

    /**
     * Boxed; null until set.
     */
    private Integer id;
    private String name;
    private String description;
    /**
     * The mappings are passed through without conversion.
     */
    private List<FieldMapping> fieldMappings;
    private boolean isRemote;

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setFieldMappings(final List<FieldMapping> fieldMappings) {
        this.fieldMappings = fieldMappings;
    }

    public void setRemote(final boolean remote) {
        isRemote = remote;
    }
}
