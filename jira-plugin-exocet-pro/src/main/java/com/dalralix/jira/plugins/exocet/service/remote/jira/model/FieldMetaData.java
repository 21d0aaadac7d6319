package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import java.util.List;

/**
 * Create or edit metadata of one remote field. The fields are public and stay null when the JSON
 * leaves them out; a null allowedValues means the field takes free values.
 */
public class FieldMetaData {

    public String name;

    public IssueCreateMeta.JsonType schema;

    public List<IssueCreateMeta.AllowedValue> allowedValues;
}
