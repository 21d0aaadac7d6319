/*
 * Answers REST calls under /rest/api/2 from the beans of the host's BeanFactory, for the user that
 * JiraAuthenticationContext reports as signed in. service trims the slashes from the path info,
 * splits it into segments and passes them to answer, which picks a handler by HTTP method, first
 * segment and segment count. Each handler returns an Answer that service writes as UTF-8 JSON, or
 * as a bare status when the body is null. A NotFound thrown anywhere in a handler becomes a 404
 * with the same errorMessages/errors body that the other failures use.
 */
package com.dalralix.host.restapi;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueImpl;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkBuilder;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.permission.ProjectPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.workflow.loader.ActionDescriptor;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.beans.factory.BeanFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): the host's own
 * REST API version 2 at BASE/rest/api/2, as another application (or this host through an
 * application link pointed at itself) asks it, answered for the signed-in user from the host
 * stand-in's services, the same in-memory state that the plug-ins see: projects, create metadata,
 * fields, issue link types, issue create, edit and delete, edit metadata, comments, remote links,
 * attachments (added and deleted), issue transitions (through the stand-in's workflow, which runs
 * the transition's post functions), the user search and the group picker; changes send the issue
 * events that the host sends for them. An error answers {"errorMessages":[...],"errors":{...}}.
 */
public final class RestApiServlet extends HttpServlet {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final BeanFactory host;
    private final String restBase;
    private final FieldsJson fields;

    public RestApiServlet(BeanFactory host, String baseUrl) {
        this.host = host;
        this.restBase = baseUrl + "/rest/api/2/";
        this.fields = new FieldsJson(host);
    }

    /** An answer: its status and JSON body (none when null). */
    private record Answer(int status, JsonElement body) {
    }

    /** A request that names an entity that does not exist or that the user may not see. */
    private static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo().replaceAll("^/+|/+$", "");
        List<String> p = Arrays.asList(path.split("/"));
        ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getLoggedInUser();
        Answer answer;
        try {
            answer = answer(request.getMethod(), p, request, user);
        } catch (NotFound e) {
            answer = new Answer(404, errors(List.of(e.getMessage()), Map.of()));
        }
        response.setStatus(answer.status());
        if (answer.body() != null) {
            response.setContentType("application/json;charset=UTF-8");
            response.getOutputStream().write(GSON.toJson(answer.body()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Answer answer(String method, List<String> p, HttpServletRequest request, ApplicationUser user) throws IOException {
        String first = p.get(0);
        int size = p.size();
        if ("GET".equals(method) && "project".equals(first) && size == 1) {
            JsonArray projects = new JsonArray();
            visibleProjects(user, ProjectPermissions.BROWSE_PROJECTS).forEach(project -> projects.add(project(project)));
            return new Answer(200, projects);
        }
        if ("GET".equals(method) && "project".equals(first) && size == 2) {
            return new Answer(200, projectWithIssueTypes(p.get(1), user));
        }
        if ("GET".equals(method) && "issue".equals(first) && size == 2 && "createmeta".equals(p.get(1))) {
            return new Answer(200, createMeta(request, user));
        }
        if ("POST".equals(method) && "issue".equals(first) && size == 1) {
            return createIssue(readJson(request), user);
        }
        if ("PUT".equals(method) && "issue".equals(first) && size == 2) {
            return editIssue(issue(p.get(1), user), readJson(request), user);
        }
        if ("GET".equals(method) && "issue".equals(first) && size == 3 && "editmeta".equals(p.get(2))) {
            return new Answer(200, editMeta(issue(p.get(1), user), user));
        }
        if ("POST".equals(method) && "issue".equals(first) && size == 3 && "remotelink".equals(p.get(2))) {
            return remoteLink(issue(p.get(1), user), readJson(request), user);
        }
        if ("POST".equals(method) && "issue".equals(first) && size == 3 && "attachments".equals(p.get(2))) {
            return attach(issue(p.get(1), user), request, user);
        }
        if ("DELETE".equals(method) && "issue".equals(first) && size == 2) {
            return deleteIssue(issue(p.get(1), user), user);
        }
        if ("POST".equals(method) && "issue".equals(first) && size == 3 && "comment".equals(p.get(2))) {
            return comment(issue(p.get(1), user), readJson(request), user);
        }
        if ("DELETE".equals(method) && "attachment".equals(first) && size == 2) {
            return deleteAttachment(p.get(1), user);
        }
        if ("POST".equals(method) && "issue".equals(first) && size == 3 && "transitions".equals(p.get(2))) {
            return transition(issue(p.get(1), user), readJson(request), user);
        }
        if ("GET".equals(method) && "field".equals(first) && size == 1) {
            JsonArray all = new JsonArray();
            host.getBean(FieldManager.class).getAllSearchableFields().forEach(field -> all.add(fields.field(field)));
            return new Answer(200, all);
        }
        if ("GET".equals(method) && "issueLinkType".equals(first) && size == 1) {
            return new Answer(200, linkTypes());
        }
        if ("GET".equals(method) && "user".equals(first) && size == 2 && "search".equals(p.get(1))) {
            return userSearch(request.getParameter("username"));
        }
        if ("GET".equals(method) && "groups".equals(first) && size == 2 && "picker".equals(p.get(1))) {
            return new Answer(200, groupPicker(request.getParameter("query")));
        }
        throw new NotFound("No resource at " + method + " /rest/api/2/" + String.join("/", p) + ".");
    }

    private List<Project> visibleProjects(ApplicationUser user, ProjectPermissionKey permission) {
        PermissionManager permissions = host.getBean(PermissionManager.class);
        List<Project> visible = new ArrayList<>();
        for (Project project : host.getBean(ProjectManager.class).getProjectObjects()) {
            if (permissions.hasPermission(permission, project, user)) {
                visible.add(project);
            }
        }
        return visible;
    }

    private JsonObject project(Project project) {
        JsonObject json = new JsonObject();
        json.addProperty("self", restBase + "project/" + project.getId());
        json.addProperty("id", String.valueOf(project.getId()));
        json.addProperty("key", project.getKey());
        json.addProperty("name", project.getName());
        AvatarService avatars = host.getBean(AvatarService.class);
        JsonObject avatarUrls = new JsonObject();
        // Only the 16x16 and 48x48 avatar URLs are given here, while Jira's project resource also
        // returns the 24x24 and 32x32 sizes.
        avatarUrls.addProperty("16x16", avatars.getProjectAvatarURL(project, Avatar.Size.SMALL).toString());
        avatarUrls.addProperty("48x48", avatars.getProjectAvatarURL(project, Avatar.Size.MEDIUM).toString());
        json.add("avatarUrls", avatarUrls);
        if (project.getProjectCategoryObject() != null) {
            JsonObject category = new JsonObject();
            category.addProperty("self", restBase + "projectCategory/" + project.getProjectCategoryObject().getId());
            category.addProperty("id", String.valueOf(project.getProjectCategoryObject().getId()));
            category.addProperty("name", project.getProjectCategoryObject().getName());
            json.add("projectCategory", category);
        }
        json.addProperty("projectTypeKey", project.getProjectTypeKey().getKey());
        return json;
    }

    private JsonObject projectWithIssueTypes(String idOrKey, ApplicationUser user) {
        ProjectManager projects = host.getBean(ProjectManager.class);
        Project project = idOrKey.matches("\\d+") ? projects.getProjectObj(Long.valueOf(idOrKey)) : projects.getProjectObjByKey(idOrKey);
        if (project == null || !host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user)) {
            throw new NotFound("No project could be found with key or id '" + idOrKey + "'.");
        }
        JsonObject json = project(project);
        JsonArray issueTypes = new JsonArray();
        issueTypes(project).forEach(type -> issueTypes.add(issueType(type)));
        json.add("issueTypes", issueTypes);
        return json;
    }

    /** The issue types of the project: its own, or else every issue type of the host. */
    private Collection<IssueType> issueTypes(Project project) {
        return project.getIssueTypes().isEmpty() ? host.getBean(IssueTypeManager.class).getIssueTypes() : project.getIssueTypes();
    }

    private static JsonObject issueType(IssueType type) {
        JsonObject json = new JsonObject();
        json.addProperty("id", type.getId());
        json.addProperty("name", type.getName());
        json.addProperty("iconUrl", type.getCompleteIconUrl());
        json.addProperty("subtask", type.isSubTask());
        return json;
    }

    /**
     * The projects where the user may create issues, with their issue types; projectIds and
     * issueTypeIds (comma-separated, blank for all) narrow them; expand
     * "projects.issuetypes.fields" adds the fields of each issue type.
     */
    private JsonObject createMeta(HttpServletRequest request, ApplicationUser user) {
        // Only projectIds and issueTypeIds narrow the result here; Jira also accepts projectKeys
        // and issuetypeNames, which this code never reads, so a call narrowed only by them gets
        // every project where the user may create issues.
        List<String> projectIds = list(request.getParameter("projectIds"));
        List<String> issueTypeIds = list(request.getParameter("issueTypeIds"));
        boolean withFields = list(request.getParameter("expand")).contains("projects.issuetypes.fields");
        JsonArray projects = new JsonArray();
        for (Project project : visibleProjects(user, ProjectPermissions.CREATE_ISSUES)) {
            if (!projectIds.isEmpty() && !projectIds.contains(String.valueOf(project.getId()))) {
                continue;
            }
            JsonObject json = project(project);
            JsonArray issueTypes = new JsonArray();
            for (IssueType type : issueTypes(project)) {
                if (issueTypeIds.isEmpty() || issueTypeIds.contains(type.getId())) {
                    JsonObject typeJson = issueType(type);
                    if (withFields) {
                        typeJson.add("fields", fieldsMeta(new IssueImpl(project.getId(), type.getId()), true));
                    }
                    issueTypes.add(typeJson);
                }
            }
            json.add("issuetypes", issueTypes);
            projects.add(json);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("expand", "projects");
        meta.add("projects", projects);
        return meta;
    }

    /** The fields of an issue of that project and issue type (for a create, with the project). */
    private JsonObject fieldsMeta(Issue issue, boolean create) {
        FieldLayout layout = host.getBean(FieldLayoutManager.class).getFieldLayout(issue);
        List<OrderableField> shown = new ArrayList<>();
        for (OrderableField field : host.getBean(FieldManager.class).getOrderableFields()) {
            if (!(field instanceof CustomField) && FieldsJson.inMeta(field) && (create || !"project".equals(field.getId()))) {
                shown.add(field);
            }
        }
        shown.addAll(host.getBean(CustomFieldManager.class).getCustomFieldObjects(issue));
        JsonObject json = new JsonObject();
        for (OrderableField field : shown) {
            FieldLayoutItem item = layout.getFieldLayoutItem(field);
            if (!item.isHidden()) {
                boolean required = item.isRequired() || List.of("project", "issuetype", "summary").contains(field.getId());
                json.add(field.getId(), fields.meta(field, issue, required));
            }
        }
        return json;
    }

    private JsonObject editMeta(MutableIssue issue, ApplicationUser user) {
        JsonObject meta = new JsonObject();
        boolean editable = host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.EDIT_ISSUES, issue, user);
        meta.add("fields", editable ? fieldsMeta(issue, false) : new JsonObject());
        return meta;
    }

    private static List<String> list(String parameter) {
        List<String> values = new ArrayList<>();
        if (parameter != null) {
            for (String value : parameter.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    /** The issue with that id or key, if the user may see it. */
    private MutableIssue issue(String idOrKey, ApplicationUser user) {
        IssueManager issues = host.getBean(IssueManager.class);
        MutableIssue issue = idOrKey.matches("\\d+") ? issues.getIssueObject(Long.valueOf(idOrKey)) : issues.getIssueObject(idOrKey);
        if (issue == null || !host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user)) {
            throw new NotFound("Issue Does Not Exist");
        }
        return issue;
    }

    private Answer createIssue(JsonObject body, ApplicationUser user) {
        JsonObject values = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
        FieldsJson.Input input = fields.input(values, scope(values));
        if (!input.errors.isEmpty()) {
            return new Answer(400, errors(List.of(), input.errors));
        }
        IssueService issueService = host.getBean(IssueService.class);
        IssueInputParameters parameters = issueService.newIssueInputParameters().setApplyDefaultValuesWhenParameterNotProvided(true);
        parameters.getActionParameters().putAll(input.parameters);
        parameters.getFieldValuesHolder().putAll(input.holder);
        IssueService.CreateValidationResult validation = issueService.validateCreate(user, parameters);
        if (!validation.isValid()) {
            return new Answer(400, errors(validation.getErrorCollection()));
        }
        IssueService.IssueResult result = issueService.create(user, validation);
        if (result.getIssue() == null) {
            return new Answer(400, errors(result.getErrorCollection()));
        }
        JsonObject created = new JsonObject();
        created.addProperty("id", String.valueOf(result.getIssue().getId()));
        created.addProperty("key", result.getIssue().getKey());
        created.addProperty("self", restBase + "issue/" + result.getIssue().getId());
        return new Answer(201, created);
    }

    /** An issue of the project and issue type that the fields name, for reading the other fields. */
    private Issue scope(JsonObject values) {
        FieldsJson.Input input = fields.input(pick(values, "project", "issuetype"), new IssueImpl(null, null));
        String[] project = input.parameters.get("pid");
        String[] issueType = input.parameters.get("issuetype");
        return new IssueImpl(project == null ? null : Long.valueOf(project[0]), issueType == null ? null : issueType[0]);
    }

    private static JsonObject pick(JsonObject values, String... names) {
        JsonObject picked = new JsonObject();
        for (String name : names) {
            if (values.has(name)) {
                picked.add(name, values.get(name));
            }
        }
        return picked;
    }

    /** Sets the fields the JSON names, as an edit screen does, and stores the issue. */
    private Answer editIssue(MutableIssue issue, JsonObject body, ApplicationUser user) {
        if (!host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.EDIT_ISSUES, issue, user)) {
            return new Answer(403, errors(List.of("You do not have the permission to edit the issue " + issue.getKey() + "."), Map.of()));
        }
        // Only the "fields" member of the body is applied; Jira also applies the "update" member's
        // set, add and remove operations and reads notifyUsers, whereas here an "update" member
        // changes nothing and gives no error.
        JsonObject values = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
        FieldsJson.Input input = fields.input(values, issue);
        FieldManager fieldManager = host.getBean(FieldManager.class);
        for (String id : values.keySet()) {
            if (fieldManager.getOrderableField(id) == null && !input.errors.containsKey(id)) {
                input.errors.put(id, "Field '" + id + "' cannot be set. It is not on the appropriate screen, or unknown.");
            }
        }
        if (!input.errors.isEmpty()) {
            return new Answer(400, errors(List.of(), input.errors));
        }
        FieldLayout layout = host.getBean(FieldLayoutManager.class).getFieldLayout(issue);
        Map<String, Object> holder = input.holder;
        for (String id : values.keySet()) {
            OrderableField field = fieldManager.getOrderableField(id);
            if (!holder.containsKey(id)) {
                field.populateFromParams(holder, input.parameters);
            }
            try {
                field.updateIssue(layout.getFieldLayoutItem(field), issue, holder);
            } catch (RuntimeException e) {
                input.errors.put(id, "Invalid value for " + field.getName() + ": " + e.getMessage());
            }
        }
        if (!input.errors.isEmpty()) {
            return new Answer(400, errors(List.of(), input.errors));
        }
        host.getBean(IssueManager.class).updateIssue(user, issue, EventDispatchOption.ISSUE_UPDATED, false);
        return new Answer(204, null);
    }

    /** Creates the remote link, or replaces the issue's link of the same global id. */
    private Answer remoteLink(MutableIssue issue, JsonObject body, ApplicationUser user) {
        String globalId = string(body, "globalId");
        JsonObject application = body.has("application") ? body.getAsJsonObject("application") : new JsonObject();
        JsonObject object = body.has("object") ? body.getAsJsonObject("object") : new JsonObject();
        if (string(object, "url") == null || string(object, "title") == null) {
            return new Answer(400, errors(List.of(), Map.of("object", "A remote link needs the object's url and title.")));
        }
        RemoteIssueLink link = new RemoteIssueLinkBuilder().issueId(issue.getId()).globalId(globalId).title(string(object, "title"))
                .url(string(object, "url")).relationship(string(body, "relationship")).applicationType(string(application, "type"))
                .applicationName(string(application, "name")).build();
        RemoteIssueLinkManager links = host.getBean(RemoteIssueLinkManager.class);
        RemoteIssueLink existing = globalId == null ? null : links.getRemoteIssueLinkByGlobalId(issue, globalId);
        RemoteIssueLink stored;
        try {
            stored = existing == null ? links.createRemoteIssueLink(link, user) : links.updateRemoteIssueLink(existing.getId(), link);
        } catch (CreateException e) {
            return new Answer(400, errors(List.of(e.getMessage()), Map.of()));
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", stored.getId());
        json.addProperty("self", restBase + "issue/" + issue.getKey() + "/remotelink/" + stored.getId());
        return new Answer(existing == null ? 201 : 200, json);
    }

    /** Moves the issue along the transition that the body names, if it is open to the issue in its status. */
    private Answer transition(MutableIssue issue, JsonObject body, ApplicationUser user) {
        // Only transition.id is read from the body; Jira also applies the "fields" and "update"
        // members while transitioning, whereas here they are ignored.
        String id = string(body.has("transition") ? body.getAsJsonObject("transition") : new JsonObject(), "id");
        ActionDescriptor action = host.getBean(IssueWorkflowManager.class).getAvailableActions(issue).stream()
                .filter(a -> String.valueOf(a.getId()).equals(id)).findFirst().orElse(null);
        if (action == null) {
            return new Answer(400, errors(List.of("Transition id '" + id + "' is not valid for this issue."), Map.of()));
        }
        host.getBean(IssueManager.class).transitionIssue(user, issue, action, EventType.ISSUE_GENERICEVENT_ID);
        return new Answer(204, null);
    }

    private static String string(JsonObject json, String member) {
        return json.has(member) && !json.get(member).isJsonNull() ? json.get(member).getAsString() : null;
    }

    /**
     * Attaches each file of the multipart request (parts named "file") to the issue; the new
     * attachments are recorded in one change of the issue, which sends the issue-updated event.
     */
    private Answer attach(MutableIssue issue, HttpServletRequest request, ApplicationUser user) throws IOException {
        JsonArray created = new JsonArray();
        List<ChangeItemBean> changes = new ArrayList<>();
        try {
            // The request is parsed without any check of the X-Atlassian-Token header; Jira
            // refuses an attachment POST that lacks X-Atlassian-Token: no-check with a 403.
            FileItemIterator items = new ServletFileUpload().getItemIterator(request);
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (item.isFormField() || !"file".equals(item.getFieldName())) {
                    continue;
                }
                File file = Files.createTempFile("upload", ".tmp").toFile();
                try (InputStream in = item.openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Attachment attachment = host.getBean(AttachmentManager.class).createAttachment(file, item.getName(),
                        item.getContentType(), user, issue);
                file.delete();
                changes.add(new ChangeItemBean("jira", "Attachment", null, null, String.valueOf(attachment.getId()), attachment.getFilename()));
                JsonObject json = new JsonObject();
                json.addProperty("self", restBase + "attachment/" + attachment.getId());
                json.addProperty("id", String.valueOf(attachment.getId()));
                json.addProperty("filename", attachment.getFilename());
                json.addProperty("size", attachment.getFilesize());
                json.addProperty("mimeType", attachment.getMimetype());
                created.add(json);
            }
        } catch (FileUploadException e) {
            return new Answer(400, errors(List.of("The attachment could not be read: " + e.getMessage()), Map.of()));
        } finally {
            attachmentsChanged(issue, changes, user);
        }
        return new Answer(200, created);
    }

    /** Removes the attachment, recorded as a change of its issue, which sends the issue-updated event. */
    private Answer deleteAttachment(String id, ApplicationUser user) {
        AttachmentManager attachments = host.getBean(AttachmentManager.class);
        Attachment attachment = id.matches("\\d+") ? attachments.getAttachment(Long.valueOf(id)) : null;
        if (attachment == null) {
            throw new NotFound("The attachment with id '" + id + "' does not exist.");
        }
        MutableIssue issue = issue(String.valueOf(attachment.getIssueId()), user);
        try {
            attachments.deleteAttachment(attachment);
        } catch (RemoveException e) {
            throw new NotFound(e.getMessage());
        }
        attachmentsChanged(issue, List.of(new ChangeItemBean("jira", "Attachment", id, attachment.getFilename(), null, null)), user);
        return new Answer(204, null);
    }

    /** Writes the attachment changes to the issue's history and sends the issue-updated event with them. */
    private void attachmentsChanged(Issue issue, List<ChangeItemBean> changes, ApplicationUser user) {
        if (!changes.isEmpty()) {
            IssueUpdateBean update = new IssueUpdateBean(issue.getGenericValue(), issue.getGenericValue(), EventType.ISSUE_UPDATED_ID, user);
            update.setChangeItems(changes);
            update.setParams(Map.of("eventsource", "action"));
            host.getBean(IssueUpdater.class).doUpdate(update, false);
        }
    }

    /** Adds a comment with the JSON's body as the user, which sends the issue-commented event. */
    private Answer comment(MutableIssue issue, JsonObject body, ApplicationUser user) {
        if (!host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.ADD_COMMENTS, issue, user)) {
            return new Answer(403, errors(List.of("You do not have the permission to comment on the issue " + issue.getKey() + "."), Map.of()));
        }
        String text = string(body, "body");
        if (text == null || text.trim().isEmpty()) {
            return new Answer(400, errors(List.of(), Map.of("comment", "Comment body can not be empty!")));
        }
        Date now = new Date();
        Comment comment = host.getBean(CommentManager.class).create(issue, user, user, text, null, null, now, now, true);
        // The answer carries only self, id and body, whereas Jira's comment resource also returns
        // the author, update author and the created and updated times.
        JsonObject json = new JsonObject();
        json.addProperty("self", restBase + "issue/" + issue.getId() + "/comment/" + comment.getId());
        json.addProperty("id", String.valueOf(comment.getId()));
        json.addProperty("body", comment.getBody());
        return new Answer(201, json);
    }

    /** Deletes the issue, which sends the issue-deleted event. */
    private Answer deleteIssue(MutableIssue issue, ApplicationUser user) {
        // The deleteSubtasks query parameter is never read, so the issue is deleted whether or not
        // it has subtasks; Jira answers 400 for an issue with subtasks unless deleteSubtasks=true
        // is given.
        if (!host.getBean(PermissionManager.class).hasPermission(ProjectPermissions.DELETE_ISSUES, issue, user)) {
            return new Answer(403, errors(List.of("You do not have permission to delete the issue " + issue.getKey() + "."), Map.of()));
        }
        host.getBean(IssueManager.class).deleteIssue(user, issue, EventDispatchOption.ISSUE_DELETED, true);
        return new Answer(204, null);
    }

    private JsonObject linkTypes() {
        JsonArray types = new JsonArray();
        for (IssueLinkType type : host.getBean(IssueLinkTypeManager.class).getIssueLinkTypes()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", String.valueOf(type.getId()));
            json.addProperty("name", type.getName());
            json.addProperty("inward", type.getInward());
            json.addProperty("outward", type.getOutward());
            json.addProperty("self", restBase + "issueLinkType/" + type.getId());
            types.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("issueLinkTypes", types);
        return json;
    }

    /** The active users whose name, display name or e-mail address starts with the text. */
    private Answer userSearch(String username) {
        if (username == null || username.isEmpty()) {
            return new Answer(400, errors(List.of("The username query parameter was not provided"), Map.of()));
        }
        String text = username.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        // Every active user that matches is returned in one list, and inactive users never are;
        // Jira pages the result by startAt and maxResults (50 by default) and returns inactive
        // users when includeInactive=true.
        for (ApplicationUser user : host.getBean(UserManager.class).getAllApplicationUsers()) {
            if (user.isActive() && (user.getName().toLowerCase(Locale.ROOT).startsWith(text)
                    || user.getDisplayName().toLowerCase(Locale.ROOT).startsWith(text)
                    || user.getEmailAddress() != null && user.getEmailAddress().toLowerCase(Locale.ROOT).startsWith(text))) {
                JsonObject json = new JsonObject();
                json.addProperty("self", restBase + "user?username=" + user.getName());
                json.addProperty("key", user.getKey());
                json.addProperty("name", user.getName());
                json.addProperty("emailAddress", user.getEmailAddress());
                json.addProperty("displayName", user.getDisplayName());
                json.addProperty("active", true);
                found.add(json);
            }
        }
        return new Answer(200, found);
    }

    /** The groups whose name contains the query (every group without one). */
    private JsonObject groupPicker(String query) {
        String text = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray groups = new JsonArray();
        // maxResults and exclude are not read, so every group whose name contains the query is
        // listed and the header always shows the same count twice; Jira leaves out the excluded
        // groups and caps the list at maxResults.
        host.getBean(GroupManager.class).getAllGroups().stream().filter(g -> g.getName().toLowerCase(Locale.ROOT).contains(text))
                .forEach(group -> {
                    JsonObject json = new JsonObject();
                    json.addProperty("name", group.getName());
                    json.addProperty("html", group.getName());
                    groups.add(json);
                });
        JsonObject json = new JsonObject();
        json.addProperty("header", "Showing " + groups.size() + " of " + groups.size() + " matching groups");
        json.addProperty("total", groups.size());
        json.add("groups", groups);
        return json;
    }

    private static JsonObject readJson(HttpServletRequest request) throws IOException {
        try (Reader reader = request.getReader()) {
            JsonElement json = GSON.fromJson(reader, JsonElement.class);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    /** The host's errors, with the project's parameter named as this API names the field. */
    private static JsonObject errors(ErrorCollection errors) {
        Map<String, String> fieldErrors = new LinkedHashMap<>();
        errors.getErrors().forEach((field, message) -> fieldErrors.put("pid".equals(field) ? "project" : field, message));
        return errors(errors.getErrorMessages(), fieldErrors);
    }

    private static JsonObject errors(Collection<String> messages, Map<String, String> fieldErrors) {
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        messages.forEach(list::add);
        json.add("errorMessages", list);
        JsonObject byField = new JsonObject();
        fieldErrors.forEach(byField::addProperty);
        json.add("errors", byField);
        return json;
    }
}
