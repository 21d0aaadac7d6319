/*
 * Assembles an AtlassianEntity by chained calls. The constructor creates one entity. Each with
 * method sets one field on it and returns this builder. build hands back that same instance.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

public class AtlassianEntityBuilder
{
    private AtlassianEntity atlassianEntity;

    public AtlassianEntityBuilder()
    {
        atlassianEntity = new AtlassianEntity();
    }

    public AtlassianEntityBuilder withId(final String id)
    {
        atlassianEntity.setId(id);
        return this;
    }

    public AtlassianEntityBuilder withLabel(final String name)
    {
        atlassianEntity.setLabel(name);
        return this;
    }

    public AtlassianEntityBuilder withIconUrl(final String iconUrl)
    {
        atlassianEntity.setIconUrl(iconUrl);
        return this;
    }

    /**
     * Returns the held instance, not a copy, so any with call made after build still changes the
     * entity already returned.
     */
    public AtlassianEntity build()
    {
        return atlassianEntity;
    }
}
