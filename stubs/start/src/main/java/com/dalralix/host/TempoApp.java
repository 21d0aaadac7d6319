package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;

import org.osgi.framework.BundleContext;
import org.springframework.context.support.GenericApplicationContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tempo accounts app, switched on by seed.json (apps.tempo): its accounts (by
 * name), one field of its account field type, and the account chosen in it on issues (an account,
 * read by the plug-in through getName() and shown by its name).
 */
public final class TempoApp extends App {
    static final String FIELD_TYPE = "com.tempoplugin.tempo-accounts:accounts.customfield";

    private String field;
    private List<String> accounts = new ArrayList<>();
    private Map<String, String> values = new LinkedHashMap<>();

    @Override
    void install(GenericApplicationContext host, BundleContext osgi) {
        Map<String, NamedObject> byName = new LinkedHashMap<>();
        accounts.forEach(name -> byName.put(name, new NamedObject(name)));
        CustomField customField = host.getBean(CustomFieldManager.class).createCustomField(field, FIELD_TYPE);
        values.forEach((issueKey, name) -> {
            if (!byName.containsKey(name)) {
                throw new IllegalArgumentException("No Tempo account " + name);
            }
            setValue(host, issueKey, customField, byName.get(name));
        });
    }
}
