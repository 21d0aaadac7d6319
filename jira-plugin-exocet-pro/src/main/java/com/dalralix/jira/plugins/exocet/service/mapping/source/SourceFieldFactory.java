/*
 * Lists the fields that may be chosen as mapping sources, passing the whole list through from
 * ExocetFieldService.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source;

import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SourceFieldFactory {
    private final ExocetFieldService exocetFieldService;

    @Autowired
    public SourceFieldFactory(final ExocetFieldService exocetFieldService) {
        this.exocetFieldService = exocetFieldService;
    }

    /**
     * The wildcard return type lets the service return a collection of any ExocetSourceField
     * subtype.
     */
    public Collection<? extends ExocetSourceField> getAvailableSourceFields() {
        return exocetFieldService.getAvailableSourceFields();

    }
}
