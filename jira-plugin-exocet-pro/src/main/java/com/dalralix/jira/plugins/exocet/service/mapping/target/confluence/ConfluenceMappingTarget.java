/*
 * Fills a Confluence page from a Jira issue. applyMapping asks the content service to build page
 * information from the page mapping, the given value provider factory and the source issue. It
 * then copies the title, body, labels and attachments into the PageContent passed at construction,
 * changing that object in place for whoever holds it.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.MappingTarget;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;

public class ConfluenceMappingTarget implements MappingTarget {
    private final ConfluenceContentService confluenceContentService;
    private final PageContent pageContent;
    private final PageMappingDefinition pageMappingDefinition;
    private final Issue sourceIssue;

    public ConfluenceMappingTarget(ConfluenceContentService confluenceContentService,
                                   PageContent pageContent,
                                   RemoteConfluenceTargetFieldSet targetFieldSet,
                                   PageMappingDefinition pageMappingDefinition,
                                   Issue sourceIssue) {
        this.confluenceContentService = confluenceContentService;
        this.pageContent = pageContent;
        this.pageMappingDefinition = pageMappingDefinition;
        this.sourceIssue = sourceIssue;
    }


    @Override
    public void applyMapping(ValueProviderFactory valueProviderFactory) throws ExocetException {

        // An ExocetException from building the page information propagates before pageContent is
        // touched, so a failure leaves it unchanged.
        PageInfo pageInfo = confluenceContentService.getPageInfo(pageMappingDefinition, valueProviderFactory, sourceIssue);

        pageContent.setTitle(pageInfo.getTitle());
        pageContent.setPageBody(pageInfo.getBody());
        pageContent.setLabels(pageInfo.getLabels());
        pageContent.setAttachments(pageInfo.getAttachments());

    }

}
