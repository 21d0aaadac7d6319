/*
 * Whether a field is shown as editable or read-only.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum FieldDisplayOption
{
    EDITABLE,
    READONLY;
}
