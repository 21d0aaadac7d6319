package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import java.util.List;
import java.util.Map;

/**
 * Create metadata of a remote Jira (/rest/api/2/issue/createmeta): projects, their issue types
 * and, when expanded, the fields of each issue type. All parts are public and stay null when the
 * JSON leaves them out.
 */
public class IssueCreateMeta {

    public List<Project> projects;

    /**
     * A project with the issue types the user may create in it. The id is numeric text.
     */
    public static class Project {

        public String id;

        public List<IssueType> issuetypes;
    }

    /**
     * An issue type of a project. The fields map, keyed by field id, is only present when the
     * request expanded "projects.issuetypes.fields".
     */
    public static class IssueType {

        public String id;

        public String name;

        public String iconUrl;

        public boolean subtask;

        public Map<String, FieldMetaData> fields;
    }

    /**
     * Schema of a field. For example a multi-select custom field has type "array", items "option"
     * and custom "com.atlassian.jira.plugin.system.customfieldtypes:multiselect"; system fields
     * have no custom key.
     */
    public static class JsonType {

        public String type;

        public String items;

        public String custom;
    }

    /**
     * One value a field accepts. Options carry a value, most other entities a name, projects a key;
     * the second level of a cascading select is in children.
     */
    public static class AllowedValue {

        public String id;

        public String key;

        public String name;

        public String value;

        public List<AllowedValue> children;
    }
}
