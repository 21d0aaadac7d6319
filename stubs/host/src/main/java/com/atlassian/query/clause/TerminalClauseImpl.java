/*
 * Jira's TerminalClauseImpl only describes the clause and leaves the search to the host; this stub
 * evaluates it on each issue itself, for just the fields, operators and functions it lists.
 */
package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectConstant;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import org.ofbiz.core.entity.GenericValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a JQL terminal clause "field operator operand" over an issue's fields: project,
 * issuetype (type), key (issuekey, issue, id), parent, status, priority, resolution ("Unresolved"
 * for none), summary, description, environment, text, labels, assignee, reporter, component,
 * fixVersion, affectedVersion, created, updated, duedate, resolved, and custom fields by id
 * ("cf[10000]", "customfield_10000") or by name; a field the issue has no value of counts as
 * EMPTY. Constants, users, versions and components match
 * by id or name; "~" looks for the words in the text; dates compare as "yyyy/MM/dd HH:mm" and
 * take relative values such as "-1d". The function currentUser() stands for the user who
 * searches, now() for the current time.
 */
public class TerminalClauseImpl implements Clause {
    private static final Pattern RELATIVE = Pattern.compile("([-+]?)(\\d+)([wdhm])");
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";

    private final String name;
    private final Operator operator;
    private final Operand operand;

    public TerminalClauseImpl(String name, String value) {
        this(name, Operator.EQUALS, new SingleValueOperand(value));
    }

    public TerminalClauseImpl(String name, Operator operator, String value) {
        this(name, operator, new SingleValueOperand(value));
    }

    public TerminalClauseImpl(String name, Operator operator, Long value) {
        this(name, operator, new SingleValueOperand(value));
    }

    public TerminalClauseImpl(String name, Operator operator, Operand operand) {
        this.name = name;
        this.operator = operator;
        this.operand = operand;
    }

    public String getName() {
        return name;
    }

    public Operator getOperator() {
        return operator;
    }

    public Operand getOperand() {
        return operand;
    }

    @Override
    public boolean matches(Issue issue, ApplicationUser searcher) {
        List<Object> values = values(issue);
        List<String> wanted = operandValues(operand, searcher);
        boolean empty = operand instanceof EmptyOperand;
        switch (operator) {
            case IS:
            case EQUALS:
                return empty ? values.isEmpty() : anyEquals(values, wanted);
            case IS_NOT:
            case NOT_EQUALS:
                return empty ? !values.isEmpty() : !values.isEmpty() && !anyEquals(values, wanted);
            case IN:
                return anyEquals(values, wanted) || (wanted.contains(null) && values.isEmpty());
            case NOT_IN:
                return !values.isEmpty() && !anyEquals(values, wanted);
            case LIKE:
                // Jira matches "~" against whole words of its index; this stub matches substrings,
                // so "bug" also finds "debug".
                return contains(values, wanted);
            case NOT_LIKE:
                return !contains(values, wanted);
            default:
                return compare(values, wanted);
        }
    }

