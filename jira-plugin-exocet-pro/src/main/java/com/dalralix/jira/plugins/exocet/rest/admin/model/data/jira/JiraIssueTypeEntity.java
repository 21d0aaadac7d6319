/*
 * Extends AtlassianEntity with a single isSubtask flag, serialized under that element name.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraIssueTypeEntity extends AtlassianEntity
{
    @XmlElement (name = "isSubtask")
    private boolean isSubtask;

    //Needed for JAXB binding
    public JiraIssueTypeEntity()
    {
        super();
    }

    /**
     * Sets id and label through the parent and the flag directly. The no-argument constructor
     * instead leaves the flag false until setSubtask is called.
     */
    public JiraIssueTypeEntity(final String id, final String label,
            final boolean isSubtask)
    {
        super(id, label);
        this.isSubtask = isSubtask;
    }

    public boolean isSubtask()
    {
        return isSubtask;
    }

    public void setSubtask(boolean subtask)
    {
        isSubtask = subtask;
    }
}
