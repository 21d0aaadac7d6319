package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.dalralix.nfeed.api.FieldDisplayResult;
import com.dalralix.nfeed.api.IFieldDisplayService;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.osgi.framework.BundleContext;
import org.springframework.context.support.GenericApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the nFeed app, switched on by seed.json (apps.nFeed): its plug-in
 * (com.dalralix.jira.plugins.SQLFeed, the version given), its fields (of its standard field type),
 * each with the items it offers (a key and the text shown for it), the items chosen on issues, and
 * its OSGi service that renders a field's value on an issue. A value holds the chosen keys as
 * &lt;content&gt;&lt;value&gt;KEY&lt;/value&gt;...&lt;/content&gt;; it is shown (by the service
 * and on a view of the field) as the items' texts, joined with ", ".
 */
public final class NFeedApp extends App {
    static final String PLUGIN_KEY = "com.dalralix.jira.plugins.SQLFeed";
    static final String FIELD_TYPE = PLUGIN_KEY + ":nfeed-standard-customfield-type";

    private String version;
    private List<FieldData> fields = new ArrayList<>();
    private Map<String, Map<String, List<String>>> values = new LinkedHashMap<>();

    @Override
    void install(GenericApplicationContext host, BundleContext osgi) {
        host.getBean(PluginAccessor.class).addPlugin(new Plugin(PLUGIN_KEY, version));
        CustomFieldManager customFields = host.getBean(CustomFieldManager.class);
        Map<String, CustomField> byName = new HashMap<>();
        Map<String, Map<String, String>> items = new HashMap<>();
        FieldDisplayService display = new FieldDisplayService(host.getBean(IssueManager.class), customFields, items);
        CustomFieldType type = new CustomFieldType(FIELD_TYPE) {
            @Override
            public Object getViewValue(CustomField field, Issue issue) {
                FieldDisplayResult result = display.getDisplayResult(issue.getId(), field.getId());
                return result == null ? null : result.getDisplay();
            }
        };
        for (FieldData data : fields) {
            CustomField field = customFields.createCustomField(data.name, type);
            byName.put(data.name, field);
            items.put(field.getId(), data.items);
        }
        values.forEach((issueKey, chosen) -> chosen.forEach((fieldName, keys) -> {
            StringBuilder content = new StringBuilder("<content>");
            keys.forEach(key -> content.append("<value>").append(IssueViewServlet.escape(key)).append("</value>"));
            setValue(host, issueKey, byName.get(fieldName), content.append("</content>").toString());
        }));
        osgi.registerService(IFieldDisplayService.class.getName(), display, null);
    }

    /** The app's rendering of its fields' values. */
    private static final class FieldDisplayService implements IFieldDisplayService {
        private final IssueManager issueManager;
        private final CustomFieldManager customFieldManager;
        private final Map<String, Map<String, String>> items;

        FieldDisplayService(IssueManager issueManager, CustomFieldManager customFieldManager, Map<String, Map<String, String>> items) {
            this.issueManager = issueManager;
            this.customFieldManager = customFieldManager;
            this.items = items;
        }

        /**
         * The texts of the items chosen in the field on the issue; null when none is chosen, an
         * error for a field of another app, an unknown issue or a key the field does not offer.
         */
        @Override
        public FieldDisplayResult getDisplayResult(long issueId, String customFieldId) {
            Map<String, String> offered = items.get(customFieldId);
            Issue issue = issueManager.getIssueObject(issueId);
            if (offered == null || issue == null) {
                return new FieldDisplayResult(null, null, "No nFeed field " + customFieldId + " on issue " + issueId);
            }
            Object value = issue.getCustomFieldValue(customFieldManager.getCustomFieldObject(customFieldId));
            if (value == null || value.toString().isEmpty()) {
                return null;
            }
            List<String> displays = new ArrayList<>();
            try {
                for (Object element : DocumentHelper.parseText(value.toString()).getRootElement().elements("value")) {
                    String key = ((Element) element).getText();
                    if (!offered.containsKey(key)) {
                        return new FieldDisplayResult(null, null, "The field " + customFieldId + " offers no item " + key);
                    }
                    displays.add(offered.get(key));
                }
            } catch (DocumentException e) {
                return new FieldDisplayResult(null, null, "Unreadable value of " + customFieldId + ": " + e.getMessage());
            }
            return new FieldDisplayResult(String.join(", ", displays), displays, null);
        }
    }

    private static final class FieldData {
        String name;
        Map<String, String> items = new LinkedHashMap<>();
    }
}
