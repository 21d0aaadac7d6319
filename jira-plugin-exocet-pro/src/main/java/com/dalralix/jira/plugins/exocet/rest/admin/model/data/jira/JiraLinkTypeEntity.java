/*
 * Groups inward and outward link entries under one link type, with an isEpic flag that starts
 * false and is written only through setEpic.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraLinkTypeEntity extends AtlassianEntity
{
    @XmlElement (name = "inwardOutwardLinks")
    private List<JiraInwardOutwardLinkEntity> inwardOutwardLinks;

    @XmlElement (name="isEpic")
    private boolean isEpic= false;

    public JiraLinkTypeEntity(final String id, final String label)
                              
    {
        super(id, label);
        // The list starts empty, never null, so addInwardOutwardLink can append without a null
        // check.
        this.inwardOutwardLinks= Lists.newArrayList();
    }

    /**
     * Appends the given entries in argument order; a call with no arguments adds nothing.
     */
    public void addInwardOutwardLink(final JiraInwardOutwardLinkEntity... jiraInwardOutwardLinkEntity)
    {
        this.inwardOutwardLinks.addAll(Lists.newArrayList(jiraInwardOutwardLinkEntity));
    }

    /**
     * Returns the live list, so entries added through it or through addInwardOutwardLink are
     * visible to both.
     */
    public List<JiraInwardOutwardLinkEntity> getInwardOutwardLinks()
    {
        return inwardOutwardLinks;
    }


    public void setEpic(boolean epic) {
        isEpic = epic;
    }

}
