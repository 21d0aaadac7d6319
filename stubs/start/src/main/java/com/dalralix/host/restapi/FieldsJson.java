package com.dalralix.host.restapi;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.springframework.beans.factory.BeanFactory;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): the fields of the
 * host's REST API version 2. It describes a field by its schema (value type, element type of a
 * list, custom field type key) and the values it allows for an issue of a project and issue type,
 * and turns the JSON value of a field in an issue create or edit into the host's screen input:
 * text parameters by field id (options, projects and versions by id, users and groups by name,
 * dates in the date picker format), or the due date as a value of the field values holder.
 */
final class FieldsJson {
    private static final String CUSTOM_TYPES = "com.atlassian.jira.plugin.system.customfieldtypes:";
    /** The value type of each system field; "array:ITEM" for a list. */
    private static final Map<String, String> SYSTEM = Map.ofEntries(Map.entry("project", "project"),
            Map.entry("issuetype", "issuetype"), Map.entry("summary", "string"), Map.entry("description", "string"),
            Map.entry("environment", "string"), Map.entry("assignee", "user"), Map.entry("reporter", "user"),
            Map.entry("priority", "priority"), Map.entry("resolution", "resolution"), Map.entry("status", "status"),
            Map.entry("security", "securitylevel"), Map.entry("duedate", "date"), Map.entry("created", "datetime"),
            Map.entry("updated", "datetime"), Map.entry("resolutiondate", "datetime"), Map.entry("labels", "array:string"),
            Map.entry("components", "array:component"), Map.entry("versions", "array:version"),
            Map.entry("fixVersions", "array:version"), Map.entry("timetracking", "timetracking"));
    /** The value type of each of the host's custom field types, by the last part of its key. */
    private static final Map<String, String> CUSTOM = Map.ofEntries(Map.entry("textfield", "string"),
            Map.entry("textarea", "string"), Map.entry("readonlyfield", "string"), Map.entry("url", "string"),
            Map.entry("float", "number"), Map.entry("datepicker", "date"), Map.entry("datetime", "datetime"),
            Map.entry("select", "option"), Map.entry("radiobuttons", "option"), Map.entry("multiselect", "array:option"),
            Map.entry("multicheckboxes", "array:option"), Map.entry("cascadingselect", "option-with-child"),
            Map.entry("userpicker", "user"), Map.entry("multiuserpicker", "array:user"), Map.entry("grouppicker", "group"),
            Map.entry("multigrouppicker", "array:group"), Map.entry("project", "project"), Map.entry("version", "version"),
            Map.entry("multiversion", "array:version"), Map.entry("labels", "array:string"));
    /** System fields that create and edit metadata leave out: not set through this API. */
    private static final List<String> NOT_IN_META = List.of("resolution", "security", "timetracking");

    private final BeanFactory host;

    FieldsJson(BeanFactory host) {
        this.host = host;
    }

    /** The value type of the field, "any" for an unknown custom field type, null for the key. */
    private String type(Field field) {
        if (field instanceof CustomField) {
            String key = ((CustomField) field).getCustomFieldType().getKey();
            String type = key != null && key.startsWith(CUSTOM_TYPES) ? CUSTOM.get(key.substring(CUSTOM_TYPES.length())) : null;
            return type == null ? "any" : type;
        }
        return SYSTEM.get(field.getId());
    }

    /** The field as the field list gives it. */
    JsonObject field(Field field) {
        JsonObject json = new JsonObject();
        json.addProperty("id", field.getId());
        json.addProperty("name", field.getName());
        json.addProperty("custom", field instanceof CustomField);
        json.addProperty("orderable", field instanceof OrderableField);
        json.addProperty("navigable", true);
        json.addProperty("searchable", true);
        if (type(field) != null) {
            json.add("schema", schema(field));
        }
        return json;
    }

