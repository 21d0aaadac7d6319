package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An item offered to the admin screens: its id, the label shown and an optional icon url. Fields
 * the constructor does not take stay null. Two items of the same class are equal when id, label
 * and icon url are (lists of items drop their duplicates by this).
 */
@XmlRootElement
public class AtlassianEntity
{
    @XmlElement (name = "id")
    private String id;

    @XmlElement (name = "label")
    private String label;

    @XmlElement (name = "iconUrl")
    private String iconUrl;

    public AtlassianEntity()
    {
    }

    public AtlassianEntity(final String id, final String label)
    {
        this.id = id;
        this.label = label;
    }

    public AtlassianEntity(final String id, final String label, final String iconUrl)
    {
        this.id = id;
        this.label = label;
        this.iconUrl = iconUrl;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        AtlassianEntity other = (AtlassianEntity) o;
        return Objects.equals(id, other.id) && Objects.equals(label, other.label) && Objects.equals(iconUrl, other.iconUrl);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, label, iconUrl);
    }
}
