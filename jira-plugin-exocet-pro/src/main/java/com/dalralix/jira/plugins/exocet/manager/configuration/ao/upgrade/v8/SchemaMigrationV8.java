package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v8;

import net.java.ao.Accessor;
import net.java.ao.Mutator;
import net.java.ao.OneToMany;
import net.java.ao.OneToOne;
import net.java.ao.Polymorphic;
import net.java.ao.Preload;
import net.java.ao.RawEntity;
import net.java.ao.schema.AutoIncrement;
import net.java.ao.schema.Default;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.PrimaryKey;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * Groups the entity interfaces of this schema snapshot. The string constants in each interface
 * name the columns, so queries reuse them rather than repeating literal column names.
 */
public class SchemaMigrationV8 {

    /**
     * Preload with no field list makes Active Objects select every column of a row when the row is
     * fetched, instead of loading columns lazily on first access.
     */
    @Preload
    @Table("AO_PANEL_SCORE")
    public interface DataPanelScoreAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        String LABEL = "LABEL";
        String SCORE_POS = "SCORE_POS";
        String PANEL = "PANEL";
        /**
         * Active Objects stores an entity-typed field in a column named after its accessor plus
         * "ID". PANEL is the name used in the annotations, while PANELID is the real column to use
         * in where clauses.
         */
        String PANEL_ID = "PANELID";

        /**
         * Field ids longer than 50 characters do not fit this column.
         */
        @NotNull
        @Accessor(FIELD_ID)
        @StringLength(50)
        String getFieldId();

        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        /**
         * 450 is the largest bounded length Active Objects accepts. Text that may run longer needs
         * StringLength.UNLIMITED, as the JQL and description columns use.
         */
        @NotNull
        @Accessor(LABEL)
        @StringLength(450)
        String getLabel();

        @Mutator(LABEL)
        void setLabel(String label);

        /**
         * Rows inserted without SCORE_POS get 0 from the database default.
         */
        @Accessor(SCORE_POS)
        @Default("0")
        int getPosition();

        @Mutator(SCORE_POS)
        void setPosition(int position);

