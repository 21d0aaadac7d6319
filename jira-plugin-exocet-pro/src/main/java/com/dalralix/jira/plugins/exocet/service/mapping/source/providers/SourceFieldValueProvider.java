/*
 * Reads one source field's values from whatever MappingSource it is given; the field is fixed at
 * construction and the reading is left to MappingSource.getSourceFieldValue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

public class SourceFieldValueProvider<T> implements ValueProvider {

	private final ExocetSourceField<T> sourceField;

	public SourceFieldValueProvider(ExocetSourceField<T> sourceField) {
		this.sourceField = sourceField;
	}

	public Option<Collection> getValues(MappingSource mappingSource) {
		return mappingSource.getSourceFieldValue(sourceField);
	}

}
