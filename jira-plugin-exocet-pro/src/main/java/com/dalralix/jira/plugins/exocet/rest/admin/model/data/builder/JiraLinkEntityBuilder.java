/*
 * Assembles a JiraInwardOutwardLinkEntity by chained calls. One entity is created up front, and
 * each method writes one field and returns this builder. build returns that same object.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;

public class JiraLinkEntityBuilder
{
    private JiraInwardOutwardLinkEntity jiraLinkEntity;

    public JiraLinkEntityBuilder()
    {
        jiraLinkEntity = new JiraInwardOutwardLinkEntity();
    }

    public JiraLinkEntityBuilder withId(final String id)
    {
        jiraLinkEntity.setId(id);
        return this;
    }

    public JiraLinkEntityBuilder withLabel(final String name)
    {
        jiraLinkEntity.setLabel(name);
        return this;
    }

    public JiraLinkEntityBuilder withIconUrl(final String iconUrl)
    {
        jiraLinkEntity.setIconUrl(iconUrl);
        return this;
    }

    /**
     * Only needed to set the flag to true, because the entity's no-argument constructor already
     * starts both subtask and epic as false.
     */
    public JiraLinkEntityBuilder isSubtask(final boolean isSubtask)
    {
        jiraLinkEntity.setSubtask(isSubtask);
        return this;
    }

    public JiraLinkEntityBuilder isEpic(final boolean isEpic)
    {
        jiraLinkEntity.setEpic(isEpic);
        return this;
    }

    public JiraLinkEntityBuilder withDirection(final String direction)
    {
        jiraLinkEntity.setDirection(direction);
        return this;
    }

    public JiraLinkEntityBuilder withCompositeId(final String compositeId)
    {
        jiraLinkEntity.setCompositeId(compositeId);
        return this;
    }

    /**
     * Returns the held entity itself, so using this builder again after build would change the
     * link already returned.
     */
    public JiraInwardOutwardLinkEntity build()
    {
        return jiraLinkEntity;
    }
}
