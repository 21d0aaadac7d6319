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
 * Stand-in for the Insight app, switched on by seed.json (apps.insight): its objects (by name), one
 * field of its multiple object field type, and the objects chosen in it on issues (a list of
 * objects, each read by the plug-in through getName() and shown by its name).
 */
public final class InsightApp extends App {
    static final String FIELD_TYPE = "com.riadalabs.jira.plugins.insight:rlabs-customfield-object-multi";

    private String field;
    private List<String> objects = new ArrayList<>();
    private Map<String, List<String>> values = new LinkedHashMap<>();

    @Override
    void install(GenericApplicationContext host, BundleContext osgi) {
        Map<String, NamedObject> byName = new LinkedHashMap<>();
        objects.forEach(name -> byName.put(name, new NamedObject(name)));
        CustomField customField = host.getBean(CustomFieldManager.class).createCustomField(field, FIELD_TYPE);
        values.forEach((issueKey, names) -> {
            List<NamedObject> chosen = new ArrayList<>();
            for (String name : names) {
                if (!byName.containsKey(name)) {
                    throw new IllegalArgumentException("No Insight object " + name);
                }
                chosen.add(byName.get(name));
            }
            setValue(host, issueKey, customField, chosen);
        });
    }
}
