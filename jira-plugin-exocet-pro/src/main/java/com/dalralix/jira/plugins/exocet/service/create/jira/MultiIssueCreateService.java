/*
 * Lists the Jira system and custom fields offered as sources or targets when creating several
 * issues, and turns a source issue's field value into a list of strings. applyFieldValue builds a
 * mapping source from the issue and a direct value provider factory, reads the field's values, and
 * adaptValues sends each value by its runtime type to line splitting for text, display values for
 * NFeed content, or a registered String adapter for anything else. getSourceWithTemplate then
 * places one such string into a template. The only state is the final collaborators set by the
 * constructor, so calls need no set order.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.LabelsCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.RenderableTextCFType;
import com.atlassian.jira.issue.customfields.impl.TextAreaCFType;
import com.atlassian.jira.issue.customfields.impl.URLCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingSourceFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service for different kind of field adapters used in multicreation
 */
@Component
public class MultiIssueCreateService {

    private final CustomFieldManager customFieldManager;
    private final MappingSourceFactory mappingSourceFactory;
    private final MappingValueProviderFactory mappingValueProviderFactory;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final NFeedAccessorService nFeedAccessorService;
    /**
     * Regex pattern; the backslash escapes the dollar sign so it matches the literal text $source
     * rather than an end-of-input anchor.
     */
    private static final String SOURCE_TEMPLATE_VAR = "\\$source";
    /**
     * Type value that selects the source field list; equals is called on this constant, so a null
     * type falls through to the target list.
     */
    private static final String SOURCE_FIELD = "source";

    @Autowired
    public MultiIssueCreateService(final @ComponentImport CustomFieldManager customFieldManager,
                                   final NFeedAccessorService nFeedAccessorService, final MappingSourceFactory mappingSourceFactory,
                                   final MappingValueProviderFactory mappingValueProviderFactory, final ValuesAdapterProvider valuesAdapterProvider) {
        this.customFieldManager = customFieldManager;
        this.nFeedAccessorService = nFeedAccessorService;
        this.mappingSourceFactory = mappingSourceFactory;
        this.mappingValueProviderFactory = mappingValueProviderFactory;
        this.valuesAdapterProvider = valuesAdapterProvider;
    }


    public List<FieldEntity> getMultiCreationFields(final String type) {
        if (SOURCE_FIELD.equals(type)) {
            return getMultiCreationSourceFields();
        }
        return getMultiCreationTargetFields();

    }

    /**
     * Starts from four system fields, then adds custom fields of the label, text area and
     * multi-select types, plus any the NFeed accessor recognises.
     */
    public List<FieldEntity> getMultiCreationSourceFields() {
        List<FieldEntity> fields = Lists.newArrayList();
        fields.add(new FieldEntity("description", IssueFieldConstants.getFieldIdsToLabels().get("description"), FieldType.JIRA));
        fields.add(new FieldEntity("components", IssueFieldConstants.getFieldIdsToLabels().get("components"), FieldType.JIRA));
        fields.add(new FieldEntity("fixVersions", IssueFieldConstants.getFieldIdsToLabels().get("fixVersions"), FieldType.JIRA));
        fields.add(new FieldEntity("versions", IssueFieldConstants.getFieldIdsToLabels().get("versions"), FieldType.JIRA));
        final List<CustomField> customFieldObjects = customFieldManager.getCustomFieldObjects();
        for (CustomField customField : customFieldObjects) {
            final CustomFieldType customFieldType = customField.getCustomFieldType();
            if (customFieldType instanceof LabelsCFType
                    || customFieldType instanceof TextAreaCFType
                    || customFieldType instanceof MultiSelectCFType
                    || nFeedAccessorService.isNFeedCustomField(customField.getId())) {
                    fields.add(new FieldEntity(customField.getId(), customField.getName(), FieldType.CUSTOMFIELD));
                }
        }
        return fields;
    }

    /**
     * A null or empty template returns the value unchanged; otherwise every $source in the
     * template is replaced. The pattern also matches a prefix, so $sources becomes the value
     * followed by s. quoteReplacement makes dollar signs and backslashes in the value literal:
     * with template "Sub: $source" and value "A$1" the result is "Sub: A$1", while without it $1
     * would be read as a group reference that does not exist and the call would throw.
     */
    public String getSourceWithTemplate(String sourceValue, String template){
        if(Strings.isNullOrEmpty(template)){
            return sourceValue;
        }
        return template.replaceAll(SOURCE_TEMPLATE_VAR, Matcher.quoteReplacement(sourceValue));
    }

