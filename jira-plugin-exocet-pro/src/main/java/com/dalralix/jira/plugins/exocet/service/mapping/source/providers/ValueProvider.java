/*
 * Contract for anything that yields the values of one field or template for a given MappingSource.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.util.Collection;

public interface ValueProvider {

	Option<Collection> getValues(MappingSource mappingSource);

}
