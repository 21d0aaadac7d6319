/*
 * Extends AtlassianEntity with the list of issue type ids belonging to a project.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraProjectEntity extends AtlassianEntity
{
    @XmlElement (name = "issuetypeIds")
    private List<String> issuetypeIds;

    /**
     * Passes no arguments to a parent constructor, so id and label are left to AtlassianEntity's
     * no-argument constructor.
     */
    public JiraProjectEntity(final List<String> issuetypeIds)
    {
        this.issuetypeIds = issuetypeIds;
    }

    public JiraProjectEntity(final String id, final String label,
            final List<String> issuetypeIds)
    {
        super(id, label);
        // Stores the list reference as given, not a copy; a null list stays null.
        this.issuetypeIds = issuetypeIds;
    }

    public List<String> getIssuetypeIds()
    {
        return issuetypeIds;
    }

    public void setIssuetypeIds(List<String> issuetypeIds)
    {
        this.issuetypeIds = issuetypeIds;
    }
}
