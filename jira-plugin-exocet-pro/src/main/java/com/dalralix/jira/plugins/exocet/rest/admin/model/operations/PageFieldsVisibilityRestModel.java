/*
 * Holds one FieldDisplayOption each for the instance, space and parent page selectors of a
 * Confluence target; ConfluenceTargetRestModel.getFieldsVisibility creates it empty on demand.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PageFieldsVisibilityRestModel {

    /**
     * All three options start as null and get no default here, so a reader must handle a missing
     * option.
     */
    @XmlElement(name = "instance")
    private FieldDisplayOption instance;
    @XmlElement(name = "space")
    private FieldDisplayOption space;
    @XmlElement(name = "parentPage")
    private FieldDisplayOption parentPage;

    public PageFieldsVisibilityRestModel() {
    }

    public FieldDisplayOption getInstance() {
        return instance;
    }

    public void setInstance(FieldDisplayOption instance) {
        this.instance = instance;
    }

    public FieldDisplayOption getParentPage() {
        return parentPage;
    }

    public void setParentPage(FieldDisplayOption parentPage) {
        this.parentPage = parentPage;
    }

    public FieldDisplayOption getSpace() {
        return space;
    }

    public void setSpace(FieldDisplayOption space) {
        this.space = space;
    }
}
