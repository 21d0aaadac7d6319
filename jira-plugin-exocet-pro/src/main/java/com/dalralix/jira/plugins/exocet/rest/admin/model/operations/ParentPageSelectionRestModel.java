/*
 * Says where a Confluence page goes: mode picks PAGE or NFEED, spaceKey and parentPageId hold a
 * space key and page id, and nFeedFieldId names a field. All four are stored independently, and
 * nothing here clears the fields the chosen mode does not use.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ParentPageSelectionRestModel {

    @XmlElement(name = "mode")
    private ParentPageSelectionMode mode;
    @XmlElement(name = "spaceKey")
    private String                  spaceKey;
    @XmlElement(name = "parentPageId")
    private Long                    parentPageId;
    /**
     * The element name pins the wire key to nFeedFieldId even though the accessors are spelled
     * getnFeedFieldId and setnFeedFieldId.
     */
    @XmlElement(name = "nFeedFieldId")
    private String                  nFeedFieldId;

    public ParentPageSelectionRestModel() {
    }

    public ParentPageSelectionMode getMode() {
        return mode;
    }

    public void setMode(ParentPageSelectionMode mode) {
        this.mode = mode;
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public Long getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(Long parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getnFeedFieldId() {
        return nFeedFieldId;
    }

    public void setnFeedFieldId(String nFeedFieldId) {
        this.nFeedFieldId = nFeedFieldId;
    }
}