        @NotNull
        @Accessor(PANEL)
        DataPanelAO getDataPanel();

        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);
    }

    @Preload
    @Table("AO_PANEL_COLUMN")
    public interface DataPanelColumnAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        String COLUMN_POS = "COLUMN_POS";
        String LINK = "LINK";
        String LINKABLE = "LINKABLE";
        String PANEL = "PANEL";
        /**
         * The same naming rule as the score table applies. The PANEL reference lives in PANELID,
         * so queries that filter columns by panel must use this constant.
         */
        String PANEL_ID = "PANELID";

        @Accessor(FIELD_ID)
        @NotNull
        @StringLength(50)
        String getFieldId();

        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        /**
         * Rows inserted without COLUMN_POS get 0 from the database default. LINK and LINKABLE are
         * plain boolean columns.
         */
        @Accessor(COLUMN_POS)
        @Default("0")
        int getPosition();

        @Mutator(COLUMN_POS)
        void setPosition(int position);

        @Accessor(LINK)
        boolean isLink();

        @Mutator(LINK)
        void setLink(boolean link);

        @Accessor(LINKABLE)
        boolean isLinkable();

        @Mutator(LINKABLE)
        void setLinkable(boolean linkable);

        @NotNull
        @Accessor(PANEL)
        DataPanelAO getDataPanel();

        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * DataPanel entity
     */
    @Preload
    @Table("AO_DATA_PANEL")
    public interface DataPanelAO extends OrderableEntity {
        /**
         * TITLE is NotNull and capped at 450 characters. The JQL columns are unbounded, so a query
         * of any length fits.
         */
        String TITLE = "TITLE";
        String JQL_SELECTOR = "JQL_SELECTOR";
        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        String LOCATION = "LOCATION";
        /**
         * SHOW_HEADERS defaults to true at the database level, and LOCATION defaults to a
         * view-issue panel location. Both defaults apply to rows inserted without those values.
         */
        String SHOW_HEADERS = "SHOW_HEADERS";

        @NotNull
        @Accessor(TITLE)
        @StringLength(450)
        String getTitle();

        @Mutator(TITLE)
        void setTitle(String title);

        @Accessor(LOCATION)
        String getLocation();

        /**
         * Schema annotations count on the mutator as well as on the accessor. This caps the column
         * at 450 characters and gives rows inserted without a location a Jira view-issue web panel
         * location key as their default.
         */
        @Mutator(LOCATION)
        @StringLength(450)
        @Default("atl.jira.view.issue.left.context")
        void setLocation(String location);

        @Accessor(SHOW_HEADERS)
        boolean isShowHeaders();

        @Mutator(SHOW_HEADERS)
        @Default("true")
        void setShowHeaders(boolean showHeaders);

        @Accessor(JQL_SELECTOR)
        @StringLength(StringLength.UNLIMITED)
        String getJqlIssueSelector();

        @Mutator(JQL_SELECTOR)
        void setJqlIssueSelector(String jqlIssueSelector);

        @Accessor(JQL_DISPLAY_CRITERIA)
        @StringLength(StringLength.UNLIMITED)
        String getJqlDisplayCriteria();

        @Mutator(JQL_DISPLAY_CRITERIA)
        void setJqlDisplayCriteria(String jqlDisplayCriteria);

        /**
         * This is read back through DataPanelColumnAO.getDataPanel. The children are the column
         * rows whose PANELID equals this panel's ID, and this table stores nothing for the
         * relation.
         */
        @OneToMany
        DataPanelColumnAO[] getColumns();

        /**
         * The children are the score rows whose PANELID equals this panel's ID. Each score must
         * belong to a panel, because PANEL is NotNull.
         */
        @OneToMany
        DataPanelScoreAO[] getScores();
    }

    /**
     * Values are persisted in Synchronisation.ATTACHMENT_SYNC_MODE. ON_ADD and ON_DELETE each
     * allow only one kind of change, and NONE allows neither.
     */
    public enum AttachmentSyncModeAO {

        /**
         * Attachments are always created / updated
         */
        ALL,

        /**
         * Attachments are only created
         */
        ON_ADD,

        /**
         * Attachments are only deleted
         */
        ON_DELETE,

        /**
         * Attachments are neither created / updated nor deleted
         */
        NONE

    }

    /**
     * Advanced field mapping between 2 fields (velocity template based)
     */
    @Table("AdvMapping")
    public interface AdvancedFieldMappingAO extends FieldMappingAO {
        /**
         * NotNull and unbounded: an advanced mapping must always carry a template, of any length.
         */
        String VELOCITY_CONTENT = "VELOCITY_CONTENT";

        /**
         * Get the velocity template
         *
         * @return velocity template expression
         */
        @NotNull
        @Accessor(VELOCITY_CONTENT)
        @StringLength(StringLength.UNLIMITED)
        String getVelocityContent();

        @Mutator(VELOCITY_CONTENT)
        void setVelocityContent(String velocityContent);
    }

    /**
     * Direct mapping by source field between 2 fields
     */
    @Table("FTFMapping")
    public interface FieldToFieldMappingAO extends FieldMappingAO {
        /**
         * SOURCE_FIELD_ID has no StringLength, so it uses the Active Objects default of 255
         * characters and must not be null.
         */
        String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";

        /**
         * Get the source field id
         *
         * @return source field id
         */
        @NotNull
        @Accessor(SOURCE_FIELD_ID)
        String getSourceFieldId();

        @Mutator(SOURCE_FIELD_ID)
        void setSourceFieldId(String sourceFieldId);
    }

    /**
     * Field mapping entity
     */
    @Polymorphic
    @Table("FieldMapping")
    public interface FieldMappingAO extends ExocetSchemaEntity {
        /**
         * This is the supertype of the velocity-based and field-to-field mappings, stored in the
         * AdvMapping and FTFMapping tables. Both inherit PARENT_MAPPING and TARGET_FIELD_ID.
         */
        String PARENT_MAPPING = "PARENT_MAPPING";
        /**
         * This column holds the PARENT_MAPPING reference. A mapping with no parent stores null
         * here, since the accessor carries no NotNull.
         */
        String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
        /**
         * TARGET_FIELD_ID is NotNull with the default 255-character length, and every mapping
         * subtype inherits it.
         */
        String TARGET_FIELD_ID = "TARGET_FIELD_ID";

        /**
         * Get the parent field mapping
         *
         * @return {@link FieldMappingDefinitionAO}
         */
        @Accessor(PARENT_MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(PARENT_MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);

        /**
         * Get the target field id
         *
         * @return target field id
         */
        @NotNull
        @Accessor(TARGET_FIELD_ID)
        String getTargetFieldId();

        @Mutator(TARGET_FIELD_ID)
        void setTargetFieldId(String targetFieldId);
    }

    /**
     * Field mapping definition entity
     */
    @Table("FMDefinition")
    public interface FieldMappingDefinitionAO extends ExocetSchemaEntity {
        /**
         * NAME is NotNull and capped at 150 characters. DESCRIPTION is unbounded and nullable.
         */
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        /**
         * INSTANCE_ID has no StringLength or NotNull, so it defaults to 255 characters and may be
         * null.
         */
        String INSTANCE_ID = "INSTANCE_ID";

        @NotNull
        @Accessor(NAME)
        @StringLength(150)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();

        @Mutator(DESCRIPTION)
        void setDescription(String description);

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * The children of this definition are found through the one reference each child type has
         * pointing here. That is MAPPINGID on Synchronisation and JiraTarget, and PARENT_MAPPINGID
         * on the field mapping tables.
         */
        @OneToMany
        SynchronisationAO[] getSynchronisations();

        @OneToMany
        JiraTargetAO[] getJiraTarget();

        @OneToMany
        FieldMappingAO[] getFieldMappings();
    }

    /**
     * Enumerate the different link directions available
     */
    public enum LinkDirectionAO {

        /**
         * A <blockedBy/> B
         */
        INWARD,

        /**
         * A <blocks /> B
         */
        OUTWARD,
    }

    /**
     * Values are persisted in JiraTarget.PROJECT_SELECTION_MODE, next to the nullable PROJECT_ID
     * column. Existing rows refer to these constants by their stored form.
     */
    public enum ProjectSelectionModeAO {

        /**
         * The project where the operation must be launched
         */
        CURRENT_PROJECT,

        /**
         * Use the project defined in the target
         */
        DEFINED,

        /**
         * No project (used when there is no project pick list on the create screen for example)
         */
        EMPTY,
    }

    /**
     * Field Mappings (for Outbound Synchronization) definition entity
     */
    @Table("Synchronisation")
    public interface SynchronisationAO extends OrderableEntity {
        String NAME = "NAME";
        String ACTIVE = "ACTIVE";

        String INSTANCE_ID = "INSTANCE_ID";
        String SOURCE_JQL = "SOURCE_JQL";
        String TARGET_JQL = "TARGET_JQL";
        /**
         * LINK_ID is a nullable Long, so a synchronisation without a link stores null rather than
         * 0. LINK_DIRECTION is nullable as well.
         */
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String PROPAGATE = "PROPAGATE";
        String SYNC_COMMENTS = "SYNC_COMMENTS";
        String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
        String MAPPING = "MAPPING";
        /**
         * MAPPINGID is the real column behind MAPPING.
         * FieldMappingDefinitionAO.getSynchronisations reads synchronisations through it.
         */
        String MAPPING_ID = "MAPPINGID";
        /**
         * The attachment mode column has no NotNull, so a row may hold no mode at all. Readers
         * must handle a null AttachmentSyncModeAO.
         */
        String ATTACHMENT_SYNC_MODE = "ATTACHMENT_SYNC_MODE";


        /**
         * Get the name
         *
         * @return the synchronisation name
         */
        @Accessor(NAME)
        String getName();

        /**
         * Set the name
         *
         * @param name
         */
        @Mutator(NAME)
        void setName(String name);

        /**
         * Indicate if this synchronisation is used
         *
         * @return false if deactivate else yes
         */
        @Accessor(ACTIVE)
        boolean isActive();

        /**
         * Active or disable the synchronisation
         *
         * @param isActive
         */
        @Mutator(ACTIVE)
        void setActive(boolean isActive);


        /**
         * Set the Jira instance FQN
         *
         * @param instanceId instance FQN
         */
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        /**
         * Get the target instance
         *
         * @return local instance FQN
         */
        @Accessor(INSTANCE_ID)
        String getInstanceId();


        /**
         * Set the JQL query against the source instance to retrieve the issue to synchronize
         */
        @Mutator(SOURCE_JQL)
        void setSourceJql(String jql);

        /**
         * get the JQL query against the source instance to retrieve the issue to synchronize
         *
         * @return jql query
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(SOURCE_JQL)
        String getSourceJql();


        /**
         * Set the JQL query to find the matching issue in the target instance
         */
        @Mutator(TARGET_JQL)
        void setTargetJql(String jql);

        /**
         * Get the set of conditions that must be fulfilled by the target issue for the synchronization to occur
         *
         * @return jql query
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(TARGET_JQL)
        String getTargetJql();

        /**
         * Set the link type id in the <instance, link_id, link_direction> tupple
         */
        @Mutator(LINK_ID)
        void setLinkId(Long linkId);

        /**
         * get the link id
         *
         * @return The link id
         */
        @Accessor(LINK_ID)
        Long getLinkId();

        /**
         * Set the link direction in the <instance, link_id, link_direction> tupple
         */
        @Mutator(LINK_DIRECTION)
        void setLinkDirection(LinkDirectionAO linkDirection);

        /**
         * Get the link direction
         *
         * @return The link direction on outward instance
         */
        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();

        /**
         * Get the field mapping definition
         *
         * @return the inner field mapping definition
         */
        @NotNull
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        /**
         * MAPPINGID is NotNull on this table, so a synchronisation row cannot be stored without a
         * field mapping definition.
         */
        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO jiraFieldMappingDefinition);

        /**
         * Set if the synchronization must propagate on inner target instance or re-launch
         *
         * @param propagate should propagate
         */
        @Mutator(PROPAGATE)
        void setPropagate(boolean propagate);

        /**
         * Indicate if the synchronization must propagate on inner target instance or re-launch
         *
         * @return should propagate
         */
        @Accessor(PROPAGATE)
        boolean isPropagate();

        /**
         * Set if the synchronization must propagate comments
         *
         * @param syncComments should propagate comments
         */
        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean syncComments);

        /**
         * Indicate if the synchronization must propagate comments
         *
         * @return should propagate comments
         */
        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        /**
         * Set if the synchronization must propagate the issue type
         *
         * @param syncIssueType should propagate issue type
         */
        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean syncIssueType);

        /**
         * Indicate if the synchronization must propagate the issue type
         *
         * @return should propagate issue type
         */
        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();

        /**
         * Set the attachment synchronisation mode
         */
        @Mutator(ATTACHMENT_SYNC_MODE)
        void setAttachmentSyncMode(AttachmentSyncModeAO attachmentSyncMode);

        /**
         * Get the attachment synchronisation mode
         */
        @Accessor(ATTACHMENT_SYNC_MODE)
        AttachmentSyncModeAO getAttachmentSyncMode();

    }
    /**
     * Enumerate the different type of field display mode
     */
    public enum FieldDisplayModeAO {

        /**
         * The field is visible and editable
         */
        EDITABLE,

        /**
         * The field is visible and read only
         */
        READONLY,
    }

    /**
     * Enumerate the different type of mapping mode
     */
    public enum MappingModeAO {

        /**
         * Text only mapping
         */
        TEXT,

        /**
         * Issue field mapping
         */
        FIELD,

        /**
         * Full page mapping
         */
        PAGE
    }

    /**
     * Define specific mapping definition to upload pages on a confluence instance
     */
    @Table("PageMappingDef")
    public interface PageMappingDefinitionAO extends ExocetSchemaEntity {
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        String INSTANCE_ID = "INSTANCE_ID";

        /**
         * Title and body each pair a MappingModeAO column with content and field columns, and the
         * body also has a page column. Content is unbounded text, while field and page ids are
         * capped at 100 characters by the mutators' StringLength.
         */
        String TITLE_MAPPING_MODE_ID = "TITLE_MODE";
        String TITLE_CONTENT_ID = "TITLE_CONTENT";
        String TITLE_FIELD_ID = "TITLE_FIELD";
        String BODY_MAPPING_MODE_ID = "BODY_MODE";
        String BODY_CONTENT_ID = "BODY_CONTENT";
        String BODY_FIELD_ID = "BODY_FIELD";
        String BODY_PAGE_ID = "BODY_PAGE";

        /**
         * Get the name
         *
         * @return the page mapping definition name
         */
        @NotNull
        @Accessor(NAME)
        @StringLength(450)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        /**
         * Get the description
         *
         * @return the page mapping definition description
         */
        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();

        @Mutator(DESCRIPTION)
        void setDescription(String description);

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();

        @Accessor(TITLE_MAPPING_MODE_ID)
        MappingModeAO getTitleMappingMode();

        @Mutator(TITLE_MAPPING_MODE_ID)
        void setTitleMappingMode(MappingModeAO titleMappingMode);

        @Accessor(TITLE_CONTENT_ID)
        String getTitleContent();

        @Mutator(TITLE_CONTENT_ID)
        @StringLength(StringLength.UNLIMITED)
        void setTitleContent(String titleContent);

        @Accessor(TITLE_FIELD_ID)
        String getTitleFieldId();

        @Mutator(TITLE_FIELD_ID)
        @StringLength(100)
        void setTitleFieldId(String titleFieldId);

        @Accessor(BODY_MAPPING_MODE_ID)
        MappingModeAO getBodyMappingMode();

        @Mutator(BODY_MAPPING_MODE_ID)
        void setBodyMappingMode(MappingModeAO bodyMappingMode);

        @Accessor(BODY_CONTENT_ID)
        String getBodyContent();

        @Mutator(BODY_CONTENT_ID)
        @StringLength(StringLength.UNLIMITED)
        void setBodyContent(String bodyContent);

        @Accessor(BODY_FIELD_ID)
        String getBodyFieldId();

        @Mutator(BODY_FIELD_ID)
        @StringLength(100)
        void setBodyFieldId(String bodyFieldId);

        @Accessor(BODY_PAGE_ID)
        String getBodyPageId();

        @Mutator(BODY_PAGE_ID)
        @StringLength(100)
        void setBodyPageId(String bodyPageId);

        /**
         * Confluence targets are found through their MAPPINGID column, which points at this
         * definition's ID.
         */
        @OneToMany
        ConfluenceTargetAO[] getConfluenceTarget();
    }

    /**
     * Confluence target
     */
    @Table("ConfluenceTarget")
    public interface ConfluenceTargetAO extends OperationTargetAO {
        String INSTANCE_ID = "INSTANCE_ID";
        String SPACE = "SPACE";
        String PARENT_PAGE_ID = "PARENT_PAGE_ID";
        String PAGE_NAME = "PAGE_NAME";
        /**
         * The three display-mode columns are nullable. A Confluence target may hold no mode for a
         * field.
         */
        String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
        String SPACE_FIELD_DISPLAY = "SPACE_FIELD_DISPLAY";
        String PARENT_PAGE_FIELD_DISPLAY = "PARENT_PAGE_FIELD_DISPLAY";
        String MAPPING = "MAPPING";
        /**
         * MAPPINGID is the real column behind MAPPING. PageMappingDefinitionAO.getConfluenceTarget
         * reads targets through it. The column is nullable, so a target may exist without a page
         * mapping.
         */
        String MAPPING_ID = "MAPPINGID";

        /**
         * Set the target instance
         *
         * @param instanceId instance FQN
         */
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        /**
         * Get the target instance
         *
         * @return local instance FQN
         */
        @Accessor(INSTANCE_ID)
        String getInstanceId();
        /**
         * Set the target space
         *
         * @param space space
         */
        @Mutator(SPACE)
        void setSpace(String space);

        /**
         * Get the target space
         *
         * @return space name
         */
        @Accessor(SPACE)
        String getSpace();

        /**
         * Set the id of the parent page
         *
         * @param parentPageId The parent page id
         */
        @Mutator(PARENT_PAGE_ID)
        void setParentPageId(Long parentPageId);

        /**
         * Get the parent page id
         *
         * @return The parent page id
         */
        @Accessor(PARENT_PAGE_ID)
        Long getParentPageId();

        /**
         * Set the name of the page to be created
         *
         * @param pageName page name
         */
        @Mutator(PAGE_NAME)
        void setPageName(String pageName);

        /**
         * Get the page name
         *
         * @return page name
         */
        @Accessor(PAGE_NAME)
        String getPageName();

        /**
         * Set the instance field display mode
         */
        @Mutator(INSTANCE_FIELD_DISPLAY)
        void setInstanceFieldDisplay(FieldDisplayModeAO instanceFieldDisplay);

        /**
         * Get the instance field display mode
         *
         * @return instance field display mode
         */
        @Accessor(INSTANCE_FIELD_DISPLAY)
        FieldDisplayModeAO getInstanceFieldDisplay();

        /**
         * Set the space field display mode
         */
        @Mutator(SPACE_FIELD_DISPLAY)
        void setSpaceFieldDisplay(FieldDisplayModeAO spaceFieldDisplay);

        /**
         * Get the space field display mode
         *
         * @return space field display mode
         */
        @Accessor(SPACE_FIELD_DISPLAY)
        FieldDisplayModeAO getSpaceFieldDisplay();

        /**
         * Set the parent page field display mode
         */
        @Mutator(PARENT_PAGE_FIELD_DISPLAY)
        void setParentPageFieldDisplay(FieldDisplayModeAO parentPageFieldDisplay);

        /**
         * Get the parent page field display mode
         *
         * @return parent page field display mode
         */
        @Accessor(PARENT_PAGE_FIELD_DISPLAY)
        FieldDisplayModeAO getParentPageFieldDisplay();

        /**
         * Get the page mapping definition
         */
        @Accessor(MAPPING)
        PageMappingDefinitionAO getPageMappingDefinition();

        /**
         * Set the page mapping definition
         *
         * @param mappingDefinitionAO The page mapping definition
         */
        @Mutator(MAPPING)
        void setPageMappingDefinition(PageMappingDefinitionAO mappingDefinitionAO);
    }

    /**
     * Define a single JIRA field to update
     */
    @Table("UpdateParentField")
    public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {
        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        /**
         * This is the column behind PARENT_JIRA_TARGET. JiraTargetAO.getParentFieldsToUpdate finds
         * rows through it.
         */
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        /**
         * FIELD and VALUE are NotNull through their mutators. Neither has a StringLength, so each
         * uses the Active Objects default length of 255 characters.
         */
        String FIELD = "FIELD";
        String VALUE = "VALUE";

        /**
         * Get the jira target
         *
         * @return {@link JiraTargetAO} instance
         */
        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        /**
         * Set the jira target
         *
         * @param jiraTarget
         */
        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);

        /**
         * Set the field id.
         *
         * @param field field id
         */
        @NotNull
        @Mutator(FIELD)
        void setField(String field);

        /**
         * Get the field id
         *
         * @return field id
         */
        @Accessor(FIELD)
        String getField();

        /**
         * Set the field value.
         *
         * @param value The field new value
         */
        @NotNull
        @Mutator(VALUE)
        void setValue(String value);

        /**
         * Get the field value
         *
         * @return The field new value
         */
        @Accessor(VALUE)
        String getValue();
    }

    /**
     * Define a single JIRA target watcher
     */
    @Table("JiraTargetWatcher")
    public interface JiraTargetWatchersAO extends ExocetSchemaEntity {
        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        /**
         * This is the column behind PARENT_JIRA_TARGET. JiraTargetAO.getWatchers returns the rows
         * whose value here equals the target's ID.
         */
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        /**
         * WATCHER is NotNull through its mutator, so every watcher row must name a watcher.
         */
        String WATCHER = "WATCHER";

        /**
         * Get the jira target
         *
         * @return {@link JiraTargetAO} instance
         */
        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        /**
         * Set the jira target
         *
         * @param jiraTarget
         */
        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);

        /**
         * Set the watcher id
         *
         * @param watcher the watcher id
         */
        @NotNull
        @Mutator(WATCHER)
        void setWatcher(String watcher);

        /**
         * Get the watcher id
         *
         * @return the watcher id
         */
        @Accessor(WATCHER)
        String getWatcher();
    }

    /**
     * Create JIRA issue
     */
    @Table("JiraTarget")
    public interface JiraTargetAO extends OperationTargetAO {
        String INSTANCE_ID = "INSTANCE_ID";
        /**
         * PROJECT_ID and LINK_ID are nullable Long columns, so an unset project or link reads back
         * as null.
         */
        String PROJECT_ID = "PROJECT_ID";
        String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
        String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String FORCE_LINK_ACTION = "FORCE_LINK_ACTION";
        String HAS_LINK = "HAS_LINK";
        String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
        String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
        String MAPPING = "MAPPING";
        /**
         * MAPPINGID is the real column behind MAPPING. FieldMappingDefinitionAO.getJiraTarget
         * reads targets through it.
         */
        String MAPPING_ID = "MAPPINGID";

        /**
         * The four display-mode columns are nullable. A target row may hold no FieldDisplayModeAO
         * for a field.
         */
        String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
        String PROJECT_FIELD_DISPLAY = "PROJECT_FIELD_DISPLAY";
        String ISSUE_TYPE_FIELD_DISPLAY = "ISSUE_TYPE_FIELD_DISPLAY";
        String LINK_FIELD_DISPLAY = "LINK_FIELD_DISPLAY";

        /**
         * Set the target instance
         *
         * @param instanceId instance FQN
         */
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        /**
         * Get the target instance
         *
         * @return local instance FQN
         */
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * Set the project selection mode
         */
        @Mutator(PROJECT_SELECTION_MODE)
        void setProjectSelectionMode(ProjectSelectionModeAO projectSelectionMode);

        /**
         * Get the project selection mode
         *
         * @return the project selection mode
         */
        @Accessor(PROJECT_SELECTION_MODE)
        ProjectSelectionModeAO getProjectSelectionMode();

        /**
         * Set the project id
         *
         * @param projectId The project id
         */
        @Mutator(PROJECT_ID)
        void setProjectId(Long projectId);

        /**
         * Get the project id
         *
         * @return The project id
         */
        @Accessor(PROJECT_ID)
        Long getProjectId();

        /**
         * Set the issue type id
         *
         * @param issueTypeId The issue type id
         */
        @Mutator(ISSUE_TYPE_ID)
        void setIssueTypeId(String issueTypeId);

        /**
         * Get the <b>target</b> issue type id
         *
         * @return The <b>target</b> issue type id
         */
        @Accessor(ISSUE_TYPE_ID)
        String getIssueTypeId();

        /**
         * Set the link type id if it must be created between current and new issue
         *
         * @param linkId The link type id
         */
        @Mutator(LINK_ID)
        void setLinkId(Long linkId);

        /**
         * Get the link type id if it must be created between current and new issue
         *
         * @return Link type id
         */
        @Accessor(LINK_ID)
        Long getLinkId();

        /**
         * Set the link direction if it must be created between current and new issue
         *
         * @param linkDirection The link direction id
         */
        @Mutator(LINK_DIRECTION)
        void setLinkDirection(LinkDirectionAO linkDirection);

        /**
         * Get the link direction if it must be created between current and new issue
         *
         * @return The link direction id
         */
        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();

        /**
         * Set force link action
         */
        @Mutator(FORCE_LINK_ACTION)
        void setForceLinkAction(boolean forceLinkAction);

        /**
         * Force link action
         */
        @Accessor(FORCE_LINK_ACTION)
        boolean isForceLinkAction();

        /**
         * Get the target field mapping
         */
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        /**
         * Set the target field mapping
         *
         * @param fieldMappingDefinition The target mapping definition
         */
        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);

        /**
         * Set the redirect to parent when operation is dynamic
         */
        @Mutator(REDIRECT_TO_PARENT)
        void setRedirectToParent(boolean redirectToParent);

        /**
         * Indicate if the user must be redirected to parent issue when a dynamic operation is used
         */
        @Accessor(REDIRECT_TO_PARENT)
        boolean isRedirectToParent();

        /**
         * Set has a relation to the creation
         */
        @Mutator(HAS_LINK)
        void setHasLink(boolean hasLink);

        /**
         * Indicate if a link must be set at the creation
         */
        @Accessor(HAS_LINK)
        boolean isHasLink();

        /**
         * Set copy attachments
         */
        @Mutator(COPY_ATTACHMENTS)
        void setCopyAttachments(boolean copyAttachments);

        /**
         * Check if the attachments must be copied from an issue to another
         */
        @Accessor(COPY_ATTACHMENTS)
        boolean isCopyAttachments();

        /**
         * Set the instance field display mode
         */
        @Mutator(INSTANCE_FIELD_DISPLAY)
        void setInstanceFieldDisplay(FieldDisplayModeAO instanceFieldDisplay);

        /**
         * Get the instance field display mode
         *
         * @return instance field display mode
         */
        @Accessor(INSTANCE_FIELD_DISPLAY)
        FieldDisplayModeAO getInstanceFieldDisplay();

        /**
         * Set the project field display mode
         */
        @Mutator(PROJECT_FIELD_DISPLAY)
        void setProjectFieldDisplay(FieldDisplayModeAO projectFieldDisplay);

        /**
         * Get the project field display mode
         *
         * @return project field display mode
         */
        @Accessor(PROJECT_FIELD_DISPLAY)
        FieldDisplayModeAO getProjectFieldDisplay();

        /**
         * Set the issue type field display mode
         */
        @Mutator(ISSUE_TYPE_FIELD_DISPLAY)
        void setIssueTypeFieldDisplay(FieldDisplayModeAO issueTypeFieldDisplay);

        /**
         * Get the issue type field display mode
         *
         * @return issue type field display mode
         */
        @Accessor(ISSUE_TYPE_FIELD_DISPLAY)
        FieldDisplayModeAO getIssueTypeFieldDisplay();

        /**
         * Set the link field display mode
         */
        @Mutator(LINK_FIELD_DISPLAY)
        void setLinkFieldDisplay(FieldDisplayModeAO linkFieldDisplay);

        /**
         * Get the link field display mode
         *
         * @return link field display mode
         */
        @Accessor(LINK_FIELD_DISPLAY)
        FieldDisplayModeAO getLinkFieldDisplay();

        /**
         * Get the watchers
         */
        @OneToMany
        JiraTargetWatchersAO[] getWatchers();

        /**
         * Get the parent fields to update
         */
        @OneToMany
        JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();
    }

    /**
     * This is the supertype of JiraTargetAO and ConfluenceTargetAO, each stored in its own table.
     * OperationAO.getOperationTarget can therefore return either kind, and callers must check the
     * concrete type.
     */
    @Polymorphic
    public interface OperationTargetAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        /**
         * This is the real column behind PARENT_OPERATION. Both target tables have it, so a lookup
         * by operation id has to be run against each of them.
         */
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        /**
         * Get the parent operation
         *
         * @return The parent Operation
         */
        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);
    }

    @Table("Permission")
    public interface PermissionDefinitionAO extends ExocetSchemaEntity {
        /**
         * This is the column behind PARENT_ACTIVATION_CONFIG.
         * ActivationConfigurationAO.getPermissionDefinitions reads permissions through it.
         */
        String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
        String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";

        String PERMISSION_TYPE = "PERMISSION_TYPE";
        /**
         * VALUE is plain text whose meaning depends on PERMISSION_TYPE, as listed on setValue. It
         * stays null for reporter and assignee, and holds an id for every other type.
         */
        String VALUE = "VALUE";

        /**
         * Get the parent activation configuration
         *
         * @return The parent activation configuration
         */
        @Accessor(PARENT_ACTIVATION_CONFIG)
        ActivationConfigurationAO getActivationConfiguration();

        /**
         * Set the parent activation configuration
         *
         * @param activationConfiguration the instance to set
         */
        @Mutator(PARENT_ACTIVATION_CONFIG)
        void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);

        /**
         * seter for field PERMISSION_TYPE.Possible values are:
         * reporter
         * assignee
         * project_lead
         * project_role
         * group
         * user
         * customfield_group
         * customfield_user
         *
         * @param permissionType the field's new value
         */
        @Mutator(PERMISSION_TYPE)
        void setPermissionType(PermissionTypeAO permissionType);

        /**
         * geter for field PERMISSION_TYPE
         *
         * @return the field's value
         */
        @NotNull
        @Accessor(PERMISSION_TYPE)
        PermissionTypeAO getPermissionType();

        /**
         * seter for field VALUE.Possible fields are:
         * reporter -> *null*
         * assignee -> *null*
         * project_lead -> *id of the project*
         * project_role -> *id of the role*
         * group -> *id of the group*
         * user -> *id of the user*
         * customfield_group -> *id of the customfield*
         * customfield_user -> *id of the customfield*
         *
         * @param value the field's new value
         */
        @Mutator(VALUE)
        void setValue(String value);

        /**
         * geter for field VALUE
         *
         * @return the field's value
         */
        @Accessor(VALUE)
        String getValue();
    }
    /**
     * The value is persisted in Permission.PERMISSION_TYPE, and existing rows refer to these
     * constants. Their names and order are part of the stored data. The lower-case names listed on
     * setPermissionType correspond to these constants.
     */
    public enum PermissionTypeAO {
        REPORTER,
        ASSIGNEE,
        PROJECT_LEAD,
        PROJECT_ROLE,
        GROUP,
        USER,
        CUSTOMFIELD_GROUP,
        CUSTOMFIELD_USER;
    }

    @Table("ActivationConfig")
    public interface ActivationConfigurationAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        /**
         * OperationAO.getActivationConfiguration finds this row through this column. The relation
         * is one-to-one, read from the operation side.
         */
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        String ACTIVE = "ACTIVE";
        String JQL = "JQL";
        /**
         * The match type is stored as plain text rather than as an enum. Nothing in the schema
         * limits it to the values listed on its setter.
         */
        String PERMISSIONS_MATCH_TYPE = "PERMISSIONS_MATCH_TYPE";

        /**
         * Get the parent operation
         *
         * @return The parent Operation
         */
        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        /**
         * geter for the active field
         *
         * @return the field's value
         */
        @Accessor(ACTIVE)
        boolean isActive();

        /**
         * seter for the active field
         *
         * @param isActive the field's new value
         */
        @Mutator(ACTIVE)
        void setIsActive(boolean isActive);

        /**
         * geter for the permissionsMatchType field
         *
         * @return the field's value
         */
        @Accessor(PERMISSIONS_MATCH_TYPE)
        String getPermissionsMatchType();

        /**
         * seter for the permissionsMatchType field.Possible values are
         * - ALL
         * - GROUP
         * - ANY
         * - ALL_EXCLUDING_REPORTER_AND_ASSIGNEE
         * - GROUP_EXCLUDING_REPORTER_AND_ASSIGNEE
         * - ANY_EXCLUDING_REPORTER_AND_ASSIGNEE
         *
         * @param permissionsMatchType the field's new value
         */
        @Mutator(PERMISSIONS_MATCH_TYPE)
        void setPermissionsMatchType(String permissionsMatchType);

        /**
         * geter for the jql field
         *
         * @return the field's value
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL)
        String getJql();

        /**
         * seter for the jql field
         *
         * @param jql the field's new value
         */
        @Mutator(JQL)
        void setJql(String jql);

        /**
         * Permissions are found through their PARENT_ACTIVATION_CONFIGID column, which points at
         * this configuration's ID.
         */
        @OneToMany
        PermissionDefinitionAO[] getPermissionDefinitions();

    }

    /**
     * Define user friendly label entity
     */
    @Table("LabelDefinition")
    public interface LabelDefinitionAO extends ExocetSchemaEntity {
        /**
         * LOCALE is NotNull and capped at 10 characters; "en_US", for example, uses 5. NAME is
         * NotNull and capped at 150 characters.
         */
        String LOCALE = "LOCALE";
        String IS_DEFAULT = "IS_DEFAULT";
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        String PARENT_OPERATION = "PARENT_OPERATION";
        /**
         * This is the column behind PARENT_OPERATION. OperationAO.getLabelDefinitions reads labels
         * through it.
         */
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        /**
         * Get the parent operation
         *
         * @return The parent Operation
         */
        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        /**
         * Set the locale
         *
         * @param locale the field's new value
         */
        @Mutator(LOCALE)
        void setLocale(String locale);

        /**
         * geter for field
         *
         * @return the field's value
         */
        @NotNull
        @Accessor(LOCALE)
        @StringLength(10)
        String getLocale();

        /**
         * seter for field
         *
         * @param name the field's new value
         */
        @Mutator(NAME)
        void setName(String name);

        /**
         * geter for field
         *
         * @return the field's value
         */
        @NotNull
        @StringLength(150)
        @Accessor(NAME)
        String getName();

        /**
         * seter for field
         *
         * @param description the field's new value
         */
        @Mutator(DESCRIPTION)
        void setDescription(String description);

        /**
         * getter for field
         *
         * @return the field's value
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(DESCRIPTION)
        String getDescription();

        /**
         * Set the label definition is default or not
         *
         * @param isDefault the field's new value
         */
        @Mutator(IS_DEFAULT)
        void setDefault(boolean isDefault);

        /**
         * Is the messages bundle is default for the operation
         *
         * @return the field's value
         */
        @Accessor(IS_DEFAULT)
        boolean isDefault();

    }

    /**
     * Operation entity related to an instance
     */
    @Table("Operation")
    public interface OperationAO extends OrderableEntity {
        /**
         * Operation rows own their label definitions, activation configuration and target only
         * through back references. LabelDefinition, ActivationConfig and both target tables each
         * carry a PARENT_OPERATIONID column pointing at this row's ID.
         */
        String NAME = "NAME";
        /**
         * REFERENCE_ID is NotNull, so every operation must carry one. NAME is NotNull with the
         * default 255-character length.
         */
        String REFERENCE_ID = "REFERENCE_ID";
        /**
         * WEIGHT is a primitive int column with no default.
         */
        String WEIGHT = "WEIGHT";
        String DISPLAY_OPERATION = "DISPLAY_OPERATION";
        String DISPLAY_BUTTON = "DISPLAY_BUTTON";

        /**
         * Get the reference id
         *
         * @return reference id
         */
        @NotNull
        @Accessor(REFERENCE_ID)
        Integer getReferenceId();

        /**
         * Set the reference id
         *
         * @param referenceId
         */
        @Mutator(REFERENCE_ID)
        void setReferenceId(Integer referenceId);

        /**
         * Get the operation name
         *
         * @return operation name
         */
        @NotNull
        @Accessor(NAME)
        String getName();

        /**
         * Set the operation name.
         *
         * @param name name
         */
        @Mutator(NAME)
        void setName(String name);

        /**
         * Get the operation weight
         *
         * @return operation weight
         */
        @Accessor(WEIGHT)
        int getWeight();

        /**
         * Set the operation weight
         *
         * @param weight operation weight
         */
        @Mutator(WEIGHT)
        void setWeight(int weight);

        /**
         * Get the operation label definitions
         *
         * @return The operation friendly label definitions
         */
        @OneToMany
        LabelDefinitionAO[] getLabelDefinitions();

        /**
         * Get activation config
         *
         * @return The activation config
         */
        @OneToOne
        ActivationConfigurationAO getActivationConfiguration();

        /**
         * Seter for field
         *
         * @param displayInIssueOperation yes/no display the operation in dropdown
         */
        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean displayInIssueOperation);

        /**
         * geter for field
         *
         * @return field's value
         */
        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();

        /**
         * Seter for field
         *
         * @param displayInButton yes/no display the operation as button
         */
        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean displayInButton);

        /**
         * geter for field
         *
         * @return field's value
         */
        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();

        /**
         * Get the operation target
         *
         * @return operation target
         */
        @OneToOne
        OperationTargetAO getOperationTarget();
    }

    /**
     * <li>menuOperationsLimit: Number of operations displayed in “menu” before transitioning to drop-down button</li>
     * <li>panelOperationsLimit: Number of operations displayed in “web panel” before transitioning to drop-down button</li>
     * <li>panelDisplayLimit: Number of issues displayed in “data panels” before activating pagination</li>
     */
    @Table("OperationConfig")
    public interface OperationsConfigurationAO extends ExocetSchemaEntity {
        String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
        String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
        String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";

        /**
         * Integer rather than int, so a limit that was never set reads back as null instead of 0.
         * Callers can then tell "unset" from an explicit zero.
         */
        @Accessor(MENU_OPERATIONS_LIMIT)
        Integer getMenuOperationsLimit();

        @Mutator(MENU_OPERATIONS_LIMIT)
        void setMenuOperationsLimit(Integer menuOperationsLimit);

        @Accessor(PANEL_OPERATIONS_LIMIT)
        Integer getPanelOperationsLimit();

        @Mutator(PANEL_OPERATIONS_LIMIT)
        void setPanelOperationsLimit(Integer panelOperationsLimit);

        @Accessor(PANEL_DISPLAY_LIMIT)
        Integer getPanelDisplayLimit();

        @Mutator(PANEL_DISPLAY_LIMIT)
        void setPanelDisplayLimit(Integer panelDisplayLimit);
    }

    /**
     * Orderable entity is a position field
     */
    @Polymorphic
    public interface OrderableEntity extends ExocetSchemaEntity {
        /**
         * Every orderable table (DataPanel, Synchronisation, Operation) gets a NOT NULL POS
         * column. The score and column tables are not orderable entities; they keep their own
         * SCORE_POS and COLUMN_POS columns, which default to 0.
         */
        String POSITION = "POS";

        /**
         * Get the position
         *
         * @return position
         */
        @NotNull
        @Accessor(POSITION)
        int getPosition();

        /**
         * Set the position
         *
         * @param position
         */
        @Mutator(POSITION)
        void setPosition(int position);
    }

    /**
     * This is the root of every entity in this class. Each table gets an int primary key column
     * named ID, and the reference columns such as PANELID, MAPPINGID and PARENT_OPERATIONID hold
     * this value.
     */
    @Polymorphic
    public interface ExocetSchemaEntity extends RawEntity<Integer> {
        /**
         * NotNull together with AutoIncrement means the database assigns the key on insert. No
         * mutator is declared, so callers never set it.
         */
        @NotNull
        @AutoIncrement
        @PrimaryKey(value = "ID")
        int getDatabaseID();
    }

}
