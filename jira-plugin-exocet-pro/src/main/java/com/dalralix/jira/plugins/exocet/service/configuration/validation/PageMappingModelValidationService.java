/*
 * Checks a page mapping definition: its name must be non-blank and at most 150 characters, and its
 * title and body mappings are checked according to their mode. Each check returns an Option of
 * errors that validate adds to one collection, so every problem is reported together rather than
 * stopping at the first. Absent title or body mappings are skipped.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMappingMode;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PageMappingModelValidationService extends ValidationService<PageMappingDefinition> {

    @Autowired
    public PageMappingModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Option<ErrorCollection> validate(PageMappingDefinition restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(restModel.getName(), "exocet.admin.validation.pagemapping.name.empty"));
        // A null name passes this check as length 0 and is caught only by the blank check above.
        errorCollection.add(checkStringLength(restModel.getName(), 150, "exocet.admin.validation.pagemapping.name.too.long"));
        errorCollection.add(validateTitleMappings(restModel.getTitleMapping()));
        errorCollection.add(validateBodyMappings(restModel.getBodyMapping()));
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateTitleMappings(TitleMapping titleMapping) {
        // A missing title mapping is accepted; only a present mapping in FIELD mode needs a source
        // field id.
        if (titleMapping == null) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        if (titleMapping.getMode() == TitleMappingMode.FIELD) {
            errorCollection.add(checkNotEmptyOrBlank(titleMapping.getSourceFieldId(), "exocet.admin.validation.pagemapping.source.empty"));
        }

        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateBodyMappings(BodyMapping bodyMapping) {
        if (bodyMapping == null) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // FIELD and PAGE are separate comparisons on one mode, so at most one applies: FIELD
        // requires a source field id, PAGE a page id, and any other mode passes.
        if (bodyMapping.getMode() == BodyMappingMode.FIELD) {
            // Shares its message key with the title check, so both source-field failures show the
            // same text.
            errorCollection.add(checkNotEmptyOrBlank(bodyMapping.getSourceFieldId(), "exocet.admin.validation.pagemapping.source.empty"));
        }

        if (bodyMapping.getMode() == BodyMappingMode.PAGE) {
            errorCollection.add(checkNotEmptyOrBlank(bodyMapping.getPageId(), "exocet.admin.validation.pagemapping.source.page.not.null"));
        }
        return errorCollection.toOption();
    }
}
