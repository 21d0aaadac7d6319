/*
 * Supplies values for a target field by reading the source field with the same id from one fixed
 * MappingSource, so each field is copied across as it stands. getValues looks the id up through
 * ExocetFieldService and lets ValueProviderService wrap the field it finds; an unknown id yields
 * none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

public class CloneValueProviderFactory implements ValueProviderFactory {

	private final ValueProviderService valueProviderService;
	private final ExocetFieldService exocetFieldService;
	private final MappingSource mappingSource;

	public CloneValueProviderFactory(ValueProviderService valueProviderService,
			ExocetFieldService exocetFieldService, MappingSource mappingSource) {
		this.valueProviderService = valueProviderService;
		this.exocetFieldService = exocetFieldService;
		this.mappingSource = mappingSource;
	}

	public Option<Collection> getValues(String targetFieldId) {
		Option<ValueProvider> valueProvider = getValueProvider(targetFieldId);
		if (valueProvider.isEmpty()) {
			return Option.none();
		}

		return valueProvider.get().getValues(mappingSource);
	}

	/**
	 * Template resolution is not offered here: this always returns none, whatever the content or
	 * context factory.
	 */
	public Option<String> resolveVelocity(String content, VelocityContextFactory velocityContextFactory) {
		return Option.none();
	}

	private Option<ValueProvider> getValueProvider(String fieldId) {
		// The target id doubles as the source field id; a failed lookup ends the chain as none
		// before any provider is built.
		final Option<ExocetSourceField> mySourceField = exocetFieldService.getSourceField(fieldId);
		if (mySourceField.isEmpty()) {
			return Option.none();
		}
		return valueProviderService.getValueProvider(mySourceField.get());
	}
}
