package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A Confluence page entry that also carries the key of its space; the key is null for a page
 * without a space.
 */
@XmlRootElement
public class PageWithSpaceKeyRestModel extends AtlassianEntity
{
    @XmlElement (name = "spaceKey")
    private String spaceKey;

    public PageWithSpaceKeyRestModel(final String id, final String label, final String spaceKey)
    {
        super(id, label);
        this.spaceKey = spaceKey;
    }
}
