/*
 * Builds the Velocity context for advanced field mappings. The label resolver is always bound
 * under exocetResolver, while issue and currentUser are bound only when the source is a local Jira
 * issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.jira.component.ComponentAccessor;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.ExocetLabelResolver;
import com.dalralix.jira.plugins.exocet.service.mapping.source.LocalJiraMappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.util.Map;

public class DefaultVelocityContextFactory implements VelocityContextFactory {

    private final ExocetLabelResolver exocetLabelResolver;

    public DefaultVelocityContextFactory(ExocetLabelResolver exocetLabelResolver) {
        this.exocetLabelResolver = exocetLabelResolver;
    }

    @Override
    public Map<String, Object> getVelocityContext(MappingSource mappingSource) {
        Map<String, Object> velocityContext = Maps.newHashMap();
        // For any other MappingSource type the map holds exocetResolver alone, so $issue and
        // $currentUser stay undefined in the template.
        if (mappingSource instanceof LocalJiraMappingSource) {
            velocityContext.put(AdvancedMappingValueProvider.ISSUE_REF, ((LocalJiraMappingSource)mappingSource).getSourceIssue());
            // The user is read from the Jira authentication context each time a context is built,
            // not when the factory was created.
            velocityContext.put(AdvancedMappingValueProvider.CURRENT_USER_REF, ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser());
        }
        velocityContext.put(AdvancedMappingValueProvider.EXOCET_RESOLVER_REF, exocetLabelResolver);
        return velocityContext;
    }
}
