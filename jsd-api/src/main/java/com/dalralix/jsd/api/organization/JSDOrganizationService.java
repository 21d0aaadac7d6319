/*
 * Exposes the organization custom field and its type key, and turns that field's stored value into
 * a list of organizations.
 */
package com.dalralix.jsd.api.organization;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jsd.api.JSDException;

import java.util.List;

public interface JSDOrganizationService {

    String getOrganizationCustomFieldTypeKey() throws JSDException;

    CustomField getOrganisationCustomField() throws JSDException;

    List<JSDOrganization> getOrganizationsFromCustomFieldValue(Object organisations) throws JSDException;
}
