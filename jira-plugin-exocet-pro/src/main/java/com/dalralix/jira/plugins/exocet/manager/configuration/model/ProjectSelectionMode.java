/*
 * Three modes JiraTarget uses to pick its target project.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum ProjectSelectionMode
{
    CURRENT_PROJECT,
    DEFINED,
    EMPTY
}