    /** The issue's values of the field; every value counts with each of its forms (id, key, name). */
    private List<Object> values(Issue issue) {
        List<Object> values = new ArrayList<>();
        String field = name.toLowerCase(Locale.ROOT);
        switch (field) {
            case "project":
                Project project = issue.getProjectObject();
                addAll(values, issue.getProjectId(), project == null ? null : project.getKey(), project == null ? null : project.getName());
                break;
            case "issuetype":
            case "type":
                addAll(values, issue.getIssueTypeId(), issue.getIssueType());
                break;
            case "key":
            case "issuekey":
            case "issue":
            case "id":
                addAll(values, issue.getId(), issue.getKey());
                break;
            case "parent":
                addAll(values, issue.getParentId());
                break;
            case "status":
                addAll(values, issue.getStatus());
                break;
            case "priority":
                addAll(values, issue.getPriority());
                break;
            case "resolution":
                addAll(values, issue.getResolutionId() == null ? null : issue.getResolution(), issue.getResolutionId());
                break;
            case "summary":
                addAll(values, issue.getSummary());
                break;
            case "description":
                addAll(values, issue.getDescription());
                break;
            case "environment":
                addAll(values, issue.getEnvironment());
                break;
            case "text":
                // In Jira, text also searches comments and text custom fields; this stub looks
                // only at summary, description and environment.
                addAll(values, issue.getSummary(), issue.getDescription(), issue.getEnvironment());
                break;
            case "labels":
            case "label":
                values.addAll(issue.getLabels());
                break;
            case "assignee":
                addAll(values, issue.getAssigneeUser());
                break;
            case "reporter":
                addAll(values, issue.getReporterUser());
                break;
            case "component":
            case "components":
                values.addAll(issue.getComponentObjects());
                break;
            case "fixversion":
            case "fixversions":
                values.addAll(issue.getFixVersions());
                break;
            case "affectedversion":
            case "affectedversions":
            case "version":
                values.addAll(issue.getAffectedVersions());
                break;
            case "created":
            case "createddate":
                addAll(values, issue.getCreated());
                break;
            case "updated":
            case "updateddate":
                addAll(values, issue.getUpdated());
                break;
            case "duedate":
            case "due":
                addAll(values, issue.getDueDate());
                break;
            case "resolved":
            case "resolutiondate":
                addAll(values, issue.getResolutionDate());
                break;
            default:
                // Jira rejects a field it does not know; here such a name finds no custom field
                // and so counts as EMPTY.
                addCustomFieldValues(values, issue);
        }
        return values;
    }

