/*
 * Extends the id-and-label entity with a link type and a remote flag, both serialised under their
 * annotated names.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ApplicationLinkEntity extends AtlassianEntity{

    @XmlElement(name="type")
    private ApplicationLinkType type;

    @XmlElement(name="isRemote")
    private boolean isRemote;

    /**
     * Passes id and label to AtlassianEntity, then stores type and isRemote; nothing here checks
     * type, so a null type is kept as given.
     */
    public ApplicationLinkEntity(String id, String label, ApplicationLinkType type, boolean isRemote) {
        super(id, label);
        this.type = type;
        this.isRemote = isRemote;
    }

    public ApplicationLinkType getType() {
        return type;
    }

    public void setType(ApplicationLinkType type) {
        this.type = type;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setIsRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }
}
