/*
 * Contract for lookups against one source: values keyed by target field id, and rendering of
 * template text into a string.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;

import java.util.Collection;

public interface ValueProviderFactory {

    Option<Collection> getValues(String targetFieldId);

    Option<String> resolveVelocity(String content, VelocityContextFactory velocityContextFactory);
}
