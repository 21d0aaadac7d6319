/*
 * Builds the Velocity context used when rendering page title and body templates for a Confluence
 * target. Each call makes a new map holding only the issue key. That key is bound to an
 * IssueWrapper built around the mapping source and the collaborators this factory was given. A
 * template therefore sees $issue but not $exocetResolver or $currentUser.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageContentType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.velocity.IssueWrapper;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import java.util.Map;

public class ConfluenceVelocityContextFactory  implements VelocityContextFactory {

    /**
     * Content type handed to each IssueWrapper; the page factory passes XHTML for body templates
     * and RAW for title templates.
     */
    private final PageContentType storageType;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final RemoteConfluenceService remoteConfluenceService;

    /**
     * Passed through to IssueWrapper; the page factory supplies the page mapping's target instance
     * id here.
     */
    private final String applicationId;
    private final LogConsumerService logConsumerService;
    private final NFeedAccessorService nFeedAccessorService;

    public ConfluenceVelocityContextFactory(PageContentType storageType,
            ValuesAdapterProvider valuesAdapterProvider, RemoteConfluenceService remoteConfluenceService,
            String applicationId, LogConsumerService logConsumerService, NFeedAccessorService nFeedAccessorService) {
        this.storageType = storageType;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteConfluenceService = remoteConfluenceService;
        this.applicationId = applicationId;
        this.logConsumerService = logConsumerService;
        this.nFeedAccessorService = nFeedAccessorService;
    }

    @Override
    public Map<String, Object> getVelocityContext(MappingSource mappingSource) {
        // A fresh map per call, so one rendering's context never carries entries into another.
        Map<String, Object> velocityContext = Maps.newHashMap();
        velocityContext.put(AdvancedMappingValueProvider.ISSUE_REF, new IssueWrapper(storageType, mappingSource, valuesAdapterProvider, remoteConfluenceService,
                applicationId, logConsumerService, nFeedAccessorService));
        return velocityContext;
    }
}
