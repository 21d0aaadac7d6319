/*
 * Base for mappers that copy one field's values into an outgoing issue update request. A subclass
 * passes its element type to the constructor and calls getValues, which pulls the field's raw
 * values from the value provider by field id and converts each to that type through a values
 * adapter. The subclass then wraps the result in a value holder for RemoteFieldHelper. For fields
 * whose metadata lists allowed values, toResources and findAllowedValue turn text into the id of
 * the matching allowed entry.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta.AllowedValue;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public abstract class AbstractRemoteFieldMapper<T> implements
        RemoteFieldMapper<T> {
    private final ValuesAdapterProvider valuesAdapterProvider;
    /**
     * Element type that getValues converts every source value to, for example String or Date.
     */
    private final Class<T> baseType;
    protected final RemoteFieldHelper remoteFieldHelper;
    /**
     * Remote field description: its name backs getName, and its allowedValues list decides how
     * toResources resolves text.
     */
    protected final FieldMetaData fieldMetaData;
    protected final String fieldId;

    public AbstractRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper,
                                     String fieldId, FieldMetaData fieldMetaData,
                                     ValuesAdapterProvider valuesAdapterProvider, Class<T> baseType) {
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteFieldHelper = remoteFieldHelper;
        this.fieldId = fieldId;
        this.fieldMetaData = fieldMetaData;
        this.baseType = baseType;
    }

    public String getId() {
        return fieldId;
    }

    public String getName() {
        return fieldMetaData.name;
    }

    /**
     * Returns the first element in the collection's iteration order, or null for a null or empty
     * collection, so callers must cope with null.
     */
    public <X> X single(Collection<X> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        return values.iterator().next();
    }

    /**
     * Converts each value with the adapter registered for its runtime class and targetClass. A
     * value is dropped when no adapter exists or the adapter yields none, so the result can be
     * shorter than the input or empty; a null input gives an empty list. The raw cast lets the
     * provider's adapter be used as one producing T.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Collection<T> adaptValues(Collection<?> values,
                                        Class<T> targetClass) {
        Collection<T> result = Lists.newArrayList();

        if (values != null) {
            for (Object value : values) {
                Option<ValuesAdapter<T>> adapter = (Option) valuesAdapterProvider
                        .getAdapter(value.getClass(), targetClass);

                if (adapter.isDefined()) {
                    Option<T> targetValue = adapter.get().convertValue(
                            value, null, null);

                    if (targetValue.isDefined()) {
                        result.add(targetValue.get());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns none only when the provider has nothing for fieldId. Otherwise it returns some of
     * the adapted list, and a defined but empty list still reaches the subclasses' update step.
     */
    protected Option<Collection<T>> getValues(
            ValueProviderFactory valueProviderFactory) {
        Option<Collection> values = valueProviderFactory
                .getValues(fieldId);

        if (values.isEmpty()) {
            return Option.none();
        }

        Collection<T> adaptedValues = adaptValues(values.get(), baseType);

        return Option.some(adaptedValues);
    }

    /**
     * Without allowed values in the metadata, each string becomes a reference by name. With them,
     * each string is resolved through findAllowedValue and becomes a reference by the match's id,
     * and strings with no match are left out, so an empty allowedValues list drops every value.
     */
    protected Collection<ResourceRef> toResources(Collection<String> stringValues) {
        List<ResourceRef> result = Lists.newArrayList();

        if (fieldMetaData.allowedValues == null) {
            for (String value : stringValues) {
                result.add(ResourceRef.withName(value));
            }
        } else {
            for (String value : stringValues) {
                Option<AllowedValue> allowedValue = findAllowedValue(fieldMetaData.allowedValues, value);

                if (allowedValue.isDefined()) {
                    result.add(ResourceRef.withId(allowedValue.get().id));
                }
            }
        }

        return result;
    }

    /**
     * Searches from strictest to loosest and returns the first hit: name or value on the untouched
     * text, exact then ignoring case; the same on the trimmed text; then key or id ignoring case.
     * A null list or a null or empty value yields none. Example: " High " against an entry named
     * "high" fails both untrimmed passes, then "High" matches in the case-insensitive name pass.
     */
    protected Option<AllowedValue> findAllowedValue(List<AllowedValue> allowedValues, String value) {
        final LogConsumerService logConsumerService = remoteFieldHelper.getLogConsumerService();
        if (allowedValues == null) {
            logConsumerService.debug("Returning none; reason: allowedValues == null");
            return Option.none();
        }

        String val = Strings.nullToEmpty(value);

        if (val.length() == 0) {
            logConsumerService.debug("Returning none; reason: val.length() == 0");
            return Option.none();
        }

        logConsumerService.debug("Finding allowed values for field id = %s", fieldId);
        logConsumerService.debug("Source value = %s", value);
        // The per-entry dump runs only when debug is on, so the loop costs nothing otherwise.
        if (logConsumerService.isDebugEnabled()) {
            for (AllowedValue allowedValue : allowedValues) {
                logConsumerService.debug("allowedValue.name = %s", allowedValue.name);
                logConsumerService.debug("allowedValue.value = %s", allowedValue.value);
                logConsumerService.debug("allowedValue.key = %s", allowedValue.key);
                logConsumerService.debug("allowedValue.id = %s", allowedValue.id);
            }
        }

        // First try without trimming (to give respect to spaces)
        Option<AllowedValue> strictResult = findAllowedValueByNameOrValue(
                allowedValues, val);

        if (strictResult.isDefined()) {
            return strictResult;
        }

        // Still nothing, try again with trimming and lack of respect for spaces
        String trimmedValue = val.trim();

        // Text made only of spaces has matched nothing above and is never compared with keys or
        // ids.
        if (trimmedValue.length() == 0) {
            return Option.none();
        }

        Option<AllowedValue> result = findAllowedValueByNameOrValue(
                allowedValues, trimmedValue);

        if (result.isDefined()) {
            return result;
        }

        // Key is checked before id within each entry, so an earlier entry's id wins over a later
        // entry's key.
        for (AllowedValue allowedValue : allowedValues) {
            if (trimmedValue.equalsIgnoreCase(allowedValue.key)) {
                return Option.some(allowedValue);
            }

            if (trimmedValue.equalsIgnoreCase(allowedValue.id)) {
                return Option.some(allowedValue);
            }
        }

        logConsumerService.debug("Returning none");
        return Option.none();
    }

    /**
     * Two passes so that an exact match anywhere in the list beats a case-insensitive match that
     * comes earlier; within each pass, name and value are treated alike.
     */
    private Option<AllowedValue> findAllowedValueByNameOrValue(List<AllowedValue> allowedValues, String value) {
        // Match on name or value
        for (AllowedValue allowedValue : allowedValues) {
            if (value.equals(allowedValue.name) || value.equals(allowedValue.value)) {
                return Option.some(allowedValue);
            }
        }

        for (AllowedValue allowedValue : allowedValues) {
            if (value.equalsIgnoreCase(allowedValue.name) || value.equalsIgnoreCase(allowedValue.value)) {
                return Option.some(allowedValue);
            }
        }
        return Option.none();
    }
}
