/*
 * Pairs a remote application's id with its field metadata, keyed by field id, for later lookups.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira;

import com.atlassian.applinks.api.ApplicationId;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;

import java.util.Map;

public class FieldsInformation {

    /**
     * Stored as given, not copied, so changes made by the caller to the map show through here.
     */
    private final Map<String, FieldMetaData> fields;
    private final ApplicationId applicationId;

    public FieldsInformation(ApplicationId applicationId, Map<String, FieldMetaData> fieldMeta) {
        this.applicationId = applicationId;
        this.fields = fieldMeta;
    }

    /**
     * Plain map lookup; an id with no metadata yields null.
     */
    public FieldMetaData getFieldMetaData(String fieldId) {
        return this.fields.get(fieldId);
    }

    public ApplicationId getApplicationId() {
        return applicationId;
    }
}
