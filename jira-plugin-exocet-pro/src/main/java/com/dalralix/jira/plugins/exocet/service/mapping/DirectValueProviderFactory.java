package com.dalralix.jira.plugins.exocet.service.mapping;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.VelocityContextFactory;

import java.util.Collection;

/**
 * Mapping from direct source field name to target field.
 * This factory is required in scenario where the target field and the mapping source field do not match.
 * example: when we want to update a parent issue in the context of an issue editing
 */
public class DirectValueProviderFactory implements ValueProviderFactory {

    private final MappingSource mappingSource;

    public DirectValueProviderFactory(MappingSource source) {
        this.mappingSource = source;
    }

    @Override
    public Option<Collection> getValues(String targetFieldId) {
        // The target field id is used as the source key as is. No mapping definition translates
        // it.
        return mappingSource.getSourceFieldValue(targetFieldId);
    }

    @Override
    public Option<String> resolveVelocity(String content, VelocityContextFactory velocityContextFactory) {
        // This provider has no template to evaluate, so Velocity content is never resolved and the
        // result is always none.
        return Option.none();
    }

}
