/*
 * Validates a field mapping definition. The name must be non-blank and fit both TITLE_MAX_LENGTH
 * and a 150-character limit, and each field mapping is checked according to its kind. Across the
 * list, a target field may appear only once. All errors are gathered into one
 * ExocetErrorCollection and returned as an Option.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingModelValidationService extends ValidationService<FieldMappingDefinition> {

    @Autowired
    public MappingModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Option<ErrorCollection> validate(FieldMappingDefinition restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // The three name checks run independently, so a name that exceeds both length limits
        // yields two length messages.
        errorCollection.add(checkStringLength(restModel.getName(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        errorCollection.add(checkNotEmptyOrBlank(restModel.getName(), "exocet.admin.validation.fieldmapping.name.empty"));
        errorCollection.add(checkStringLength(restModel.getName(), 150, "exocet.admin.validation.fieldmapping.name.too.long"));
        errorCollection.add(validateFieldMappings(restModel.getFieldMappings()));
        return errorCollection.toOption();
    }

    /**
     * A null list passes. Advanced mappings need only a target field, while all others are cast to
     * FieldToFieldMapping, so any other subtype would raise ClassCastException here.
     */
    private Option<ErrorCollection> validateFieldMappings(List<FieldMapping> fieldMappings) {
        if (fieldMappings == null) {
            return Option.none();
        }
        Set<String> addedTargetFields = Sets.newHashSet();
        boolean duplicateFound = false;
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        for (FieldMapping mapping : fieldMappings) {
            if (mapping instanceof AdvancedFieldMapping) {
                errorCollection.add(validateAdvancedFieldMapping((AdvancedFieldMapping) mapping));
            } else {
                errorCollection.add(validateFieldToFieldMapping((FieldToFieldMapping) mapping));
            }
            String targetFieldId = mapping.getTargetFieldId();
            // Only the first repeated target is reported. For targets a, b, a, b the error names a
            // once, and the later b is not reported because duplicateFound is already true. A null
            // target id counts too, since the HashSet accepts null.
            if (addedTargetFields.contains(targetFieldId) && !duplicateFound) {
                errorCollection.add(getErrorOption("exocet.admin.validation.fieldmapping.alreadyExists", targetFieldId));
                duplicateFound = true;
            }
            addedTargetFields.add(targetFieldId);
        }
        return errorCollection.toOption();
    }

    /**
     * A plain field-to-field mapping must name both the target and the source field.
     */
    private Option<ErrorCollection> validateFieldToFieldMapping(FieldToFieldMapping mapping) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(mapping.getTargetFieldId(), "exocet.admin.validation.fieldmapping.target.empty"));
        errorCollection.add(checkNotEmptyOrBlank(mapping.getSourceFieldId(), "exocet.admin.validation.fieldmapping.source.empty"));
        return errorCollection.toOption();
    }

    /**
     * Only the target field is required for an advanced mapping; no source field is checked.
     */
    private Option<ErrorCollection> validateAdvancedFieldMapping(AdvancedFieldMapping mapping) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(checkNotEmptyOrBlank(mapping.getTargetFieldId(), "exocet.admin.validation.fieldmapping.target.empty"));
        return errorCollection.toOption();
    }
}
