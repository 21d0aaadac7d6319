/*
 * Creates mapping targets that receive mapped values, choosing the target class by where the
 * values go: a local Jira issue, a remote Jira update request, or a Confluence page. Local targets
 * come in three forms that differ only in what LocalJiraTarget wraps, and all three share the same
 * values adapter provider and Jira watcher manager. The factory holds only injected services, so
 * each call builds a new target and any state lives in the argument the caller passes.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceContentService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceMappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.RemoteConfluenceTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraMappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldMapperFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteJiraMappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingTargetFactory {

	private final ConfluenceContentService confluenceContentService;
	private final ValuesAdapterProvider valuesAdapterProvider;
	private final WatcherManager watcherManager;

	@Autowired
    public MappingTargetFactory(ValuesAdapterProvider valuesAdapterProvider, RemoteFieldMapperFactory remoteFieldMapperFactory, ConfluenceContentService confluenceContentService,
			@ComponentImport WatcherManager watcherManager) {
		this.valuesAdapterProvider = valuesAdapterProvider;
		this.confluenceContentService = confluenceContentService;
		this.watcherManager = watcherManager;
	}

    /**
     * Overload for a plain field-values map; Java picks among the three createMappingTarget
     * overloads by the static type of the first argument, so passing null needs a cast.
     */
    public LocalJiraMappingTarget createMappingTarget(Map<String, Object> fieldValuesHolder, LocalJiraTargetFieldSet targetFieldSet) {
    	
		return new LocalJiraMappingTarget(new LocalJiraTarget(fieldValuesHolder), targetFieldSet, valuesAdapterProvider, watcherManager);
	}

	/**
	 * Overload that writes into IssueInputParameters, wrapped the same way as the map and issue
	 * forms.
	 */
	public LocalJiraMappingTarget createMappingTarget(IssueInputParameters parameters, LocalJiraTargetFieldSet targetFieldSet) {
		
        return new LocalJiraMappingTarget(new LocalJiraTarget(parameters), targetFieldSet, valuesAdapterProvider, watcherManager);
    }

    /**
     * Overload that works on a MutableIssue directly.
     */
    public LocalJiraMappingTarget createMappingTarget(MutableIssue targetIssue, LocalJiraTargetFieldSet targetFieldSet) {
    	
		return new LocalJiraMappingTarget(new LocalJiraTarget(targetIssue), targetFieldSet, valuesAdapterProvider, watcherManager);
	}

	/**
	 * The remote target gets only the field set and the request; none of this factory's services
	 * are passed to it.
	 */
	public RemoteJiraMappingTarget createRemoteJiraTarget(IssueUpdateRequest request, RemoteJiraTargetFieldSet targetFieldSet) {
		
		return new RemoteJiraMappingTarget(targetFieldSet, request);
	}

	/**
	 * The source issue and page mapping definition travel with the target alongside the page
	 * content, and the Confluence content service is the only injected service it receives.
	 */
	public ConfluenceMappingTarget createConfluenceMapping(PageContent pageContent, RemoteConfluenceTargetFieldSet targetFieldSet,
		PageMappingDefinition pageMappingDefinition, Issue sourceIssue) {
		
        return new ConfluenceMappingTarget(confluenceContentService, pageContent, targetFieldSet, pageMappingDefinition, sourceIssue);
	}
}
