/*
 * Reads seed.json with Gson into these plain data classes, then apply pushes the data into the
 * host's services in dependency order: properties, groups and users first, then permissions, issue
 * types, link types, categories and projects, then statuses and workflows, custom fields, issues
 * and issue links, and last the application links. Each later step finds what an earlier one made
 * through local name maps or the managers' lookups, so a project lead, issue type, status, field
 * or linked issue must be created earlier in that order. The apps are held apart in Apps; switchOn
 * and getAppsOn work on the same name-to-app map that all() builds fresh on each call.
 */
package com.dalralix.host;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.ApplicationType;
import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.applinks.api.application.jira.JiraApplicationType;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.atlassian.jira.permission.ProjectPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCategory;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.google.gson.Gson;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ResultDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import org.springframework.beans.factory.BeanFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): fills the host
 * stand-in from the plain data file seed.json beside it (the host's application id, application
 * properties, groups, users with their passwords, permissions, issue types, statuses, link types,
 * project categories, projects, workflows (new issues start in their first step; where a project
 * has none, in the first status), custom fields, issues with custom field values, issue links, the
 * application links and the spaces of the wiki stand-in) and the host's optional apps (section
 * apps: Service Desk, Jira Software, nFeed, Insight and Tempo, each with its own data and absent
 * unless its "on" is true, see {@link App}). The passwords stay here, for the host's sign-in and
 * the application links' requests. An application link's URL is this host's address (from its
 * base URL) with the link's path, so the links point at this machine.
 */
public final class Seed {
    private String applicationId;
    private Map<String, String> properties = new HashMap<>();
    private List<String> groups = new ArrayList<>();
    private List<UserData> users = new ArrayList<>();
    private Map<String, List<String>> globalPermissions = new HashMap<>();
    private Map<String, List<String>> projectPermissions = new HashMap<>();
    private List<IssueTypeData> issueTypes = new ArrayList<>();
    private List<StatusData> statuses = new ArrayList<>();
    private List<WorkflowData> workflows = new ArrayList<>();
    private List<LinkTypeData> linkTypes = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private List<ProjectData> projects = new ArrayList<>();
    private List<CustomFieldData> customFields = new ArrayList<>();
    private List<IssueData> issues = new ArrayList<>();
    private List<LinkData> links = new ArrayList<>();
    private List<ApplicationLinkData> applicationLinks = new ArrayList<>();
    private List<SpaceData> wikiSpaces = new ArrayList<>();
    private Apps apps = new Apps();

