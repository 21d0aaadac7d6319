/*
 * Extends AtlassianEntity with one direction of a link: a direction string, subtask and epic
 * flags, and a compositeId. It is built either through the no-argument constructor and setters, as
 * JiraLinkEntityBuilder does, or through the three-argument constructor. JiraLinkTypeEntity
 * collects these objects in its lists.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraInwardOutwardLinkEntity extends AtlassianEntity
{
    @XmlElement (name = "direction")
    private String direction;

    @XmlElement (name = "isSubtask")
    private boolean isSubtask;

    @XmlElement (name = "isEpic")
    private boolean isEpic;

    @XmlElement (name = "compositeId")
    private String compositeId;

    /**
     * Sets both flags to false explicitly, matching Java's default for boolean fields. id and
     * label come from AtlassianEntity's no-argument constructor.
     */
    public JiraInwardOutwardLinkEntity()
    {
        isSubtask = false;
        isEpic = false;
    }

    /**
     * Leaves compositeId null and both flags false. direction is stored as given, with no check of
     * its value.
     */
    public JiraInwardOutwardLinkEntity(final String id,
            final String label, final String direction)
    {
        super(id, label);
        this.direction = direction;
    }

    public String getDirection()
    {
        return direction;
    }

    public void setDirection(final String direction)
    {
        this.direction = direction;
    }

    public boolean isSubtask()
    {
        return isSubtask;
    }

    public void setSubtask(boolean subtask)
    {
        isSubtask = subtask;
    }

    public boolean isEpic()
    {
        return isEpic;
    }

    public void setEpic(boolean epic)
    {
        isEpic = epic;
    }

    public String getCompositeId() {
        return compositeId;
    }

    public void setCompositeId(String compositeId){
        this.compositeId=compositeId;
    }
}
