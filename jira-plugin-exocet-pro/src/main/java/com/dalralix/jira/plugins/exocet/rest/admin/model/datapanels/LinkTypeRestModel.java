/*
 * Names one issue link type together with the direction to follow it in. It is the element type of
 * the link type selector list on a data panel.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class LinkTypeRestModel
{

    @XmlElement(name = "linkId")
    private String linkId;

    /**
     * Left null when the element is absent, since no default direction is chosen here.
     */
    @XmlElement(name = "linkDirection")
    private LinkDirection linkDirection;

    public String getLinkId()
    {
        return linkId;
    }

    public void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    public LinkDirection getLinkDirection()
    {
        return linkDirection;
    }

    public void setLinkDirection(LinkDirection linkDirection)
    {
        this.linkDirection = linkDirection;
    }

}
