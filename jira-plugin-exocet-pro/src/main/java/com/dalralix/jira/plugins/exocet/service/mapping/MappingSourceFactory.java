/*
 * Builds MappingSource objects for the mapping code: one reads values from a given Jira issue
 * using the injected field and nFeed lookup services, and the other serves a caller-supplied list
 * of fields for a parent update. The factory keeps no per-call state, so each call returns a new,
 * independent source.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.service.mapping.source.LocalJiraMappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.UpdateParentFieldsMappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingSourceFactory {
	
	private final ExocetFieldService exocetFieldService;
	private final ValueProviderService valueProviderService;
	private final NFeedAccessorService nFeedAccessorService;

	@Autowired
	public MappingSourceFactory(ExocetFieldService exocetFieldService, ValueProviderService valueProviderService, NFeedAccessorService nFeedAccessorService) {
		
		this.exocetFieldService = exocetFieldService;
		this.valueProviderService = valueProviderService;
		this.nFeedAccessorService = nFeedAccessorService;
	}

	/**
	 * Each call wraps the issue in a fresh LocalJiraMappingSource that shares this singleton's
	 * field and nFeed services.
	 */
	public MappingSource createMappingSource(Issue sourceIssue) {
		
		return new LocalJiraMappingSource(sourceIssue, exocetFieldService, nFeedAccessorService);
	}

	public MappingSource createParentUpdateMappingSource(List<UpdateSourceField> fieldsToUpdate) {
		
		return new UpdateParentFieldsMappingSource(fieldsToUpdate);
	}
}
