/*
 * Brings stored synchronisation rows up to Active Objects model version 7. The upgrade first
 * migrates the Synchronisation table through a transitional entity that still exposes the old
 * project and issue type criteria. For each row with empty source or target JQL, it builds a query
 * from those criteria and saves the row. It then migrates to the SchemaV6 synchronisation entity.
 * The lookup helpers turn stored ids into project keys and issue type names, and fall back to the
 * raw id when a lookup finds nothing.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v6;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.jql.util.JqlStringSupport;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.clause.Clause;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import net.java.ao.Accessor;
import net.java.ao.Mutator;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

import org.springframework.beans.factory.annotation.Autowired;

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV6UpgradeTask implements ActiveObjectsUpgradeTask {

    /**
     * Used only to record a failing upgrade before the error is rethrown.
     */
    private final LogConsumerService logConsumerService;
    private final ProjectManager projectManager;
    private final IssueTypeManager issueTypeManager;
    private final JqlStringSupport jqlStringSupport;

    @Autowired
    public ExocetAOV6UpgradeTask(
            final LogConsumerService logConsumerService,
            @ComponentImport final ProjectManager projectManager,
            @ComponentImport final IssueTypeManager issueTypeManager,
            @ComponentImport final JqlStringSupport jqlStringSupport) {
        this.logConsumerService = logConsumerService;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.jqlStringSupport = jqlStringSupport;
    }

    /**
     * Active Objects runs this task for data stored at a lower model version.
     */
    public ModelVersion getModelVersion() {
        return ModelVersion.valueOf("7");
    }

    /**
     * A project that no longer resolves falls back to its id as text, e.g. id 10000 with no
     * project gives "10000", so the clause carries the id instead of a key.
     */
    private String getProjectKey(Long projectId) {
        Project project = projectManager.getProjectObj(projectId);
        if (project != null) {
            return project.getKey();
        }
        return String.valueOf(projectId);
    }

    /**
     * As with projects, an unknown issue type id is used as-is, so a missing type still yields a
     * clause rather than dropping the criterion.
     */
    private String getIssueTypeName(String issueTypeId) {
        IssueType issueType = issueTypeManager.getIssueType(issueTypeId);
        if (issueType != null) {
            return issueType.getName();
        }
        return issueTypeId;
    }

    /**
     * Returns none only when both criteria are null; otherwise it builds one or two clauses. E.g.
     * project 10000 with key ABC and issue type "1" named Bug gives roughly project = ABC AND
     * issuetype = Bug, while a null project gives just the issue type clause.
     */
    private Option<String> getJqlQuery(Long projectId, String issueTypeId) {
        if (projectId == null && issueTypeId == null) {
            return Option.none();
        }

        final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
        boolean hasProjectClause = false;
        if (projectId != null) {
            builder.where().project(getProjectKey(projectId));
            hasProjectClause = true;
        }
        if (issueTypeId != null) {
            // The and() is only added between two clauses, so an issue type on its own starts the
            // where clause.
            if (hasProjectClause) {
                builder.where().and();
            }
            builder.where().issueType(getIssueTypeName(issueTypeId));
        }
        Clause whereClause = builder.buildQuery().getWhereClause();

        // The builder's where clause is checked for null before rendering, and none is returned in
        // that case.
        if (whereClause != null) {
            return Option.some(jqlStringSupport.generateJqlString(whereClause));
        } else {
            return Option.none();
        }
    }

    @Override
    public void upgrade(ModelVersion modelVersion, ActiveObjects ao) {
        try {
            // The transitional entity is migrated first so the old criteria columns can be read
            // and the JQL columns exist before any row is changed.
            ao.migrate(SynchronisationAOWithOldCriterias.class);
            for (SynchronisationAOWithOldCriterias synchro : ao.find(SynchronisationAOWithOldCriterias.class)) {
                // Existing non-empty JQL is kept, and only null or empty values are derived from
                // the criteria.
                if (synchro.getSourceJql() == null || synchro.getSourceJql().isEmpty()) {
                    Option<String> jqlQuery = getJqlQuery(synchro.getProjectId(), synchro.getSourceIssueTypeId());
                    // When the source criteria are both null, no query is built and the source JQL
                    // is left as it was.
                    if (jqlQuery.isDefined()) {
                        synchro.setSourceJql(jqlQuery.get());
                    }
                }
                if (synchro.getTargetJql() == null || synchro.getTargetJql().isEmpty()) {
                    Option<String> jqlQuery = getJqlQuery(synchro.getTargetProjectId(), synchro.getTargetIssueTypeId());
                    if (jqlQuery.isDefined()) {
                        synchro.setTargetJql(jqlQuery.get());
                    }
                }
                // Each row is saved whether or not either JQL value changed.
                synchro.save();
            }
            // The final schema is applied only after every row has been converted, so it runs on
            // rows that already carry their derived JQL.
            ao.migrate(SchemaV6.SynchronisationAO.class);
        } catch (Throwable t) {
            logConsumerService.errorLogger().message("Error running ExocetAOV6UpgradeTask").stack(t).log();
            throw t;
        }
    }

    // temporary synchronisation AO to be able to get the old criteria and apply the JQL Query if empty
    @Table("Synchronisation")
    public interface SynchronisationAOWithOldCriterias extends SchemaV6.OrderableEntity {
        /**
         * Column names shared by the accessor and mutator annotations below, so each getter and
         * setter pair maps to the same column.
         */
        String NAME = "NAME";
        String ACTIVE = "ACTIVE";
        String SOURCE_JQL = "SOURCE_JQL";
        String TARGET_JQL = "TARGET_JQL";
        String PROJECT_ID = "PROJECT_ID";
        String SOURCE_ISSUETYPE_ID = "SOURCE_ISSUETYPE_ID";
        String TARGET_PROJECT_ID = "TARGET_PROJECT_ID";
        String TARGET_ISSUETYPE_ID = "TARGET_ISSUETYPE_ID";
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String PROPAGATE = "PROPAGATE";
        String SYNC_COMMENTS = "SYNC_COMMENTS";
        String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";

        @Accessor(NAME)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        @Accessor(ACTIVE)
        boolean isActive();

        @Mutator(ACTIVE)
        void setActive(boolean active);

        @Mutator(SOURCE_JQL)
        void setSourceJql(String sourceJql);

        /**
         * Unlimited length lets derived or user-written JQL longer than the default string column
         * be stored.
         */
        @Accessor(SOURCE_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getSourceJql();

        @Mutator(TARGET_JQL)
        void setTargetJql(String targetJql);

        @Accessor(TARGET_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getTargetJql();

        @Mutator(PROJECT_ID)
        void setProjectId(Long projectId);

        @Accessor(PROJECT_ID)
        Long getProjectId();

        @Mutator(SOURCE_ISSUETYPE_ID)
        void setSourceIssueTypeId(String issuetypeId);

        @Accessor(SOURCE_ISSUETYPE_ID)
        String getSourceIssueTypeId();

        @Mutator(TARGET_PROJECT_ID)
        void setTargetProjectId(Long projectId);

        @Accessor(TARGET_PROJECT_ID)
        Long getTargetProjectId();

        @Mutator(TARGET_ISSUETYPE_ID)
        void setTargetIssueTypeId(String issuetypeId);

        @Accessor(TARGET_ISSUETYPE_ID)
        String getTargetIssueTypeId();

        @Mutator(LINK_ID)
        void setLinkId(Long linkId);

        @Accessor(LINK_ID)
        Long getLinkId();

        @Mutator(LINK_DIRECTION)
        void setLinkDirection(SchemaV6.LinkDirectionAO direction);

        @Accessor(LINK_DIRECTION)
        SchemaV6.LinkDirectionAO getLinkDirection();

        /**
         * Marked not null, so each row must reference a field mapping definition.
         */
        @Accessor(MAPPING)
        @NotNull
        SchemaV6.FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        void setFieldMappingDefinition(SchemaV6.FieldMappingDefinitionAO definition);

        @Mutator(PROPAGATE)
        void setPropagate(boolean flag);

        @Accessor(PROPAGATE)
        boolean isPropagate();

        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean flag);

        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean flag);

        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();
    }
}