    /** Reads seed.json from beside this class. */
    public static Seed read() throws IOException {
        try (Reader reader = new InputStreamReader(Seed.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        }
    }

    /**
     * Switches the app of that name (serviceDesk, software, nFeed, insight or tempo) on, as
     * "on": true in the file does.
     */
    public void switchOn(String app) {
        apps.all().get(app).on = true;
    }

    /** The apps that are switched on. */
    List<App> getAppsOn() {
        List<App> on = new ArrayList<>();
        apps.all().values().stream().filter(app -> app.on).forEach(on::add);
        return on;
    }

    /** This host's id as application links know it. */
    public String getApplicationId() {
        return applicationId;
    }

    /** The password of the user of that name, or null when there is no such user. */
    public String getPassword(String userName) {
        return users.stream().filter(u -> u.name.equals(userName)).map(u -> u.password).findFirst().orElse(null);
    }

    /** The wiki stand-in's spaces: key to name. */
    public Map<String, String> getWikiSpaces() {
        Map<String, String> spaces = new LinkedHashMap<>();
        wikiSpaces.forEach(space -> spaces.put(space.key, space.name));
        return spaces;
    }

    /** Fills the host services (taken from the host's bean factory) with the data. */
    public void apply(BeanFactory host) throws ReflectiveOperationException, CreateException {
        ApplicationProperties applicationProperties = host.getBean(ApplicationProperties.class);
        properties.forEach(applicationProperties::setString);

        GroupManager groupManager = host.getBean(GroupManager.class);
        groups.forEach(groupManager::createGroup);
        UserManager userManager = host.getBean(UserManager.class);
        for (UserData data : users) {
            ApplicationUser user = userManager.createUser(data.name, data.displayName, data.email);
            for (String group : data.groups) {
                groupManager.addUserToGroup(user, groupManager.getGroup(group));
            }
        }

        PermissionManager permissionManager = host.getBean(PermissionManager.class);
        for (Map.Entry<String, List<String>> grant : globalPermissions.entrySet()) {
            int permission = Permissions.class.getField(grant.getKey()).getInt(null);
            grant.getValue().forEach(group -> permissionManager.addGlobalPermission(permission, group));
        }
        for (Map.Entry<String, List<String>> grant : projectPermissions.entrySet()) {
            ProjectPermissionKey key = (ProjectPermissionKey) ProjectPermissions.class.getField(grant.getKey()).get(null);
            grant.getValue().forEach(group -> permissionManager.addProjectPermission(key, group));
        }

        IssueTypeManager issueTypeManager = host.getBean(IssueTypeManager.class);
        Map<String, IssueType> issueTypesByName = new HashMap<>();
        for (IssueTypeData data : issueTypes) {
            issueTypesByName.put(data.name, issueTypeManager.createIssueType(data.name, data.subTask, null));
        }
        IssueLinkTypeManager linkTypeManager = host.getBean(IssueLinkTypeManager.class);
        for (LinkTypeData data : linkTypes) {
            linkTypeManager.createIssueLinkType(data.name, data.outward, data.inward, null);
        }
        ProjectManager projectManager = host.getBean(ProjectManager.class);
        Map<String, ProjectCategory> categoriesByName = new HashMap<>();
        categories.forEach(name -> categoriesByName.put(name, projectManager.createProjectCategory(name)));
        for (ProjectData data : projects) {
            Project project = projectManager.createProject(data.key, data.name, userManager.getUserByName(data.lead),
                    new ProjectTypeKey(data.type));
            if (data.category != null) {
                projectManager.setProjectCategory(project, categoriesByName.get(data.category));
            }
            data.issueTypes.forEach(name -> project.addIssueType(issueTypesByName.get(name)));
        }

        StatusManager statusManager = host.getBean(StatusManager.class);
        Map<String, Status> statusesByName = new HashMap<>();
        for (StatusData data : statuses) {
            statusesByName.put(data.name, statusManager.createStatus(data.name, null, new StatusCategory(data.category, data.color)));
        }
        WorkflowManager workflowManager = host.getBean(WorkflowManager.class);
        for (WorkflowData data : workflows) {
            JiraWorkflow workflow = data.workflow(statusesByName);
            data.projects.forEach(key -> workflowManager.assignWorkflow(projectManager.getProjectObjByKey(key).getId(), null, workflow));
        }

        CustomFieldManager customFieldManager = host.getBean(CustomFieldManager.class);
        customFields.forEach(data -> customFieldManager.createCustomField(data.name, data.type));

        IssueFactory issueFactory = host.getBean(IssueFactory.class);
        IssueManager issueManager = host.getBean(IssueManager.class);
        for (IssueData data : issues) {
            MutableIssue issue = issueFactory.getIssue();
            issue.setProjectObject(projectManager.getProjectObjByKey(data.project));
            issue.setIssueTypeId(issueTypesByName.get(data.type).getId());
            issue.setSummary(data.summary);
            issue.setReporter(userManager.getUserByName(data.reporter));
            data.values.forEach((field, value) -> issue.setCustomFieldValue(customFieldManager.getCustomFieldObjectByName(field), value));
            issueManager.createIssueObject(issue.getReporter(), issue);
        }
        IssueLinkManager linkManager = host.getBean(IssueLinkManager.class);
        for (LinkData data : links) {
            linkManager.createIssueLink(issueManager.getIssueObject(data.from).getId(), issueManager.getIssueObject(data.to).getId(),
                    linkTypeManager.getIssueLinkTypesByName(data.type).iterator().next().getId(), null, null);
        }

        URI hostAddress = URI.create(host.getBean(com.atlassian.sal.api.ApplicationProperties.class).getBaseUrl());
        ApplicationLinkService linkService = host.getBean(ApplicationLinkService.class);
        for (ApplicationLinkData data : applicationLinks) {
            URI url = hostAddress.resolve(data.path);
            ApplicationType type = "confluence".equals(data.type) ? new ConfluenceApplicationType() : new JiraApplicationType();
            // Jira's own application links carry no user name or password; this stub's link is
            // given the seeded user and that user's password from this file.
            linkService.addApplicationLink(new ApplicationLink(new ApplicationId(data.id), type, data.name, url, url, data.user,
                    getPassword(data.user)));
        }
    }

    private static final class Apps {
        ServiceDeskApp serviceDesk = new ServiceDeskApp();
        SoftwareApp software = new SoftwareApp();
        NFeedApp nFeed = new NFeedApp();
        InsightApp insight = new InsightApp();
        TempoApp tempo = new TempoApp();

        Map<String, App> all() {
            Map<String, App> all = new LinkedHashMap<>();
            all.put("serviceDesk", serviceDesk);
            all.put("software", software);
            all.put("nFeed", nFeed);
            all.put("insight", insight);
            all.put("tempo", tempo);
            return all;
        }
    }

    private static final class UserData {
        String name;
        String displayName;
        String email;
        String password;
        List<String> groups = new ArrayList<>();
    }

    private static final class IssueTypeData {
        String name;
        boolean subTask;
    }

    private static final class StatusData {
        String name;
        String category;
        String color;
    }

    /**
     * A workflow for the projects: its steps (each standing for a status) and its transitions from
     * one step to another; its create action (id 1) leads to the first step. Post functions are
     * added to the actions while the host runs.
     */
    private static final class WorkflowData {
        String name;
        List<String> projects = new ArrayList<>();
        List<StepData> steps = new ArrayList<>();
        List<TransitionData> transitions = new ArrayList<>();

        JiraWorkflow workflow(Map<String, Status> statusesByName) {
            WorkflowDescriptor descriptor = new WorkflowDescriptor();
            Map<Integer, Status> stepStatuses = new HashMap<>();
            for (StepData data : steps) {
                StepDescriptor step = new StepDescriptor();
                step.setId(data.id);
                step.setName(data.status);
                descriptor.addStep(step);
                stepStatuses.put(data.id, statusesByName.get(data.status));
            }
            descriptor.addInitialAction(action(1, "Create", steps.get(0).id));
            for (TransitionData data : transitions) {
                descriptor.getStep(data.from).getActions().add(action(data.id, data.name, data.to));
            }
            return new JiraWorkflow(name, descriptor, stepStatuses);
        }

        private static ActionDescriptor action(int id, String name, int toStep) {
            ActionDescriptor action = new ActionDescriptor();
            action.setId(id);
            action.setName(name);
            ResultDescriptor result = new ResultDescriptor();
            result.setStep(toStep);
            action.setUnconditionalResult(result);
            return action;
        }
    }

    private static final class StepData {
        int id;
        String status;
    }

    private static final class TransitionData {
        int id;
        String name;
        int from;
        int to;
    }

    private static final class LinkTypeData {
        String name;
        String outward;
        String inward;
    }

    private static final class ProjectData {
        String key;
        String name;
        String lead;
        String type;
        String category;
        List<String> issueTypes = new ArrayList<>();
    }

    private static final class ApplicationLinkData {
        String id;
        String type;
        String name;
        String path;
        String user;
    }

    private static final class SpaceData {
        String key;
        String name;
    }

    private static final class CustomFieldData {
        String name;
        String type;
    }

    private static final class IssueData {
        String project;
        String type;
        String summary;
        String reporter;
        Map<String, Object> values = new HashMap<>();
    }

    private static final class LinkData {
        String from;
        String to;
        String type;
    }
}
