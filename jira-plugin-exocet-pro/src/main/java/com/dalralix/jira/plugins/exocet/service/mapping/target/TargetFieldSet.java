/*
 * Empty class with no fields or methods, carrying no state.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target;

public class TargetFieldSet
{
}