    /**
     * Target list is summary and description plus URL, number, text area and renderable text
     * custom fields; unlike the source list it includes no NFeed fields.
     */
    public List<FieldEntity> getMultiCreationTargetFields() {
        List<FieldEntity> fields = Lists.newArrayList();
        fields.add(new FieldEntity("summary", IssueFieldConstants.getFieldIdsToLabels().get("summary"), FieldType.JIRA));
        fields.add(new FieldEntity("description", IssueFieldConstants.getFieldIdsToLabels().get("description"), FieldType.JIRA));
        final List<CustomField> customFieldObjects = customFieldManager.getCustomFieldObjects();
        for (CustomField customField : customFieldObjects) {
            final CustomFieldType customFieldType = customField.getCustomFieldType();
            if (customFieldType instanceof URLCFType
                    || customFieldType instanceof NumberCFType
                    || customFieldType instanceof TextAreaCFType
                    || customFieldType instanceof RenderableTextCFType) {
                fields.add(new FieldEntity(customField.getId(), customField.getName(), FieldType.CUSTOMFIELD));
            }
        }
        return fields;
    }

    /**
     * Returns null rather than an empty collection when the field has no values or none could be
     * adapted, so callers must check for null.
     */
    public Collection<String> applyFieldValue(final String fieldId, final Issue sourceIssue) {

        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createDirectValueProviderFactory(mappingSource);

        Option<Collection> values = valueProviderFactory.getValues(fieldId);
        Collection<String> result = adaptValues(values, sourceIssue);

        if (result != null && !result.isEmpty()){
            return result;
        }
        return null;
    }

    /**
     * An undefined Option gives an empty list; defined values are appended in the order the
     * collection yields them, and one value may add zero, one or many strings.
     */
    private Collection<String> adaptValues(Option<Collection> values, final Issue sourceIssue) {
        Collection<String> result = Lists.newArrayList();
        if (!values.isDefined()){
            return result;
        }

        final Collection<?> vals = values.get();
        for (final Object  value: vals) {
            // Text and NFeed values are checked before the generic adapter path, so they are never
            // handed to a ValuesAdapter.
            if (value instanceof AdvancedTextValue) {
                adaptTextValue(result, (AdvancedTextValue) value);
            } else if(value instanceof NFeedContentGetter){
                adaptNFeedValue(result, (NFeedContentGetter) value);
            } else {
                adaptCollectionField(sourceIssue, result, value);
            }
        }
        return result;
    }

    private void adaptCollectionField(final Issue sourceIssue, final Collection<String> result, final Object value) {
        // The adapter is looked up by the value's runtime class with String as the target type; if
        // no adapter exists or the conversion yields nothing, the value is dropped without an
        // error. The third argument to convertValue is passed as null.
        final Option<ValuesAdapter<String>> adapter = valuesAdapterProvider.getAdapter(value.getClass(), String.class);
        if (adapter.isDefined()) {
            final Option<String> convertedValueOption = adapter.get().convertValue(value, sourceIssue, null);
            if (convertedValueOption.isDefined())
                result.add(convertedValueOption.get());
        }
    }

    /**
     * Splits text content into one entry per non-blank line; null content adds nothing.
     */
    private void adaptTextValue(final Collection<String> result, final AdvancedTextValue value) {
        if (value.getContent() == null){
            return;
        }

        String valueStr = value.getContent().replace('\u00A0', ' ').trim();
        // Accepts both Unix and Windows line endings.
        String[] splittedStr = valueStr.split("\\r?\\n");
        for (String str: splittedStr){
            if (StringUtils.isNotBlank(str.trim())){
                result.add(str);
            }
        }
    }

    /**
     * Appends all NFeed display values as they are; a null display collection adds nothing.
     */
    private void adaptNFeedValue(final Collection<String> result, final NFeedContentGetter value) {
        if (value.getDisplaysValuesAsCollection() == null){
            return;
        }

        result.addAll(value.getDisplaysValuesAsCollection());
    }
}