    private void addCustomFieldValues(List<Object> values, Issue issue) {
        GenericValue row = issue.getGenericValue();
        @SuppressWarnings("unchecked")
        Map<String, CustomField> fields = (Map<String, CustomField>) row.get("customFields");
        String id = customFieldId();
        CustomField field = null;
        if (fields != null) {
            for (CustomField candidate : fields.values()) {
                if (candidate.getId().equals(id) || candidate.getName().equalsIgnoreCase(name)) {
                    field = candidate;
                }
            }
        }
        if (field == null) {
            return;
        }
        Object value = issue.getCustomFieldValue(field);
        if (value instanceof Map) {
            values.addAll(((Map<?, ?>) value).values());
        } else if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null) {
            values.add(value);
        }
    }

    /** The custom field id the clause names ("cf[N]" or "customfield_N"), or null. */
    private String customFieldId() {
        Matcher cf = Pattern.compile("(?i)cf\\[(\\d+)]").matcher(name.trim());
        if (cf.matches()) {
            return "customfield_" + cf.group(1);
        }
        return name.toLowerCase(Locale.ROOT).startsWith("customfield_") ? name.toLowerCase(Locale.ROOT) : null;
    }

    private static void addAll(List<Object> values, Object... candidates) {
        for (Object candidate : candidates) {
            if (candidate != null) {
                values.add(candidate);
            }
        }
    }

    /** The texts a value can be named by. */
    private static List<String> forms(Object value) {
        List<String> forms = new ArrayList<>();
        if (value instanceof IssueConstant) {
            forms.add(((IssueConstant) value).getId());
            forms.add(((IssueConstant) value).getName());
        } else if (value instanceof ProjectConstant) {
            forms.add(String.valueOf(((ProjectConstant) value).getId()));
            forms.add(((ProjectConstant) value).getName());
        } else if (value instanceof ApplicationUser) {
            forms.add(((ApplicationUser) value).getName());
            forms.add(((ApplicationUser) value).getKey());
        } else if (value instanceof Option) {
            forms.add(String.valueOf(((Option) value).getOptionId()));
            forms.add(((Option) value).getValue());
        } else if (value instanceof Label) {
            forms.add(((Label) value).getLabel());
        } else if (value instanceof Project) {
            forms.add(String.valueOf(((Project) value).getId()));
            forms.add(((Project) value).getKey());
            forms.add(((Project) value).getName());
        } else if (value instanceof Issue) {
            forms.add(String.valueOf(((Issue) value).getId()));
            forms.add(((Issue) value).getKey());
        } else if (value instanceof Date) {
            forms.add(new SimpleDateFormat(DATE_FORMAT).format((Date) value));
        } else if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            forms.add(String.valueOf(((Double) value).longValue()));
            forms.add(value.toString());
        } else {
            forms.add(value.toString());
        }
        return forms;
    }

    private boolean anyEquals(List<Object> values, List<String> wanted) {
        boolean unresolved = "resolution".equalsIgnoreCase(name) && wanted.stream().anyMatch("unresolved"::equalsIgnoreCase);
        if (unresolved && values.isEmpty()) {
            return true;
        }
        for (Object value : values) {
            for (String form : forms(value)) {
                for (String text : wanted) {
                    if (text != null && (form.equalsIgnoreCase(text) || (value instanceof Date && form.startsWith(date(text))))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Every word of the wanted text appears in one of the values ("*" as a wildcard is dropped). */
    private static boolean contains(List<Object> values, List<String> wanted) {
        for (String text : wanted) {
            if (text == null) {
                continue;
            }
            for (Object value : values) {
                String haystack = String.join(" ", forms(value)).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : text.toLowerCase(Locale.ROOT).replace("*", "").replace("?", "").trim().split("\\s+")) {
                    if (!haystack.contains(word)) {
                        all = false;
                    }
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean compare(List<Object> values, List<String> wanted) {
        for (Object value : values) {
            for (String text : wanted) {
                if (text == null) {
                    continue;
                }
                int comparison;
                if (value instanceof Date) {
                    comparison = forms(value).get(0).compareTo(date(text));
                } else if (value instanceof Number) {
                    comparison = Double.compare(((Number) value).doubleValue(), Double.parseDouble(text));
                } else {
                    // Jira orders priorities by their rank for < and >; here the first form, which
                    // for a constant is its id, is compared as text with the operand.
                    comparison = forms(value).get(0).compareToIgnoreCase(text);
                }
                if ((operator == Operator.GREATER_THAN && comparison > 0) || (operator == Operator.GREATER_THAN_EQUALS && comparison >= 0)
                        || (operator == Operator.LESS_THAN && comparison < 0) || (operator == Operator.LESS_THAN_EQUALS && comparison <= 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A date operand as "yyyy/MM/dd HH:mm" (or its start); a relative one ("-2d") counts from now. */
    private static String date(String text) {
        Matcher relative = RELATIVE.matcher(text.trim());
        if (relative.matches()) {
            long amount = Long.parseLong(relative.group(2)) * ("-".equals(relative.group(1)) ? -1 : 1);
            long minutes;
            switch (relative.group(3)) {
                case "w":
                    minutes = amount * 7 * 24 * 60;
                    break;
                case "d":
                    minutes = amount * 24 * 60;
                    break;
                case "h":
                    minutes = amount * 60;
                    break;
                default:
                    minutes = amount;
            }
            return new SimpleDateFormat(DATE_FORMAT).format(new Date(System.currentTimeMillis() + minutes * 60000));
        }
        return text.trim().replace('-', '/');
    }

    private static List<String> operandValues(Operand operand, ApplicationUser searcher) {
        List<String> values = new ArrayList<>();
        if (operand instanceof SingleValueOperand) {
            values.add(((SingleValueOperand) operand).getValue());
        } else if (operand instanceof MultiValueOperand) {
            for (Operand value : ((MultiValueOperand) operand).getValues()) {
                if (value instanceof EmptyOperand) {
                    values.add(null);
                } else {
                    values.addAll(operandValues(value, searcher));
                }
            }
        } else if (operand instanceof FunctionOperand) {
            String function = ((FunctionOperand) operand).getName();
            if ("currentuser".equalsIgnoreCase(function)) {
                if (searcher != null) {
                    values.add(searcher.getName());
                }
            } else if ("now".equalsIgnoreCase(function)) {
                values.add(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
            } else {
                // Jira has many more functions, such as membersOf() or startOfDay(); this stub
                // throws for every one but currentUser() and now().
                throw new IllegalArgumentException("Unable to find JQL function '" + function + "()'.");
            }
        }
        return values;
    }

    @Override
    public String toString() {
        String field = name.matches("[A-Za-z0-9_.\\[\\]]+") ? name : "\"" + name + "\"";
        // Jira's TerminalClauseImpl writes the clause in braces, as {name = value}; this stub
        // gives plain JQL and quotes only a name with other characters.
        return field + " " + operator.getDisplayString() + " " + operand.getDisplayString();
    }
}