    private JsonObject schema(Field field) {
        JsonObject schema = new JsonObject();
        String[] type = type(field).split(":");
        schema.addProperty("type", type[0]);
        if (type.length > 1) {
            schema.addProperty("items", type[1]);
        }
        if (field instanceof CustomField) {
            schema.addProperty("custom", ((CustomField) field).getCustomFieldType().getKey());
            schema.addProperty("customId", ((CustomField) field).getIdAsLong());
        } else {
            schema.addProperty("system", field.getId());
        }
        return schema;
    }

    /** Whether create or edit metadata lists the field. */
    static boolean inMeta(OrderableField field) {
        return !NOT_IN_META.contains(field.getId());
    }

    /** The metadata of a field of the issue (its project and issue type) in create or edit metadata. */
    JsonObject meta(OrderableField field, Issue issue, boolean required) {
        JsonObject json = new JsonObject();
        json.addProperty("required", required);
        json.add("schema", schema(field));
        json.addProperty("name", field.getName());
        json.addProperty("key", field.getId());
        // hasDefaultValue is always false in this stub and no defaultValue is given, whereas
        // Jira's create metadata reports true, with the default value, for a field that has one,
        // such as priority.
        json.addProperty("hasDefaultValue", false);
        JsonArray operations = new JsonArray();
        // Only the set operation is listed in this stub for every field, whereas Jira also lists
        // add and remove for list fields such as labels, components and versions.
        operations.add("set");
        json.add("operations", operations);
        JsonArray allowed = allowedValues(field, issue);
        if (allowed != null) {
            json.add("allowedValues", allowed);
        }
        return json;
    }

    private JsonArray allowedValues(OrderableField field, Issue issue) {
        String type = type(field).replace("array:", "");
        Project project = host.getBean(ProjectManager.class).getProjectObj(issue.getProjectId());
        JsonArray values = new JsonArray();
        switch (type) {
            case "project":
                Collection<Project> projects = field instanceof CustomField
                        ? host.getBean(ProjectManager.class).getProjectObjects() : List.of(project);
                projects.forEach(p -> values.add(named(p.getId(), p.getName(), "key", p.getKey())));
                return values;
            case "issuetype":
                IssueType issueType = host.getBean(IssueTypeManager.class).getIssueType(issue.getIssueTypeId());
                values.add(named(issueType.getId(), issueType.getName(), "subtask", issueType.isSubTask()));
                return values;
            case "priority":
                for (Priority priority : host.getBean(PriorityManager.class).getPriorities()) {
                    values.add(named(priority.getId(), priority.getName(), null, null));
                }
                return values;
            case "component":
                for (ProjectComponent component : host.getBean(ProjectComponentManager.class).findAllForProject(project.getId())) {
                    values.add(named(component.getId(), component.getName(), null, null));
                }
                return values;
            case "version":
                for (Version version : host.getBean(VersionManager.class).getVersions(project.getId())) {
                    values.add(named(version.getId(), version.getName(), null, null));
                }
                return values;
            case "option":
            case "option-with-child":
                Options options = host.getBean(OptionsManager.class).getOptions(((CustomField) field).getRelevantConfig(issue));
                for (Option option : options == null ? List.<Option>of() : options.getRootOptions()) {
                    values.add(option(option));
                }
                return values;
            default:
                return null;
        }
    }

