package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

public class RemoteConfluenceTargetFieldSet
{
}
