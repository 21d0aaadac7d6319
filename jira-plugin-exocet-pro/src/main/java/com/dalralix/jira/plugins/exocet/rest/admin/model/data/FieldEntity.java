package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldType;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A field offered for selection: its id, the label shown and, when known, whether it is a Jira or
 * a custom field. The two-argument constructor leaves the type null.
 */
@XmlRootElement
public class FieldEntity
{
    @XmlElement (name = "id")
    private String id;

    @XmlElement (name = "label")
    private String label;

    @XmlElement (name = "type")
    private FieldType type;

    /**
     * For reading the entity from a request; all fields stay null.
     */
    public FieldEntity()
    {
    }

    public FieldEntity(final String id, final String label)
    {
        this.id = id;
        this.label = label;
    }

    public FieldEntity(final String id, final String label, final FieldType type)
    {
        this.id = id;
        this.label = label;
        this.type = type;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public FieldType getType()
    {
        return type;
    }
}
