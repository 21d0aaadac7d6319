package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteFieldDataType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.Field;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta;

import org.springframework.stereotype.Component;

/**
 * Field helper service to extract information about remote field types from the Remote Jira instance.
 *
 */
@Component
public class RemoteFieldInspectionService {

    /**
     * When schema.type equals this, schema.items gives the element type.
     */
    private static final String ARRAY_TYPE_NAME = "array";
    /**
     * For example, "customfield_10010" identifies custom field 10010.
     */
    private static final String CUSTOMFIELD_PREFIX = "customfield_";

    // Known meta types for field values.
    private static final String RADIO_BUTTON_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:radiobuttons";
    private static final String CHECK_BOX_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes";
    private static final String CASCADING_SELECT_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:cascadingselect";
    private static final String MULTI_SELECT_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:multiselect";
    private static final String SINGLE_SELECT_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:select";

    /**
     * Is the source field a reference to a system field or a custom field that we can handle.
     *
     * @param mappedField The source field.
     * @return {@code true} if it is something that can be handled, {@code false} if not.
     */
    public boolean isValidForMapping(Field mappedField) {
        // A field qualifies only with a non-null id and a mappable schema type. It must also carry
        // the custom field prefix or a known system field name.
        String fieldId = mappedField.id();
        if (fieldId == null) return false;

        if (!isValidDataTypeForMapping(mappedField)) {
            return false;
        }

        // The prefix alone is enough here. The suffix is not checked, so getCustomFieldId may
        // still return none for this field.
        return isCustomField(fieldId) || isValidSystemField(mappedField);
    }

    /**
     * Is the remote field a recognized system field that can be handled by this logic.
     *
     * @param mappedField The remote field to introspect.
     * @return {@code true} if its a handled system field.
     */
    private boolean isValidSystemField(Field mappedField) {
        return RemoteSystemField.fromName(mappedField.id()) != null;
    }

    /**
     * Does the schema describe a multiple value type.
     *
     * @param schema The schema to introspect.
     * @return Whether the schema values are multiple.
     */
    public boolean isMultiple(IssueCreateMeta.JsonType schema) {
        // A cascading select is never treated as multiple, even when its schema type is array.
        return schema != null
                && !isCascadingType(schema)
                && ARRAY_TYPE_NAME.equals(schema.type);
    }

    /**
     * Does the schema of the field describe a multiple value type.
     *
     * @param fieldMetaData The field to introspect.
     * @return Whether the schema values are multiple.
     */
    public boolean isMultiple(FieldMetaData fieldMetaData) {
        return isMultiple(fieldMetaData.schema);
    }

    /**
     * Does the field have an associated set of values that it can contain.
     *
     * @param fieldMetaData The field to introspect.
     * @return Whether there are constrained values.
     */
    public boolean hasAllowedValues(FieldMetaData fieldMetaData) {
        // Only presence is checked, so an empty allowed-values list still counts.
        return fieldMetaData.allowedValues != null;
    }

    /**
     * Is the field of a type that can be mapped by this module.
     *
     * @param mappedField The field to introspect.
     * @return Whether the field can be mapped by this module.
     */
    public boolean isValidDataTypeForMapping(Field mappedField) {
        return getRemoteType(mappedField.schema).isDefined();
    }

    /**
     * For multi-valued fields the element type decides. For example, type "array" with items
     * "string" maps as "string".
     */
    private String getRawSchemaType(IssueCreateMeta.JsonType schema) {
        if (schema == null) return null;

        String typeValue = null;
        if (isMultiple(schema)) {
            return schema.items;
        } else {
            return schema.type;
        }
    }

    public Option<RemoteFieldDataType> getRemoteType(FieldMetaData fieldMetaData) {
        return getRemoteType(fieldMetaData.schema);
    }

    public Option<RemoteFieldDataType> getRemoteType(IssueCreateMeta.JsonType schema) {
        if (schema == null) {
            return Option.none();
        }
        // Order matters. Cascading is tested first so it never falls into the option or array
        // paths. Select, radio and checkbox keys then map to OPTION_VALUE whatever their raw type.
        if (isCascadingType(schema)) {
            return Option.some(RemoteFieldDataType.CASCADING_VALUE);
        }

        if (isSelectType(schema) || isRadioType(schema) || isCheckboxType(schema)) {
            return Option.some(RemoteFieldDataType.OPTION_VALUE);
        }

        String type = getRawSchemaType(schema);
        if (type == null) {
            return Option.none();
        }
        // Option.option turns a null from fromValue into none, so unknown type names are not
        // mappable.
        return Option.option(RemoteFieldDataType.fromValue(type));
    }

    /**
     * Is the field a custom field in the remote host.
     *
     * @param fieldId The field id to introspect.
     * @return {@code true} if it is a custom field.
     */
    public boolean isCustomField(String fieldId) {
        return fieldId != null && fieldId.startsWith(CUSTOMFIELD_PREFIX);
    }

    /**
     * Extract the numeric Id of the remote field if it is a custom field.
     *
     * @param fieldId The field id to introspect.
     * @return The optional Id of the field, or none if the field is not a custom field.
     */
    public Option<Long> getCustomFieldId(String fieldId) {
        // "customfield_10010" gives some(10010). "customfield_" or "customfield_abc" throw
        // NumberFormatException and give none.
        if (fieldId != null && fieldId.startsWith(CUSTOMFIELD_PREFIX)) {
            try {
                return Option.some(Long.valueOf(fieldId.substring(CUSTOMFIELD_PREFIX.length())));
            } catch (NumberFormatException e) {
                // Ignore
            }
        }
        return Option.none();
    }

// Private value testing methods.
//--------------------------------------------

    private boolean isCascadingType(IssueCreateMeta.JsonType schema) {
        // These tests read schema.custom without a null check, so callers must pass a non-null
        // schema.
        return CASCADING_SELECT_KEY.equals(schema.custom);
    }

    private boolean isSelectType(IssueCreateMeta.JsonType schema) {
        return SINGLE_SELECT_KEY.equals(schema.custom)
                || MULTI_SELECT_KEY.equals(schema.custom);
    }

    private boolean isRadioType(IssueCreateMeta.JsonType schema) {
        return RADIO_BUTTON_KEY.equals(schema.custom);
    }

    private boolean isCheckboxType(IssueCreateMeta.JsonType schema) {
        return CHECK_BOX_KEY.equals(schema.custom);
    }
}
