package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

/**
 * Base class for ValueProvider that provides one String value
 */
public abstract class StringValueProvider implements ValueProvider {
}
