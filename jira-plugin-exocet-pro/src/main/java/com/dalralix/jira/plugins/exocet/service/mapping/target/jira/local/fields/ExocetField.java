/*
 * Common contract for mapped Jira fields: identity, the wrapped Jira field, value type,
 * multiplicity and matching of change-log names.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.fields.Field;

public interface ExocetField<T> {

	String getId();
	
	String getName();
	
	String getNameKey();

	Field getJiraField();
	
	boolean isMultiple();

	Class<T> getMainValueType();

	boolean doesMatchChangeLogFieldName(String changeLogFieldName);

}
