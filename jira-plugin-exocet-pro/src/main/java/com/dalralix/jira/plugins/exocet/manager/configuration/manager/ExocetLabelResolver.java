/*
 * Turns a field reference and an issue into a printable label value. getValue parses the reference
 * into a field lookup (by id when it starts with "customfield_", otherwise by name) plus an
 * optional suffix after a dot. getCustomfieldValue then reads the issue's value and, for
 * collections, joins each element's converted value with ", ". getCustomfieldSingleValue converts
 * one element either by its Java type or by the field's type key, calling the service desk, feed
 * and field-utility collaborators for the special kinds. A missing field, a null value or an
 * unhandled type yields an empty string instead of null.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight.ExocetInsightValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.tempo.ExocetTempoAccountValue;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExocetLabelResolver {

    /**
     * Prefix that marks a reference as a field id rather than a field name.
     */
    private static final String CUSTOMFIELD_ID_PREFIX_REF = "customfield_";
    /**
     * Suffix, compared ignoring case, that asks for the feed field's rendered display result
     * instead of its stored value.
     */
    private static final String CUSTOMFIELD_ID_SUFFIX_DISPLAY_REF = "display";
    private final CustomFieldManager customfieldManager;
    private final ServiceDeskAccessService serviceDeskAccessService;
    private final NFeedAccessorService nFeedAccessorService;
    private final ExocetFieldUtilities exocetFieldUtilities;

    @Autowired
    public ExocetLabelResolver(@ComponentImport CustomFieldManager customfieldManager,
                               ServiceDeskAccessService serviceDeskAccessService,
                               NFeedAccessorService nFeedAccessorService, ExocetFieldUtilities exocetFieldUtilities) {
        this.customfieldManager = customfieldManager;
        this.serviceDeskAccessService = serviceDeskAccessService;
        this.nFeedAccessorService = nFeedAccessorService;
        this.exocetFieldUtilities = exocetFieldUtilities;
    }

    /**
     * Get the custom field value for the issue
     *
     * @param issue         the issue to map
     * @param customfieldId the custom field id
     */
    public Object getValue(Issue issue, String customfieldId) {
        // Assigned in every branch below, so it is definitely set before the null check.
        CustomField customfield;
        String suffix = "";
        // A null or empty reference skips the lookup and falls through to the empty-string return.
        if (customfieldId != null && !customfieldId.isEmpty()) {
            if (customfieldId.startsWith(CUSTOMFIELD_ID_PREFIX_REF)) {
                if (customfieldId.contains(".")) {
                    // The dot is escaped because split takes a regex. "customfield_10010.display"
                    // gives ["customfield_10010", "display"]. With "customfield_10010." the
                    // trailing empty part is dropped, leaving one element, so the suffix stays "".
                    String[] split = customfieldId.split("\\.");
                    customfield = customfieldManager.getCustomFieldObject(split[0]);
                    if (split.length > 1) {
                        suffix = split[1];
                    }
                } else {
                    customfield = customfieldManager.getCustomFieldObject(customfieldId);
                }
            } else {
                // Same parsing as the id branch, but the lookup is by name, so "Team.display"
                // looks up the field named "Team" with suffix "display". A name that itself
                // contains a dot is looked up by its part before the first dot only.
                if (customfieldId.contains(".")) {
                    String[] split = customfieldId.split("\\.");
                    customfield = customfieldManager.getCustomFieldObjectByName(split[0]);
                    if (split.length > 1) {
                        suffix = split[1];
                    }
                } else {
                    customfield = customfieldManager.getCustomFieldObjectByName(customfieldId);
                }
            }
            // An unknown id or name gives "" so callers never receive null here.
            if (customfield == null) {
                return "";
            } else {
                return getCustomfieldValue(customfield, issue, suffix);
            }
        }
        return "";
    }

    /**
     * Returns a custom field value. If the value is a Collection so all his values.
     */
    private Object getCustomfieldValue(CustomField cf, Issue issue, String suffix) {
        // Read once; a null value maps to "" below.
        Object cfValueObject = issue.getCustomFieldValue(cf);
        if (cfValueObject != null) {
            // Collections become one comma-separated string, so two versions named 1.0 and 2.0
            // give "1.0, 2.0", and an empty collection gives "". Each element's converted result
            // is appended through string concatenation.
            if (cfValueObject instanceof Collection<?>) {
                Collection<?> cfValueCollection = (Collection<?>) cfValueObject;
                // The flag suppresses the separator before the opening element only.
                boolean first = true;
                String finalResult = "";

                for (Object cfValue : cfValueCollection) {
                    if (first) {
                        first = false;
                    } else {
                        finalResult += ", ";
                    }
                    finalResult = finalResult + getCustomfieldSingleValue(cfValue, issue, cf, suffix);
                    // For the sqlfeed type key with the display suffix, the single-value step asks
                    // for a per-issue, per-field display result that does not use the element, so
                    // the loop stops after the first element.
                    if ("com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type".equals(cf.getCustomFieldType().getKey()) && CUSTOMFIELD_ID_SUFFIX_DISPLAY_REF.equalsIgnoreCase(suffix)) {
                        break;
                    }
                }
                return finalResult;
            } else {
                // A non-collection value is converted directly and keeps its converted type, which
                // is not always a String.
                return getCustomfieldSingleValue(cfValueObject, issue, cf, suffix);
            }
        } else {
            return "";
        }
    }

    /**
     * Returns a single custom field value.
     */
    private Object getCustomfieldSingleValue(Object cfValue, Issue issue, CustomField cf, String suffix) {
        // Default returned when no branch below matches the value, or when a lookup below yields
        // null.
        Object finalResult = "";
        // Both feed type keys are checked before any Java type, so their values never reach the
        // instanceof chain.
        if ("com.dalralix.jira.plugins.SQLFeed:nfeed-standard-customfield-type".equals(cf.getCustomFieldType().getKey())
                || "com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type".equals(cf.getCustomFieldType().getKey())) {
            try {
                // With the display suffix, the result comes from nFeedAccessorService for the
                // issue id and field id. Any other suffix returns the raw element.
                if (CUSTOMFIELD_ID_SUFFIX_DISPLAY_REF.equalsIgnoreCase(suffix)) {
                    finalResult = nFeedAccessorService.getDisplayResult(issue.getId(), cf.getId());
                } else {
                    finalResult = cfValue;
                }
            } catch (ExocetException e) {
                // On a failed display lookup the raw element is returned and a warning is logged,
                // so label building continues.
                finalResult = cfValue;
                exocetFieldUtilities.getLogConsumerService().warn("Error serialising NFeed custom field display value '%s', error : %s",
                        cfValue, e.getMessage());
            }
        } else {
            // Branches are checked in order, so a value matching several types takes the first
            // one. The type-key branches run only when no Java type matched.
            if (cfValue instanceof String) {
                finalResult = cfValue;
            } else if (cfValue instanceof Version) {
                Version v = (Version) cfValue;
                finalResult = v.getName();
            } else if (cfValue instanceof User) {
                User u = (User) cfValue;
                finalResult = u.getDisplayName();
            } else if (cfValue instanceof ApplicationUser) {
                ApplicationUser u = (ApplicationUser) cfValue;
                finalResult = u.getDisplayName();
            } else if (cfValue instanceof Option) {
                Option o = (Option) cfValue;
                finalResult = o.getValue();
            } else if (cfValue instanceof Group) {
                Group g = (Group) cfValue;
                finalResult = g.getName();
            } else if (cfValue instanceof Double) {
                Double d = (Double) cfValue;
                finalResult = String.valueOf(d);
            } else if (cfValue instanceof Label) {
                Label l = (Label) cfValue;
                finalResult = l.getLabel();
            } else if (cfValue instanceof Date) {
                Date d = (Date) cfValue;
                // Dates become their epoch milliseconds as a Long, not formatted text.
                finalResult = d.getTime();
            } else if (cfValue instanceof Project) {
                Project p = (Project) cfValue;
                finalResult = p.getName();
            } else if (cfValue instanceof Issue) {
                // Issues are returned as the object itself, unconverted.
                finalResult = cfValue;
            } else if (cf.getCustomFieldType().getKey().equals("com.atlassian.servicedesk:vp-origin")
                    || cf.getCustomFieldType().getKey().equals("com.atlassian.servicedesk:sd-customer-organizations")) {
                // A null result leaves the default "".
                String cfName = getServiceDeskCustomfieldSingleValue(cfValue, issue, cf);
                if (cfName != null) {
                    finalResult = cfName;
                }
            } else if (cf.getCustomFieldType().getKey().equals("com.riadalabs.jira.plugins.insight:rlabs-customfield-object")
                    || cf.getCustomFieldType().getKey().equals("com.riadalabs.jira.plugins.insight:rlabs-customfield-object-multi")) {
                String cfName = getInsightCustomfieldSingleValue(cfValue);
                if (cfName != null) {
                    finalResult = cfName;
                }
            } else if (cf.getCustomFieldType().getKey().equals("com.tempoplugin.tempo-accounts:accounts.customfield")) {
                // Wraps the raw value; a null account name leaves "".
                String accountName = new ExocetTempoAccountValue(cfValue).getAccountName();
                if (accountName != null) {
                    finalResult = accountName;
                }
            }
        }
        return finalResult;
    }

    /**
     * Special management for the Service Desk fields.
     */
    private String getServiceDeskCustomfieldSingleValue(Object cfValue, Issue issue, CustomField cf) {
        // For the origin key the issue's request type name is used and the element itself is
        // ignored. A null name falls through to return null.
        if (cf.getCustomFieldType().getKey().equals("com.atlassian.servicedesk:vp-origin")) {
            String issueRequestTypeName = serviceDeskAccessService.getIssueRequestTypeName(issue);
            if (issueRequestTypeName != null) {
                return issueRequestTypeName;
            }
        } else if (cf.getCustomFieldType().getKey().equals("com.atlassian.servicedesk:sd-customer-organizations")) {
            // Organization keys resolve from the element itself, and the service result is
            // returned as is, which may be null.
            return serviceDeskAccessService.getOrganizationName(cfValue);
        }
        return null;
    }

    /**
     * Special management for the Insight fields.
     */
    private String getInsightCustomfieldSingleValue(Object cfValue) {
        ExocetInsightValue value = new ExocetInsightValue(cfValue);
        List<String> names = value.getNames();
        // Null names make the caller keep its "" default. Otherwise the names are joined with ","
        // and no space, so ["A", "B"] gives "A,B".
        if (names == null) {
            return null;
        } else {
            return StringUtils.collectionToCommaDelimitedString(names);
        }
    }
}
