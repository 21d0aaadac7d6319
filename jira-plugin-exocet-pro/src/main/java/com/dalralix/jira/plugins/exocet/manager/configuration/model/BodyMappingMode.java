/*
 * Picks the source kind for a body mapping: a field, literal text or a page.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum BodyMappingMode
{
   FIELD, TEXT, PAGE
}
