package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

public interface PageVariableResolver
{
    public String resolve(String spaceKey);
}
