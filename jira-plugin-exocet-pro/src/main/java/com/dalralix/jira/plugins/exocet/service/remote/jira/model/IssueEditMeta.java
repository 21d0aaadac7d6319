/*
 * Maps field identifiers to their FieldMetaData through a public map that callers assign directly.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import java.util.Map;

public class IssueEditMeta {

    public Map<String, FieldMetaData> fields;
}
