/*
 * Static entry points that each return a new builder, so no builder state is shared between
 * callers.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder;

public class AtlassianEntityBuilderFactory
{
    public AtlassianEntityBuilderFactory()
    {
        super();
    }

    public static AtlassianEntityBuilder newAtlassianEntityBuilder()
    {
        return new AtlassianEntityBuilder();
    }

    public static JiraLinkEntityBuilder newJiraLinkEntityBuilder()
    {
        return new JiraLinkEntityBuilder();
    }
}