    private static JsonObject named(Object id, String name, String member, Object value) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(id));
        json.addProperty("name", name);
        if (value instanceof Boolean) {
            json.addProperty(member, (Boolean) value);
        } else if (value != null) {
            json.addProperty(member, value.toString());
        }
        return json;
    }

    private static JsonObject option(Option option) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(option.getOptionId()));
        json.addProperty("value", option.getValue());
        json.addProperty("disabled", Boolean.TRUE.equals(option.getDisabled()));
        if (!option.getChildOptions().isEmpty()) {
            JsonArray children = new JsonArray();
            option.getChildOptions().forEach(child -> children.add(option(child)));
            json.add("children", children);
        }
        return json;
    }

    /** The screen input made of an issue's JSON fields; what cannot be read is an error of the field. */
    static final class Input {
        final Map<String, String[]> parameters = new LinkedHashMap<>();
        final Map<String, Object> holder = new LinkedHashMap<>();
        final Map<String, String> errors = new LinkedHashMap<>();
    }

    /**
     * The input of the JSON fields for an issue of the scope's project and issue type. Project and
     * issue type are read first, so that the caller can set them on the scope before the others.
     */
    Input input(JsonObject fields, Issue scope) {
        Input input = new Input();
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            try {
                read(entry.getKey(), entry.getValue(), scope, input);
            } catch (RuntimeException e) {
                input.errors.put(entry.getKey(), e.getMessage());
            }
        }
        return input;
    }

    private void read(String id, JsonElement value, Issue scope, Input input) {
        Field field = id.startsWith("customfield_") ? host.getBean(CustomFieldManager.class).getCustomFieldObject(id) : null;
        if (field == null && !SYSTEM.containsKey(id)) {
            throw new IllegalArgumentException("Field '" + id + "' cannot be set. It is not on the appropriate screen, or unknown.");
        }
        if (field == null) {
            readSystem(id, value, scope, input);
            return;
        }
        CustomField customField = (CustomField) field;
        String type = type(customField).replace("array:", "");
        List<String> texts = new ArrayList<>();
        for (JsonElement element : elements(value)) {
            if ("option-with-child".equals(type)) {
                JsonObject parent = element.getAsJsonObject();
                Option option = option(customField, scope, null, parent);
                texts.add(String.valueOf(option.getOptionId()));
                if (parent.has("child")) {
                    Option child = option(customField, scope, option, parent.getAsJsonObject("child"));
                    input.parameters.put(id + ":1", new String[] {String.valueOf(child.getOptionId())});
                }
            } else {
                texts.add(customText(customField, type, element, scope));
            }
        }
        input.parameters.put(id, texts.toArray(new String[0]));
    }

    private String customText(CustomField field, String type, JsonElement element, Issue scope) {
        switch (type) {
            case "date":
            case "datetime":
                Timestamp time = new Timestamp(parse(element.getAsString(), type).getTime());
                return field.getCustomFieldType().getStringFromSingularObject(time);
            case "number":
                return field.getCustomFieldType().getStringFromSingularObject(element.getAsDouble());
            case "option":
                return String.valueOf(option(field, scope, null, element.getAsJsonObject()).getOptionId());
            case "user":
                return userName(element.getAsJsonObject());
            case "group":
                return element.getAsJsonObject().get("name").getAsString();
            case "project":
                return String.valueOf(project(element.getAsJsonObject()).getId());
            case "version":
                return String.valueOf(version(element.getAsJsonObject(), scope));
            default:
                return element.isJsonNull() ? "" : element.getAsString();
        }
    }

    private void readSystem(String id, JsonElement value, Issue scope, Input input) {
        switch (id) {
            case "project":
                input.parameters.put("pid", new String[] {String.valueOf(project(value.getAsJsonObject()).getId())});
                break;
            case "issuetype":
                JsonObject ref = value.getAsJsonObject();
                String typeId = ref.has("id") ? ref.get("id").getAsString() : host.getBean(IssueTypeManager.class).getIssueTypes()
                        .stream().filter(t -> t.getName().equals(ref.get("name").getAsString())).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("The issue type " + ref + " does not exist.")).getId();
                input.parameters.put(id, new String[] {typeId});
                break;
            case "assignee":
            case "reporter":
                input.parameters.put(id, new String[] {value.isJsonNull() ? "" : userName(value.getAsJsonObject())});
                break;
            case "priority":
                JsonObject priority = value.getAsJsonObject();
                String priorityId = priority.has("id") ? priority.get("id").getAsString() : host.getBean(PriorityManager.class)
                        .getPriorities().stream().filter(p -> p.getName().equals(priority.get("name").getAsString())).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("The priority " + priority + " does not exist.")).getId();
                input.parameters.put(id, new String[] {priorityId});
                break;
            case "duedate":
                input.holder.put(id, value.isJsonNull() ? null : parse(value.getAsString(), "date"));
                break;
            case "labels":
                List<String> labels = new ArrayList<>();
                elements(value).forEach(label -> labels.add(label.getAsString()));
                input.parameters.put(id, labels.toArray(new String[0]));
                break;
            case "components":
            case "versions":
            case "fixVersions":
                List<String> ids = new ArrayList<>();
                for (JsonElement element : elements(value)) {
                    ids.add(String.valueOf("components".equals(id) ? component(element.getAsJsonObject(), scope)
                            : version(element.getAsJsonObject(), scope)));
                }
                input.parameters.put(id, ids.toArray(new String[0]));
                break;
            default:
                input.parameters.put(id, new String[] {value.isJsonNull() ? ""
                        : value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString()});
        }
    }

    private static List<JsonElement> elements(JsonElement value) {
        List<JsonElement> elements = new ArrayList<>();
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(elements::add);
        } else if (!value.isJsonNull()) {
            elements.add(value);
        }
        return elements;
    }

    /** A date as "yyyy-MM-dd", a date and time as "yyyy-MM-dd'T'HH:mm:ss.SSSZ" (milliseconds optional). */
    private static java.util.Date parse(String text, String type) {
        String pattern = "date".equals(type) ? "yyyy-MM-dd" : text.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date '" + text + "': the format is " + pattern + ".");
        }
    }

    private Project project(JsonObject ref) {
        ProjectManager projects = host.getBean(ProjectManager.class);
        Project project = ref.has("id") ? projects.getProjectObj(ref.get("id").getAsLong())
                : ref.has("key") ? projects.getProjectObjByKey(ref.get("key").getAsString()) : null;
        if (project == null) {
            throw new IllegalArgumentException("The project " + ref + " does not exist.");
        }
        return project;
    }

    private String userName(JsonObject ref) {
        UserManager users = host.getBean(UserManager.class);
        ApplicationUser user = ref.has("name") ? users.getUserByName(ref.get("name").getAsString())
                : ref.has("key") ? users.getUserByKey(ref.get("key").getAsString()) : null;
        if (user == null) {
            throw new IllegalArgumentException("The user " + ref + " does not exist.");
        }
        return user.getName();
    }

    private Long version(JsonObject ref, Issue scope) {
        Version version = ref.has("id") ? host.getBean(VersionManager.class).getVersion(ref.get("id").getAsLong())
                : host.getBean(VersionManager.class).getVersion(scope.getProjectId(), ref.get("name").getAsString());
        if (version == null) {
            throw new IllegalArgumentException("The version " + ref + " does not exist in the project.");
        }
        return version.getId();
    }

    private Long component(JsonObject ref, Issue scope) {
        ProjectComponentManager components = host.getBean(ProjectComponentManager.class);
        ProjectComponent component = ref.has("id") ? components.find(ref.get("id").getAsLong())
                : components.findByComponentName(scope.getProjectId(), ref.get("name").getAsString());
        if (component == null) {
            throw new IllegalArgumentException("The component " + ref + " does not exist in the project.");
        }
        return component.getId();
    }

    /** The option named by id or value among the field's options (the parent's children for a child). */
    private Option option(CustomField field, Issue scope, Option parent, JsonObject ref) {
        List<Option> candidates = parent != null ? parent.getChildOptions() : rootOptions(field, scope);
        for (Option option : candidates) {
            if (ref.has("id") ? ref.get("id").getAsString().equals(String.valueOf(option.getOptionId()))
                    : ref.has("value") && ref.get("value").getAsString().equals(option.getValue())) {
                return option;
            }
        }
        throw new IllegalArgumentException("Option " + ref + " is not valid for the field " + field.getName() + ".");
    }

    private List<Option> rootOptions(CustomField field, Issue scope) {
        Options options = host.getBean(OptionsManager.class).getOptions(field.getRelevantConfig(scope));
        return options == null ? List.of() : options.getRootOptions();
    }
}
