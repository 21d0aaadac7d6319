/*
 * Converts a stored field mapping definition, whose single list mixes field-to-field and advanced
 * mappings, into the REST model that holds them as two separate lists, and back. toTarget splits
 * the list by runtime type and hands each part to its element converter; toSource converts both
 * REST lists and concatenates them, field-to-field first. Errors from the two element conversions
 * are gathered through resolveErrors into one ExocetErrorCollection, and toEither combines that
 * collection with the built model into the result. The target instance id is an empty string on
 * the REST side and null in the stored model.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldMappingDefinitionConverter extends ModelConverter<FieldMappingDefinition, MappingRestModel> {

    /**
     * The two element converters; this class only routes lists to them and does no per-mapping
     * conversion itself.
     */
    private final FieldToFieldMappingConverter fieldToFieldMappingConverter;
    private final AdvancedFieldMappingConverter advancedFieldMappingConverter;

    @Autowired
    public FieldMappingDefinitionConverter(
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            FieldToFieldMappingConverter fieldToFieldMappingConverter,
            AdvancedFieldMappingConverter advancedFieldMappingConverter
    ) {
        super(jiraAuthenticationContext);
        this.fieldToFieldMappingConverter = fieldToFieldMappingConverter;
        this.advancedFieldMappingConverter = advancedFieldMappingConverter;
    }

    @Override
    public Either<ErrorCollection, MappingRestModel> toTarget(FieldMappingDefinition model) {

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        MappingRestModel restModel = new MappingRestModel();
        restModel.setId(model.getId());
        restModel.setName(model.getName());
        restModel.setDescription(model.getDescription());
        restModel.setLabelsToFilter(model.getLabels());
        // A stored null becomes "" for the client, and toSource reverses this with emptyToNull, so
        // "" and null map onto each other across a round trip.
        restModel.setTargetInstanceId(Strings.nullToEmpty(model.getTargetInstanceId()));

        // Each call walks the full list once. A mapping that is of neither kind lands in no list
        // and is dropped from the REST model.
        List<FieldToFieldMapping> fieldToFieldMappings = getFieldToFieldMappings(model.getFieldMappings());
        List<AdvancedFieldMapping> advancedFieldMappings = getAdvancedFieldMappings(model.getFieldMappings());

        // Both conversions run even when the first one reports errors, so a single response can
        // carry errors from both kinds of mapping.
        restModel.setFieldToFieldMappings(resolveErrors(fieldToFieldMappingConverter.toTarget(fieldToFieldMappings), errorCollection));
        restModel.setAdvancedFieldMappings(resolveErrors(advancedFieldMappingConverter.toTarget(advancedFieldMappings), errorCollection));

        return toEither(errorCollection, restModel);
    }

    private List<FieldToFieldMapping> getFieldToFieldMappings(List<FieldMapping> fieldMappings) {
        return getMappingByClass(fieldMappings, FieldToFieldMapping.class);
    }

    private List<AdvancedFieldMapping> getAdvancedFieldMappings(List<FieldMapping> fieldMappings) {
        return getMappingByClass(fieldMappings, AdvancedFieldMapping.class);
    }

    /**
     * Filtering uses isAssignableFrom, so subclasses of clazz are kept as well, and source order
     * is preserved. Example: for [F1, A1, F2], FieldToFieldMapping.class gives [F1, F2] and
     * AdvancedFieldMapping.class gives [A1]. A null list yields null rather than an empty list,
     * and that null is passed on to the element converter.
     */
    private <T extends FieldMapping> List<T> getMappingByClass(List<FieldMapping> fieldMappings, Class<T> clazz) {
        if (fieldMappings == null) {
            return null;
        }

        List<T> mappings = Lists.newArrayList();
        for (FieldMapping fieldMapping : fieldMappings) {
            if (clazz.isAssignableFrom(fieldMapping.getClass())) {
                mappings.add(clazz.cast(fieldMapping));
            }
        }
        return mappings;
    }

    @Override
    public Either<ErrorCollection, FieldMappingDefinition> toSource(MappingRestModel restModel) {

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        FieldMappingDefinition model = new FieldMappingDefinition();
        model.setId(restModel.getId());
        model.setName(restModel.getName());
        model.setDescription(restModel.getDescription());
        model.setLabels(restModel.getLabelsToFilter());
        // An empty target instance id from the client is stored as null.
        model.setTargetInstanceId(Strings.emptyToNull(restModel.getTargetInstanceId()));

        // The stored list is rebuilt from scratch: every field-to-field mapping comes first, then
        // every advanced one, so the interleaving of the original stored list does not survive a
        // round trip.
        List<FieldMapping> mappings = Lists.newArrayList();
        mappings.addAll(resolveErrors(fieldToFieldMappingConverter.toSource(restModel.getFieldToFieldMappings()), errorCollection));
        mappings.addAll(resolveErrors(advancedFieldMappingConverter.toSource(restModel.getAdvancedFieldMappings()), errorCollection));
        model.setFieldMappings(mappings);

        return toEither(errorCollection, model);
    }
}
