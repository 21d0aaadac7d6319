/*
 * Extends AtlassianEntity with three field flags, isCustomfield, isOther and isNumeric. The only
 * constructor sets all three together with id and label, and setters can change each flag
 * afterwards.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraFieldEntity extends AtlassianEntity
{

    @XmlElement (name = "isCustomfield")
    private boolean isCustomfield;

    @XmlElement (name = "isOther")
    private boolean isOther;

    @XmlElement (name = "isNumeric")
    private boolean isNumeric;

    public JiraFieldEntity(final String id, final String label,
            final boolean isCustomfield, final boolean isOther, final boolean isNumeric)
    {
        super(id, label);
        this.isCustomfield = isCustomfield;
        this.isOther = isOther;
        this.isNumeric = isNumeric;
    }

    public boolean isCustomfield()
    {
        return isCustomfield;
    }

    public void setIsCustomfield(boolean isCustomfield)
    {
        this.isCustomfield = isCustomfield;
    }

    public boolean isOther()
    {
        return isOther;
    }

    public void setOther(boolean other)
    {
        isOther = other;
    }

    public boolean getIsNumeric() {
        return isNumeric;
    }

    public void setNumeric(boolean numeric)
    {
        isNumeric = numeric;
    }
}
