/*
 * Carries the options of an operation target that produces a Confluence page, as a plain bean for
 * analytics. It adds space, parent page, page mapping and field visibility settings to the remote
 * flag inherited from OperationTargetAnalytics. Values go in through setters and come back
 * unchanged, except the field visibility object, which its getter creates on demand so callers
 * never get null.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageFieldsVisibility;

/**
 * Confluence page target options
 */
public class ConfluenceTargetAnalytics extends OperationTargetAnalytics {

    private String                 spaceKey;
    /**
     * Boxed Long, so null means no parent page has been set rather than an id of 0.
     */
    private Long                   parentPageId;
    private PageFieldsVisibility   fieldsVisibility;

    /**
     * Integer reference to a page mapping, stored as given with no lookup against existing
     * mappings.
     */
    private Integer                pageMappingId;

    private String                 nFeedFieldId;

    private String                 parentSelectionMode;

    /**
     * @return the parentPageId
     */
    public Long getParentPageId() {
        return parentPageId;
    }

    /**
     * @param parentPageId the parentPageId to set
     */
    public void setParentPageId(final Long parentPageId) {
        this.parentPageId = parentPageId;
    }

    /**
     * @return the spaceKey
     */
    public String getSpaceKey() {
        return spaceKey;
    }

    /**
     * @param spaceKey the spaceKey to set
     */
    public void setSpaceKey(final String spaceKey) {
        this.spaceKey = spaceKey;
    }

    /**
     * @return the fieldsVisibility
     */
    public PageFieldsVisibility getFieldsDisplayConfiguration() {
        // Lazily creates and stores a default PageFieldsVisibility, so the returned object is the
        // stored one and changes made to it persist; a null passed to setFieldsVisibility is
        // replaced by a fresh default on the next call. The getter name differs from the setter's,
        // but both use this field.
        if (fieldsVisibility == null) {
            fieldsVisibility = new PageFieldsVisibility();
        }
        return fieldsVisibility;
    }

    /**
     * @param fieldsVisibility the fieldsVisibility to set
     */
    public void setFieldsVisibility(final PageFieldsVisibility fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public void setPageMappingId(final Integer pageMappingId) {
        this.pageMappingId = pageMappingId;
    }

    public Integer getPageMappingId() {
        return pageMappingId;
    }

    public String getnFeedFieldId() {
        return nFeedFieldId;
    }

    public void setnFeedFieldId(String nFeedFieldId) {
        this.nFeedFieldId = nFeedFieldId;
    }

    public String getParentSelectionMode() {
        return parentSelectionMode;
    }

    public void setParentSelectionMode(String parentSelectionMode) {
        this.parentSelectionMode = parentSelectionMode;
    }
}
