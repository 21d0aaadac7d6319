/*
 * Reads a customer organization custom field from a source issue and keeps its raw value together
 * with the organization names that ServiceDeskAccessService looks up for it. getValues returns at
 * most one ExocetCustomerOrganizationValue, which wraps the whole stored value.
 * adaptSourceValuesToLocalContext unwraps these into one flat list of the raw organization objects
 * for the target issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ExocetCustomerOrganizationCustomField extends ExocetTargetCustomField<ExocetCustomerOrganizationValue> {

    public ExocetCustomerOrganizationCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, ExocetCustomerOrganizationValue.class);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Collection<ExocetCustomerOrganizationValue> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        // A missing field and an empty stored value both give an empty list, so callers get no
        // wrapper and the name lookup is skipped.
        if(customField == null) {
            return Lists.newArrayList();
        }

        Object organizations = sourceIssue.getCustomFieldValue(customField);
        if(organizations == null) {
            return Lists.newArrayList();
        }

        ServiceDeskAccessService serviceDeskAccessService = exocetFieldUtilities.getServiceDeskAccessService();
        // The names are resolved once from the raw value and stored beside it in the wrapper, so
        // later readers need no service call.
        List<String> organizationsNames = serviceDeskAccessService.getOrganizationNames(organizations);
        ExocetCustomerOrganizationValue organizationValue = new ExocetCustomerOrganizationValue(organizations, organizationsNames);
        return Collections.singleton(organizationValue);
    }

    @Override
    protected Collection<Object> adaptSourceValuesToLocalContext(Collection<ExocetCustomerOrganizationValue> values, Issue targetIssue) {
        // Collections from the wrappers are joined in order, so [o1] and [o2, o3] give [o1, o2,
        // o3]. A value that is not a collection is skipped, and null input returns null.
        if (values == null) return null;
        Collection<Object> result = Lists.newArrayList();
        for (ExocetCustomerOrganizationValue value : values) {
            Object organizations = value.getCustomerOrganization();
            if (organizations instanceof Collection) {
                result.addAll((Collection)organizations);
            }
        }
        return result;
    }

}
