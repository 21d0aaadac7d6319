/*
 * Returns one fixed string as the only value and ignores the MappingSource; a null value still
 * yields a defined option holding a one-element list containing null.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.util.Collection;
import java.util.Collections;

public class StringConstantValueProvider extends StringValueProvider {

	private final String value;

	public StringConstantValueProvider(String value) {
		this.value = value;
	}

	public Option<Collection> getValues(MappingSource mappingSource) {
		return Option.<Collection>some(Collections.singletonList(value));
	}
}
