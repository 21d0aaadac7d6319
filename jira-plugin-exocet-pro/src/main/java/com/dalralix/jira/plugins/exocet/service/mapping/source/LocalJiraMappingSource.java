/*
 * Reads field values from one Jira issue for mapping. A field id is resolved through
 * ExocetFieldService into a source field, whose getValues is then called on the stored issue; an
 * id the service does not resolve gives none, while an already resolved source field gives its
 * values directly.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

/**
 * Source Mapping Strategy for Local jira fields.
 */
public class LocalJiraMappingSource implements MappingSource {

    private final Issue sourceIssue;
    private final ExocetFieldService exocetFieldService;
    private final NFeedAccessorService nFeedAccessorService;

    public LocalJiraMappingSource(Issue sourceIssue,
                                  ExocetFieldService exocetFieldService,
                                  NFeedAccessorService nFeedAccessorService) {
        this.sourceIssue = sourceIssue;
        this.exocetFieldService = exocetFieldService;
        this.nFeedAccessorService = nFeedAccessorService;
    }

    @Override
    public Option<Collection> getSourceFieldValue(String fieldId) {
        Option<ExocetSourceField> sourceField = getSourceField(fieldId);
        if (sourceField.isEmpty()) {
            return Option.none();
        } else {
            return Option.<Collection>some(sourceField.get().getValues(sourceIssue));
        }
    }

    private Option<ExocetSourceField> getSourceField(String fieldId) {
        return exocetFieldService.getSourceField(fieldId);
    }

    private Option<Collection> getSourceFieldValueForNFeed(String fieldId) {
        // Returns none when getDisplaysResults gives null for this issue id and field id; the call
        // is made a second time to build the result.
        if (nFeedAccessorService.getDisplaysResults(sourceIssue.getId(), fieldId) != null) {
            return Option.<Collection>some(nFeedAccessorService.getDisplaysResults(sourceIssue.getId(), fieldId));
        }

        return Option.<Collection>none();
    }

    @Override
    public Option<Collection> getSourceFieldValue(ExocetSourceField sourceField) {
        // Does not check the field against ExocetFieldService, unlike the lookup by id.
        return Option.<Collection>some(sourceField.getValues(sourceIssue));
    }

    /**
     * The issue whose values are read, fixed at construction.
     */
    public Issue getSourceIssue() {
        return sourceIssue;
    }
}
