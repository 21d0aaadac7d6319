/*
 * Finds the custom field whose type key is ORGANIZATION_CF_KEY and turns its raw values into
 * JSDOrganization objects. Each value element is wrapped in a reflection-based organization.
 */
package com.dalralix.jsd.api.impl;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jsd.api.organization.JSDOrganization;
import com.dalralix.jsd.api.organization.JSDOrganizationService;
import com.dalralix.jsd.api.organization.ReflectionJSDOrganization;
import com.dalralix.jsd.api.util.reflection.TypeHelper;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JSDOrganizationServiceImpl implements JSDOrganizationService {

    private static final String ORGANIZATION_CF_KEY = "com.atlassian.servicedesk:sd-customer-organizations";
    private final CustomFieldManager customFieldManager;

    @Autowired
    public JSDOrganizationServiceImpl(
            @ComponentImport
            final CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    @Override
    public String getOrganizationCustomFieldTypeKey() { return ORGANIZATION_CF_KEY; }

    @Override
    public CustomField getOrganisationCustomField() {
        // Scans every custom field on each call and returns the first one with the matching type
        // key, or null when none exists.
        return customFieldManager.getCustomFieldObjects().stream()
                .filter(c -> ORGANIZATION_CF_KEY.equals(c.getCustomFieldType().getKey()))
                .findFirst()
                .orElse(null);
    }

    @Override
    public List<JSDOrganization> getOrganizationsFromCustomFieldValue(Object customFieldValue) {
        if (customFieldValue == null) return null;
        // A null value, or a null from TypeHelper.asCollection, gives null rather than an empty
        // list; an empty collection gives an empty list.
        Collection<Object> values = TypeHelper.asCollection(customFieldValue);
        if (values == null) return null;
        return values.stream().map(ReflectionJSDOrganization::new).collect(Collectors.toList());
    }
}
