/*
 * Enumerates Confluence page attributes usable as column types, each with a hyphenated string id.
 * fromId maps an id back to its constant, and getAllValues returns every constant in declaration
 * order.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence;

import com.google.common.collect.Lists;

import java.util.Collection;

public enum ConfluenceDataPanelColumnType {
    PAGE_TITLE("page-title"),
    PAGE_LABELS("page-labels"),
    PAGE_BODY("page-body"),
    PAGE_CONTENT_TYPE("page-content-type"),
    PAGE_CREATION_DATE("page-creation-date"),
    PAGE_CREATOR("page-creator"),
    PAGE_SPACE_NAME("page-space-name"),
    PAGE_PARENT_NAME("page-parent-name"),
    PAGE_UPDATED_AUTHOR("page-updated-author"),
    PAGE_UPDATED_MESSAGE("page-updated-message"),
    /**
     * The constant is PAGE_UPDATE_DATE, but its id is "page-updated-date", so lookups through
     * fromId must use the id string.
     */
    PAGE_UPDATE_DATE("page-updated-date");


    ConfluenceDataPanelColumnType(String id) {
        this.id = id;
    }

    /**
     * Linear, case-sensitive scan; an unknown id or null returns null, not an exception.
     */
    public static ConfluenceDataPanelColumnType fromId(String id) {
        for (ConfluenceDataPanelColumnType columnAttribute : values()) {
            if (columnAttribute.id.equals(id)) {
                return columnAttribute;
            }
        }
        return null;
    }

    String id;

    public String getId() {
        return id;
    }

    /**
     * Builds a new list on every call, so a caller that removes or adds entries does not affect
     * the enum or other callers.
     */
    public static Collection<ConfluenceDataPanelColumnType> getAllValues() {
        return Lists.newArrayList(values());
    }
}
