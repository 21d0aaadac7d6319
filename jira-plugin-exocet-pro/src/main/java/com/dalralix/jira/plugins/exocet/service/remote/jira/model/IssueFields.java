package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field values of a remote issue request. System fields are attributes with their REST names;
 * custom fields go into the public fields map under "customfield_&lt;id&gt;", which
 * IssueFieldsAdapter lifts to the same level. Setters return this for chaining, and unset fields
 * stay null so Gson leaves them out.
 */
public class IssueFields {

    private static final String CUSTOMFIELD_PREFIX = "customfield_";

    private ResourceRef project;

    @SerializedName("issuetype")
    private ResourceRef issueType;

    private String summary;

    private String description;

    private String environment;

    @SerializedName("duedate")
    private String dueDate;

    private ResourceRef assignee;

    private ResourceRef reporter;

    private ResourceRef priority;

    @SerializedName("security")
    private ResourceRef securityLevel;

    private List<String> labels;

    private List<ResourceRef> versions;

    private List<ResourceRef> fixVersions;

    private List<ResourceRef> components;

    /**
     * Custom field values keyed by REST field id. Starts empty.
     */
    public Map<String, Object> fields = new HashMap<>();

    public IssueFields project(ResourceRef project) {
        this.project = project;
        return this;
    }

    public IssueFields issueType(ResourceRef issueType) {
        this.issueType = issueType;
        return this;
    }

    public IssueFields summary(String summary) {
        this.summary = summary;
        return this;
    }

    public IssueFields description(String description) {
        this.description = description;
        return this;
    }

    public IssueFields environment(String environment) {
        this.environment = environment;
        return this;
    }

    public IssueFields dueDate(String dueDate) {
        this.dueDate = dueDate;
        return this;
    }

    public IssueFields assignee(ResourceRef assignee) {
        this.assignee = assignee;
        return this;
    }

    public IssueFields reporter(ResourceRef reporter) {
        this.reporter = reporter;
        return this;
    }

    public IssueFields priority(ResourceRef priority) {
        this.priority = priority;
        return this;
    }

    public IssueFields securityLevel(ResourceRef securityLevel) {
        this.securityLevel = securityLevel;
        return this;
    }

    public IssueFields labels(List<String> labels) {
        this.labels = labels;
        return this;
    }

    public IssueFields versions(List<ResourceRef> versions) {
        this.versions = versions;
        return this;
    }

    public IssueFields fixVersions(List<ResourceRef> fixVersions) {
        this.fixVersions = fixVersions;
        return this;
    }

    public IssueFields components(List<ResourceRef> components) {
        this.components = components;
        return this;
    }

    /**
     * Stores the value, single or list, under "customfield_&lt;id&gt;"; for example id 10010 gives
     * "customfield_10010". A later call for the same id replaces the value.
     */
    public IssueFields customField(Long customFieldId, Object value) {
        fields.put(CUSTOMFIELD_PREFIX + customFieldId, value);
        return this;
    }
}
