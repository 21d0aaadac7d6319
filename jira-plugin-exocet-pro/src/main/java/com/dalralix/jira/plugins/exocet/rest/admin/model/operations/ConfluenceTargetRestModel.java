/*
 * Carries the settings of an operation whose target is a Confluence page, as a bean filled through
 * its annotated fields and read through its getters. It nests a ParentPageSelectionRestModel for
 * where the page goes and a PageFieldsVisibilityRestModel for how the instance, space and parent
 * page selectors display. Only the visibility model is created on demand, so
 * getParentPageSelection can return null while getFieldsVisibility does not.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConfluenceTargetRestModel {

    @XmlElement(name = "instanceId")
    private String                       instanceId;
    @XmlElement(name = "parentPageSelection")
    private ParentPageSelectionRestModel parentPageSelection;
    /**
     * Boxed Integer, so a missing mapping stays null instead of becoming 0, unlike the boolean
     * flags below, which read false when absent.
     */
    @XmlElement(name = "mappingId")
    private Integer                      mappingId;
    @XmlElement(name = "updatePage")
    private boolean                      updatePage;
    @XmlElement(name = "notifyWatchers")
    private boolean                      notifyWatchers;
    /**
     * updateComment is plain text with no default, so it is null unless supplied, whatever
     * updatePage holds.
     */
    @XmlElement(name = "updateComment")
    private String                       updateComment;
    @XmlElement(name = "fieldsVisibility")
    private PageFieldsVisibilityRestModel           fieldsVisibility;

    public ConfluenceTargetRestModel() {
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getMappingId() {
        return mappingId;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }

    /**
     * Creates and stores an empty visibility model the first time it is read while null, so
     * changes made to the returned object are kept; after setFieldsVisibility(null) the next call
     * creates a fresh one.
     */
    public PageFieldsVisibilityRestModel getFieldsVisibility() {
        if (fieldsVisibility == null) {
            fieldsVisibility = new PageFieldsVisibilityRestModel();
        }
        return fieldsVisibility;
    }

    public void setFieldsVisibility(PageFieldsVisibilityRestModel fieldsVisibility) {
        this.fieldsVisibility = fieldsVisibility;
    }

    public boolean isUpdatePage() {
        return updatePage;
    }

    public void setUpdatePage(boolean updatePage) {
        this.updatePage = updatePage;
    }

    public boolean isNotifyWatchers() {
        return notifyWatchers;
    }

    public void setNotifyWatchers(boolean notifyWatchers) {
        this.notifyWatchers = notifyWatchers;
    }

    public String getUpdateComment() {
        return updateComment;
    }

    public void setUpdateComment(String updateComment) {
        this.updateComment = updateComment;
    }

    /**
     * No default here: returns null until binding or setParentPageSelection supplies a value, so
     * callers must check it.
     */
    public ParentPageSelectionRestModel getParentPageSelection() {
        return parentPageSelection;
    }

    public void setParentPageSelection(ParentPageSelectionRestModel parentPageSelection) {
        this.parentPageSelection = parentPageSelection;
    }
}
