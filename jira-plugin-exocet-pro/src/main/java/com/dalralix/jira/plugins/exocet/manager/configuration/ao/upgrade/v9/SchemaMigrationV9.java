/*
 * Declares the Active Objects entity interfaces and value enums that make up one fixed shape of
 * the plugin's configuration tables. Active Objects builds each table from an interface: @Table
 * names it, each @Accessor/@Mutator pair binds a getter and setter to the column named by the
 * string constant, and @NotNull, @Default and @StringLength shape that column. Child entities hold
 * a reference to their parent, and the parent's @OneToMany or @OneToOne method is filled by
 * finding child rows that point back at it. Data panels own columns and scores, operations own
 * labels, an activation config with permissions, and a polymorphic Jira or Confluence target, and
 * field mapping definitions are shared by synchronisations, Jira targets and field mappings. Every
 * entity gets its auto-increment ID from ExocetSchemaEntity, and the ordered ones also get a POS
 * column from OrderableEntity.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v9;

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
 * Active Objects entity definitions as used by the version 9 schema migration.
 */
public class SchemaMigrationV9 {
    /**
     * Type of each PermissionDefinitionAO row, held in its NOT NULL PERMISSION_TYPE column, so
     * every permission row must carry one of these constants.
     */
    public enum PermissionTypeAO { REPORTER,ASSIGNEE,PROJECT_LEAD,PROJECT_ROLE,GROUP,USER, CUSTOMFIELD_GROUP, CUSTOMFIELD_USER }
    /**
     * Shared by the LINK_DIRECTION columns of JiraTargetAO and SynchronisationAO; both columns are
     * nullable, so a row may have no direction at all.
     */
    public enum LinkDirectionAO { INWARD,OUTWARD }
    /**
     * Value of JiraTargetAO.PROJECT_SELECTION_MODE; the column is nullable and has no default, so
     * rows created without it read back as null.
     */
    public enum ProjectSelectionModeAO { CURRENT_PROJECT, DEFINED, EMPTY }
    /**
     * Used by five display columns: project, issue type and link on JiraTargetAO, and space and
     * parent page on ConfluenceTargetAO.
     */
    public enum FieldDisplayModeAO { EDITABLE,READONLY }
    /**
     * Value of ConfluenceTargetAO.PARENT_PAGE_MODE, which sits beside the PARENT_PAGE_ID and
     * NFEED_FIELD columns on the same row.
     */
    public enum ParentPageAO { PAGE, NFEED }
    /**
     * Value of SynchronisationAO.COMMENT_VISIBILITY; the same table also keeps the separate
     * boolean SYNC_ONLY_PUBLIC_COMMENTS.
     */
    public enum CommentVisibilitySyncModeAO { AUTHOR, PUBLIC, PRIVATE }
    /**
     * Value of SynchronisationAO.ATTACHMENT_SYNC_MODE, a nullable column with no default.
     */
    public enum AttachmentSyncModeAO { ALL, ON_ADD, ON_DELETE, NONE }
    /**
     * Shared by the TITLE_MODE and BODY_MODE columns of PageMappingDefinitionAO, so title and body
     * each pick their mode independently.
     */
    public enum MappingModeAO { TEXT, FIELD, PAGE }

    @Preload
    @Table("AO_CONF_PANEL_COLUMN")
    public interface ConfluenceDataPanelColumnAO extends ExocetSchemaEntity {

        static final String FIELD_ID = "FIELD_ID";
        static final String COLUMN_POS = "COLUMN_POS";
        static final String LINK = "LINK";
        static final String LINKABLE = "LINKABLE";
        /**
         * Name of the reference to the owning panel; ConfluenceDataPanelAO.getColumns finds this
         * panel's columns through it.
         */
        String PANEL = "PANEL";
        /**
         * Spells the database column behind PANEL: the relationship name with ID appended, which
         * is the name a raw query or where clause has to use.
         */
        String PANEL_ID = "PANELID";
        String OVERRIDE_COLUMN_NAME = "OVERRIDE_COLUMN_NAME";
        String COLUMN_NAME = "COLUMN_NAME";

        /**
         * Constraints placed on the accessor apply to the whole FIELD_ID column, so the
         * unannotated setter still writes into a NOT NULL column of at most 50 characters;
         * creating a row without it fails.
         */
        @StringLength(50)
        @Accessor(FIELD_ID)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        /**
         * The default of 0 means rows created without a position all share 0, so their order among
         * themselves is not fixed by this column.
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

        @Accessor(OVERRIDE_COLUMN_NAME)
        boolean isOverrideColumnName();
        @Mutator(OVERRIDE_COLUMN_NAME)
        @Default("false")
        void setOverrideColumnName(boolean overrideColumnName);

        /**
         * COLUMN_NAME is nullable and has no length annotation, so it gets the Active Objects
         * default string column.
         */
        @Accessor(COLUMN_NAME)
        String getColumnName();
        @Mutator(COLUMN_NAME)
        void setColumnName(String columnName);

        /**
         * The NOT NULL reference means a column row cannot be created without its panel; this is
         * the link that getColumns follows back.
         */
        @Accessor(PANEL)
        @NotNull
        ConfluenceDataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(ConfluenceDataPanelAO dataPanel);

    }

    /**
     * Data panel definition in AO_CONF_DATA_PANEL. Extending OrderableEntity adds the NOT NULL POS
     * column to this table, so each panel must be given a position when created. Its columns are
     * found through ConfluenceDataPanelColumnAO.PANEL.
     */
    @Preload
    @Table("AO_CONF_DATA_PANEL")
    public interface ConfluenceDataPanelAO extends OrderableEntity {
        String INSTANCE_ID = "INSTANCE_ID";
        String TITLE = "TITLE";
        String CQL_SELECTOR = "CQL_SELECTOR";
        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        String LOCATION = "LOCATION";
        String SHOW_IN_ISSUE = "SHOW_IN_ISSUE";
        String SHOW_IN_JSD = "SHOW_IN_JSD";
        String SHOW_IN_AGILE = "SHOW_IN_AGILE";
        String SHOW_HEADERS = "SHOW_HEADERS";
        String LABELS = "LABELS";

        /**
         * INSTANCE_ID has no length or null constraint here, unlike TITLE, so it is an optional
         * default-length string.
         */
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();


        @StringLength(450)
        @Accessor(TITLE)
        @NotNull
        String getTitle();
        @Mutator(TITLE)
        void setTitle(String title);


        /**
         * UNLIMITED turns LABELS into a large text column rather than a VARCHAR, so there is no
         * length cap on what the setter stores.
         */
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        @Accessor(LOCATION)
        String getLocation();
        /**
         * Length and default sit on the setter; new rows start with LOCATION set to
         * issue-view-left unless a value is given.
         */
        @StringLength(450)
        @Default("issue-view-left")
        @Mutator(LOCATION)
        void setLocation(String location);


        @Accessor(SHOW_IN_ISSUE)
        boolean isShowInIssue();
        /**
         * Panels show in the issue view by default (true), while the JSD and agile flags below
         * default to false.
         */
        @Mutator(SHOW_IN_ISSUE)
        @Default("true")
        void setShowInIssue(boolean showInIssue);


        @Accessor(SHOW_IN_JSD)
        boolean isShowInJSD();
        @Mutator(SHOW_IN_JSD)
        @Default("false")
        void setShowInJSD(boolean showInJsd);


        @Accessor(SHOW_IN_AGILE)
        boolean isShowInAgile();
        @Mutator(SHOW_IN_AGILE)
        @Default("false")
        void setShowInAgile(boolean showInAgile);



        /**
         * Header display is on by default, since the column default is true.
         */
        @Accessor(SHOW_HEADERS)
        boolean isShowHeaders();
        @Mutator(SHOW_HEADERS)
        @Default("true")
        void setShowHeaders(boolean showHeaders);

        /**
         * The CQL selector and the JQL display criteria below are both unlimited-length text, so
         * long queries fit without being cut.
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(CQL_SELECTOR)
        String getCqlSelector();
        @Mutator(CQL_SELECTOR)
        void setCqlSelector(String cqlSelector);


        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_DISPLAY_CRITERIA)
        String getJqlDisplayCriteria();
        @Mutator(JQL_DISPLAY_CRITERIA)
        void setJqlDisplayCriteria(String jqlDisplayCriteria);


        /**
         * Active Objects fills this array with every ConfluenceDataPanelColumnAO whose PANEL
         * points at this panel; the order of the array is not tied to COLUMN_POS.
         */
        @OneToMany
        ConfluenceDataPanelColumnAO[] getColumns();
    }

    /**
     * A score entry belonging to a DataPanelAO, stored in AO_PANEL_SCORE and found by
     * DataPanelAO.getScores through its PANEL reference. It orders itself with its own SCORE_POS
     * column, which defaults to 0.
     */
    @Preload
    @Table("AO_PANEL_SCORE")
    public interface DataPanelScoreAO extends ExocetSchemaEntity {

        String FIELD_ID = "FIELD_ID";
        String LABEL = "LABEL";
        String SCORE_POS = "SCORE_POS";
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";

        /**
         * FIELD_ID is required and limited to 50 characters, the same as in both column tables.
         */
        @StringLength(50)
        @Accessor(FIELD_ID)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        /**
         * LABEL is required and may hold up to 450 characters.
         */
        @StringLength(450)
        @Accessor(LABEL)
        @NotNull
        String getLabel();
        @Mutator(LABEL)
        void setLabel(String label);

        @Accessor(SCORE_POS)
        @Default("0")
        int getPosition();
        @Mutator(SCORE_POS)
        void setPosition(int position);


        /**
         * value = PANEL is the long form of the same binding used elsewhere; PANEL_ID gives the
         * matching database column name.
         */
        @Accessor(value = PANEL)
        @NotNull
        DataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);

    }

    /**
     * One column of a DataPanelAO in AO_PANEL_COLUMN. It repeats the ConfluenceDataPanelColumnAO
     * layout and adds the FOOTER and FOOTER_LABEL columns; both tables use a column called PANEL,
     * but that does not clash because they are separate tables pointing at separate parent types.
     */
    @Preload
    @Table("AO_PANEL_COLUMN")
    public interface DataPanelColumnAO extends ExocetSchemaEntity {

        String FIELD_ID = "FIELD_ID";
        String COLUMN_POS = "COLUMN_POS";
        String LINK = "LINK";
        String LINKABLE = "LINKABLE";
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";
        String OVERRIDE_COLUMN_NAME = "OVERRIDE_COLUMN_NAME";
        String COLUMN_NAME = "COLUMN_NAME";
        String FOOTER = "FOOTER";
        String FOOTER_LABEL = "FOOTER_LABEL";

        @StringLength(50)
        @Accessor(FIELD_ID)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);


        /**
         * Defaults to 0 like the Confluence column position, so rows created without a value tie
         * at 0.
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


        @Accessor(OVERRIDE_COLUMN_NAME)
        boolean isOverrideColumnName();
        @Mutator(OVERRIDE_COLUMN_NAME)
        @Default("false")
        void setOverrideColumnName(boolean overrideColumnName);


        @Accessor(COLUMN_NAME)
        String getColumnName();
        @Mutator(COLUMN_NAME)
        void setColumnName(String columnName);


        /**
         * FOOTER and FOOTER_LABEL are nullable strings with no length annotation, so existing
         * columns without a footer just hold null.
         */
        @Accessor(FOOTER)
        String getFooter();
        @Mutator(FOOTER)
        void setFooter(String footer);


        @Accessor(FOOTER_LABEL)
        String getFooterLabel();
        @Mutator(FOOTER_LABEL)
        void setFooterLabel(String footerLabel);


        /**
         * Required link to the owning DataPanelAO; getColumns on the panel reads it in the other
         * direction.
         */
        @Accessor(PANEL)
        @NotNull
        DataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);

    }

    /**
     * Pairs an operation with a data panel by raw Integer ids in the DataPanelOperation table. The
     * ids are plain number columns, not entity references, so Active Objects declares no
     * relationship, cannot navigate them, and allows both to be null.
     */
    @Preload
    @Table("DataPanelOperation")
    public interface DataPanelOperationAssociationAO extends ExocetSchemaEntity {
        /**
         * Both constants double as the real column names, which is what queries on this table must
         * match.
         */
        public static final String OPERATION_ID = "OPERATIONID";
        public static final String DATAPANEL_ID = "DATAPANELID";

        @Mutator(OPERATION_ID)
        void setOperationId(Integer OperationId);

        @Accessor(OPERATION_ID)
        public Integer getOperationId();

        @Mutator(DATAPANEL_ID)
        void setDataPanelId(Integer DataPanelId);

        @Accessor(DATAPANEL_ID)
        public Integer getDataPanelId();

    }

    /**
     * Jira data panel definition in AO_DATA_PANEL, ordered by the POS column inherited from
     * OrderableEntity. It owns DataPanelColumnAO and DataPanelScoreAO rows, which point back
     * through their PANEL reference, and carries display flags, JQL criteria and the
     * link-new-issues settings.
     */
    @Preload
    @Table("AO_DATA_PANEL")
    public interface DataPanelAO extends OrderableEntity {

        String TITLE = "TITLE";
        String JQL_SELECTOR = "JQL_SELECTOR";
        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        String LOCATION = "LOCATION";
        /**
         * Second location column used for the JSD side, with its own default of jsd-right-column
         * set on the setter below.
         */
        public static final String LOCATION_JSD = "LOCATION_JSD";
        String SHOW_IN_ISSUE = "SHOW_IN_ISSUE";
        String SHOW_IN_JSD = "SHOW_IN_JSD";
        String SHOW_IN_AGILE = "SHOW_IN_AGILE";
        String SHOW_HEADERS = "SHOW_HEADERS";
        String SHOW_LINK_NEW_ISSUES = "SHOW_LINK_NEW_ISSUES";
        String LINK_NEW_ISSUES_ACTION_LABEL = "LINK_NEW_ISSUES_ACTION_LABEL";
        /**
         * The stored column is LINK_ISSUES_EMPTY_PANEL_TEXT, not the constant's name, so raw
         * queries and schema checks must use the string value.
         */
        String LINK_NEW_ISSUES_EMPTY_PANEL_TEXT = "LINK_ISSUES_EMPTY_PANEL_TEXT";
        String LABELS = "LABELS";
        String LINKTYPE_SELECTOR = "LINKTYPE_SELECTOR";
        String HIDE_LINKED_ISSUES = "HIDE_LINKED_ISSUES";
        String HIDE_SUB_TASKS = "HIDE_SUB_TASKS";
        String HIDE_ISSUES_IN_EPIC = "HIDE_ISSUES_IN_EPIC";

        @StringLength(450)
        @Accessor(TITLE)
        @NotNull
        String getTitle();
        @Mutator(TITLE)
        void setTitle(String title);


        /**
         * Labels are kept as one unlimited text value, not as rows of their own.
         */
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);


        @Accessor(SHOW_IN_ISSUE)
        boolean isShowInIssue();
        /**
         * Issue-view display defaults to true; JSD, agile and link-new-issues display default to
         * false.
         */
        @Mutator(SHOW_IN_ISSUE)
        @Default("true")
        void setShowInIssue(boolean showInIssue);


        @Accessor(SHOW_IN_JSD)
        boolean isShowInJSD();
        @Mutator(SHOW_IN_JSD)
        @Default("false")
        void setShowInJSD(boolean showInJsd);


        @Accessor(SHOW_IN_AGILE)
        boolean isShowInAgile();
        @Mutator(SHOW_IN_AGILE)
        @Default("false")
        void setShowInAgile(boolean showInAgile);


        @Accessor(SHOW_LINK_NEW_ISSUES)
        boolean isShowLinkNewIssues();
        @Mutator(SHOW_LINK_NEW_ISSUES)
        @Default("false")
        void setShowLinkNewIssues(boolean showLinkNewIssues);


        @Accessor(LINK_NEW_ISSUES_ACTION_LABEL)
        String getLinkNewIssuesActionLabel();
        /**
         * The unlimited length is set on the setter here; Active Objects applies it to the column
         * for both methods.
         */
        @StringLength(StringLength.UNLIMITED)
        @Mutator(LINK_NEW_ISSUES_ACTION_LABEL)
        void setLinkNewIssuesActionLabel(String linkNewIssuesActionLabel);


        @Accessor(LINK_NEW_ISSUES_EMPTY_PANEL_TEXT)
        String getLinkNewIssuesEmptyPanelText();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(LINK_NEW_ISSUES_EMPTY_PANEL_TEXT)
        void setLinkNewIssuesEmptyPanelText(String linkNewIssuesEmptyPanelText);


        /**
         * Defaults to issue-view-left, the same default as the Confluence data panel location.
         */
        @Accessor(LOCATION)
        String getLocation();
        @StringLength(450)
        @Default("issue-view-left")
        @Mutator(LOCATION)
        void setLocation(String location);


        @Accessor(LOCATION_JSD)
        String getLocationJSD();
        @StringLength(450)
        @Default("jsd-right-column")
        @Mutator(LOCATION_JSD)
        void setLocationJSD(String locationJSD);


        @Accessor(SHOW_HEADERS)
        boolean isShowHeaders();
        @Mutator(SHOW_HEADERS)
        @Default("true")
        void setShowHeaders(boolean showHeaders);

        /**
         * The getter is named getJqlIssueSelector, but it is bound to the JQL_SELECTOR column; the
         * binding comes from the annotation, not the method name.
         */
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_SELECTOR)
        String getJqlIssueSelector();
        @Mutator(JQL_SELECTOR)
        void setJqlIssueSelector(String jqlIssueSelector);

        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_DISPLAY_CRITERIA)
        String getJqlDisplayCriteria();
        @Mutator(JQL_DISPLAY_CRITERIA)
        void setJqlDisplayCriteria(String jqlDisplayCriteria);


        /**
         * Filled with all DataPanelColumnAO rows whose PANEL references this panel.
         */
        @OneToMany
        DataPanelColumnAO[] getColumns();

        /**
         * Filled with all DataPanelScoreAO rows whose PANEL references this panel; the ordering
         * comes from each score's SCORE_POS, not from this array.
         */
        @OneToMany
        DataPanelScoreAO[] getScores();


        /**
         * Link type selector is unlimited text; the setter's argument name does not affect which
         * column it writes.
         */
        @Accessor(LINKTYPE_SELECTOR)
        @StringLength(StringLength.UNLIMITED)
        String getLinkTypeSelector();
        @Mutator(LINKTYPE_SELECTOR)
        void setLinkTypeSelector(String linkTypeJql);


        /**
         * The three hide flags each default to false, so new panels hide nothing unless one is
         * set.
         */
        @Accessor(HIDE_LINKED_ISSUES)
        boolean isHideLinkedIssues();
        @Mutator(HIDE_LINKED_ISSUES)
        @Default("false")
        void setHideLinkedIssues(boolean hideLinkedIssues);


        @Accessor(HIDE_SUB_TASKS)
        boolean isHideSubTasks();
        @Mutator(HIDE_SUB_TASKS)
        @Default("false")
        void setHideSubTasks(boolean hideSubTasks);

        @Accessor(HIDE_ISSUES_IN_EPIC)
        boolean isHideIssuesInEpic();
        @Mutator(HIDE_ISSUES_IN_EPIC)
        @Default("false")
        void setHideIssuesInEpic(boolean hideIssuesInEpic);


    }

    @Table("OperationConfig")
    public interface OperationsConfigurationAO extends ExocetSchemaEntity {
        String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
        String MENU_CLONE_ENABLED = "MENU_CLONE_ENABLED";
        String MENU_CLONE_LABEL = "MENU_CLONE_LABEL";
        String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
        String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";

        @Accessor(MENU_OPERATIONS_LIMIT)
        Integer getMenuOperationsLimit();

        @Mutator(MENU_OPERATIONS_LIMIT)
        void setMenuOperationsLimit(Integer limit);

        /**
         * The column default of false comes from this setter annotation, which is placed before
         * the matching getter.
         */
        @Default("false")
        @Mutator(MENU_CLONE_ENABLED)
        void setMenuCloneEnabled(boolean enabled);

        @Accessor(MENU_CLONE_ENABLED)
        boolean isMenuCloneEnabled();

        /**
         * The clone label is a nullable default-length string with no default value.
         */
        @Accessor(MENU_CLONE_LABEL)
        String getMenuCloneLabel();

        @Mutator(MENU_CLONE_LABEL)
        void setMenuCloneLabel(String cloneLabel);

        @Accessor(PANEL_OPERATIONS_LIMIT)
        Integer getPanelOperationsLimit();

        @Mutator(PANEL_OPERATIONS_LIMIT)
        void setPanelOperationsLimit(Integer limit);

        @Accessor(PANEL_DISPLAY_LIMIT)
        Integer getPanelDisplayLimit();

        @Mutator(PANEL_DISPLAY_LIMIT)
        void setPanelDisplayLimit(Integer limit);

    }

    /**
     * An operation in the Operation table, ordered by the inherited POS column. It owns
     * LabelDefinitionAO rows, one ActivationConfigurationAO and one OperationTargetAO, each linked
     * by a PARENT_OPERATION reference on the child row.
     */
    @Table("Operation")
    public interface OperationAO extends OrderableEntity {
        String NAME = "NAME";
        public static final String REFERENCE_ID = "REFERENCE_ID";
        String WEIGHT = "WEIGHT";
        String DISPLAY_OPERATION = "DISPLAY_OPERATION";
        String DISPLAY_BUTTON = "DISPLAY_BUTTON";
        String LABELS = "LABELS";

        /**
         * REFERENCE_ID is a required Integer column; it is a plain number, not an entity
         * reference, so Active Objects does not follow it.
         */
        @NotNull
        @Accessor(REFERENCE_ID)
        Integer getReferenceId();
        @Mutator(REFERENCE_ID)
        void setReferenceId(Integer referenceId);

        /**
         * NAME is required and has no length annotation, so it uses the default string size.
         */
        @NotNull
        @Accessor(NAME)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        @Accessor(WEIGHT)
        int getWeight();
        @Mutator(WEIGHT)
        void setWeight(int weight);


        /**
         * Filled with the LabelDefinitionAO rows whose PARENT_OPERATION points at this operation.
         */
        @OneToMany
        LabelDefinitionAO[] getLabelDefinitions();


        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);


        /**
         * Active Objects finds the ActivationConfigurationAO whose PARENT_OPERATION points at this
         * operation; the link is stored only on the child side.
         */
        @OneToOne
        ActivationConfigurationAO getActivationConfiguration();


        /**
         * DISPLAY_OPERATION and DISPLAY_BUTTON have no defaults; the method names differ from the
         * column names, and the annotations decide the binding.
         */
        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean showInIssueOperation);
        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();

        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean showInIssueWebPanelButton);
        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();


        /**
         * Declared against the polymorphic OperationTargetAO; the shown subtypes are JiraTargetAO
         * and ConfluenceTargetAO, each with its own table and the PARENT_OPERATION column from the
         * parent interface.
         */
        @OneToOne
        OperationTargetAO getOperationTarget();

    }

    @Polymorphic
    public interface OperationTargetAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        /**
         * Database column behind PARENT_OPERATION, with ID appended, for use in queries on either
         * target table.
         */
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operationAO);

    }

    /**
     * Localized label of an operation in LabelDefinition, linked by PARENT_OPERATION. Nothing in
     * the schema limits how many rows of one operation carry IS_DEFAULT, or stops two rows sharing
     * a locale.
     */
    @Table("LabelDefinition")
    public interface LabelDefinitionAO extends ExocetSchemaEntity {
        String LOCALE = "LOCALE";
        String IS_DEFAULT = "IS_DEFAULT";
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operationAO);

        /**
         * LOCALE is required and at most 10 characters.
         */
        @NotNull
        @StringLength(10)
        @Accessor(LOCALE)
        String getLocale();
        @Mutator(LOCALE)
        void setLocale(String locale);

        /**
         * NAME is required and at most 150 characters; DESCRIPTION below is optional unlimited
         * text.
         */
        @NotNull
        @StringLength(150)
        @Accessor(NAME)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);

        @Accessor(IS_DEFAULT)
        boolean isDefault();
        @Mutator(IS_DEFAULT)
        void setDefault(boolean isDefault);

    }

    /**
     * Activation settings of an operation in ActivationConfig. It points at its operation through
     * PARENT_OPERATION, which OperationAO.getActivationConfiguration follows backwards, and owns
     * PermissionDefinitionAO rows through their PARENT_ACTIVATION_CONFIG reference.
     */
    @Table("ActivationConfig")
    public interface ActivationConfigurationAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        String ACTIVE = "ACTIVE";
        String JQL = "JQL";
        String PERMISSIONS_MATCH_TYPE = "PERMISSIONS_MATCH_TYPE";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operationAO);

        /**
         * The ACTIVE column has no default; the setter is named setIsActive, but the annotation
         * binds it to the same column as isActive.
         */
        @Accessor(ACTIVE)
        boolean isActive();

        @Mutator(ACTIVE)
        void setIsActive(boolean isActive);

        /**
         * Match type is stored as a free string, not an enum, so the schema does not restrict its
         * values.
         */
        @Accessor(PERMISSIONS_MATCH_TYPE)
        String getPermissionsMatchType();
        @Mutator(PERMISSIONS_MATCH_TYPE)
        void setPermissionsMatchType(String type);

        /**
         * JQL is unlimited text; the length annotation on the accessor also covers the setter.
         */
        @Accessor(JQL)
        @StringLength(StringLength.UNLIMITED)
        String getJql();

        @Mutator(JQL)
        void setJql(String jql);

        /**
         * Filled with the PermissionDefinitionAO rows whose PARENT_ACTIVATION_CONFIG references
         * this configuration.
         */
        @OneToMany
        PermissionDefinitionAO[] getPermissionDefinitions();
    }

    /**
     * One permission rule in the Permission table, tied to an ActivationConfigurationAO. Each row
     * pairs a required PermissionTypeAO with an optional string VALUE.
     */
    @Table("Permission")
    public interface PermissionDefinitionAO extends ExocetSchemaEntity {
        String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
        /**
         * Database column behind PARENT_ACTIVATION_CONFIG, formed by appending ID to the
         * relationship name.
         */
        String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
        String PERMISSION_TYPE = "PERMISSION_TYPE";
        String VALUE = "VALUE";

        @Accessor(PARENT_ACTIVATION_CONFIG)
        ActivationConfigurationAO getActivationConfiguration();

        @Mutator(PARENT_ACTIVATION_CONFIG)
        void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);

        @Accessor(PERMISSION_TYPE)
        @NotNull
        PermissionTypeAO getPermissionType();

        @Mutator(PERMISSION_TYPE)
        void setPermissionType(PermissionTypeAO permissionType);

        /**
         * VALUE is nullable, so the schema accepts permission rows that have a type but no value.
         */
        @Accessor(VALUE)
        String getValue();

        @Mutator(VALUE)
        void setValue(String value);
    }

    @Polymorphic
    public interface OrderableEntity extends ExocetSchemaEntity {
        /**
         * Constant and column value differ: the field is POSITION, and the column it names is POS.
         */
        String POSITION = "POS";

        @NotNull
        @Accessor(POSITION)
        int getPosition();
        @Mutator(POSITION)
        void setPosition(int position);

    }

    /**
     * Jira-side operation target in the JiraTarget table. It inherits the PARENT_OPERATION
     * reference from OperationTargetAO and references a FieldMappingDefinitionAO through MAPPING.
     * It owns JiraTargetWatchersAO and JiraTargetParentFieldToUpdateAO rows through their
     * PARENT_JIRA_TARGET reference.
     */
    @Table("JiraTarget")
    public interface JiraTargetAO extends OperationTargetAO {
        String INSTANCE_ID = "INSTANCE_ID";
        String PROJECT_ID = "PROJECT_ID";
        String CATEGORY_ID = "CATEGORY_ID";
        String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
        String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String FORCE_LINK_ACTION = "FORCE_LINK_ACTION";
        static final String MULTI_CREATION = "MULTI_CREATION";
        String MULTI_CREATION_TEMPLATE = "MULTI_CREATION_TEMPLATE";
        String MULTI_CREATION_SOURCE_ID = "MULTI_CREATION_SOURCE_ID";
        String MULTI_CREATION_TARGET_ID = "MULTI_CREATION_TARGET_ID";
        String HAS_LINK = "HAS_LINK";
        String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
        static final String WITHOUT_CREATION_SCREEN = "WITHOUT_CREATION_SCREEN";
        String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
        String COPY_COMMENTS = "COPY_COMMENTS";
        String COPY_CONFLUENCE_LINKS = "COPY_CONFLUENCE_LINKS";
        String COPY_ISSUE_LINKS = "COPY_ISSUE_LINKS";
        String COPY_ISSUE_LINK_TYPES = "COPY_ISSUE_LINK_TYPES";
        String MAPPING = "MAPPING";
        /**
         * Database column behind the MAPPING reference; FieldMappingDefinitionAO.getJiraTarget
         * reads it in the other direction.
         */
        String MAPPING_ID = "MAPPINGID";
        String PROJECT_FIELD_DISPLAY = "PROJECT_FIELD_DISPLAY";
        String ISSUE_TYPE_FIELD_DISPLAY = "ISSUE_TYPE_FIELD_DISPLAY";
        String LINK_FIELD_DISPLAY = "LINK_FIELD_DISPLAY";


        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * Filled with the JiraTargetWatchersAO rows whose PARENT_JIRA_TARGET points at this
         * target.
         */
        @OneToMany
        JiraTargetWatchersAO[] getWatchers();


        @Mutator(PROJECT_SELECTION_MODE)
        void setProjectSelectionMode(ProjectSelectionModeAO projectSelectionMode);

        @Accessor(PROJECT_SELECTION_MODE)
        ProjectSelectionModeAO getProjectSelectionMode();


        /**
         * Project, category and link ids are nullable Long columns, so any of them may be absent
         * on a row.
         */
        @Mutator(PROJECT_ID)
        void setProjectId( Long  projectId);

        @Accessor(PROJECT_ID)
        Long getProjectId();


        @Mutator(CATEGORY_ID)
        void setCategoryId(Long categoryId);

        @Accessor(CATEGORY_ID)
        Long getCategoryId();


        /**
         * The issue type id is held as a string, unlike the Long project, category and link ids.
         */
        @Mutator(ISSUE_TYPE_ID)
        void setIssueTypeId( String issueTypeId);

        @Accessor(ISSUE_TYPE_ID)
        String getIssueTypeId();


        @Mutator(LINK_ID)
        void setLinkId( Long  linkId);

        @Accessor(LINK_ID)
        Long getLinkId();


        @Mutator(LINK_DIRECTION)
        void setLinkDirection(LinkDirectionAO linkDirection);

        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();


        @Mutator(FORCE_LINK_ACTION)
        void setForceLinkAction(boolean forceLinkAction);

        @Accessor(FORCE_LINK_ACTION)
        boolean isForceLinkAction();


        /**
         * MULTI_CREATION and its template, source and target id columns are stored independently,
         * with no constraint linking them.
         */
        @Mutator(MULTI_CREATION)
        void setMultiCreation(boolean multiCreation);

        @Accessor(MULTI_CREATION)
        boolean isMultiCreation();


        @Mutator(MULTI_CREATION_TEMPLATE)
        void setMultiCreationTemplate(String multiCreationTemplate);

        @Accessor(MULTI_CREATION_TEMPLATE)
        String getMultiCreationTemplate();


        @Mutator(MULTI_CREATION_SOURCE_ID)
        void setMultiCreationSourceId(String multiCreationSourceId);

        @Accessor(MULTI_CREATION_SOURCE_ID)
        String getMultiCreationSourceId();


        @Mutator(MULTI_CREATION_TARGET_ID)
        void setMultiCreationTargetId( String multiCreationTargetId);

        @Accessor(MULTI_CREATION_TARGET_ID)
        String getMultiCreationTargetId();


        /**
         * Optional reference to a FieldMappingDefinitionAO; one definition may be referenced by
         * many targets.
         */
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);


        @Mutator(REDIRECT_TO_PARENT)
        void setRedirectToParent(boolean redirectToParent);

        @Accessor(REDIRECT_TO_PARENT)
        boolean isRedirectToParent();


        @Mutator(HAS_LINK)
        void setHasLink(boolean hasLink);

        @Accessor(HAS_LINK)
        boolean isHasLink();

        /**
         * Filled with the JiraTargetParentFieldToUpdateAO rows whose PARENT_JIRA_TARGET points at
         * this target.
         */
        @OneToMany
        JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();


        @Accessor(WITHOUT_CREATION_SCREEN)
        boolean isWithoutCreationScreen();
        @Mutator(WITHOUT_CREATION_SCREEN)
        void setWithoutCreationScreen(boolean withoutCreationScreen);

        @Mutator(COPY_ATTACHMENTS)
        void setCopyAttachments(boolean copyAttachments);
        @Accessor(COPY_ATTACHMENTS)
        boolean isCopyAttachments();

        @Mutator(COPY_COMMENTS)
        void setCopyComments(boolean copyComments);
        @Accessor(COPY_COMMENTS)
        boolean isCopyComments();

        @Mutator(COPY_CONFLUENCE_LINKS)
        void setCopyConfluenceLinks(boolean copyConfluenceLinks);
        @Accessor(COPY_CONFLUENCE_LINKS)
        boolean isCopyConfluenceLinks();

        @Mutator(COPY_ISSUE_LINKS)
        void setCopyIssueLinks(boolean copyIssueLinks);
        @Accessor(COPY_ISSUE_LINKS)
        boolean isCopyIssueLinks();


        /**
         * Link types to copy are kept in a single default-length string column.
         */
        @Accessor(COPY_ISSUE_LINK_TYPES)
        String getCopyIssueLinkTypes();
        @Mutator(COPY_ISSUE_LINK_TYPES)
        void setCopyIssueLinkTypes(String copyJiraLinkTypes);


        /**
         * The three display columns are nullable FieldDisplayModeAO values with no default.
         */
        @Mutator(PROJECT_FIELD_DISPLAY)
        void setProjectFieldDisplay(FieldDisplayModeAO projectFieldDisplay);
        @Accessor(PROJECT_FIELD_DISPLAY)
        FieldDisplayModeAO getProjectFieldDisplay();


        @Mutator(ISSUE_TYPE_FIELD_DISPLAY)
        void setIssueTypeFieldDisplay(FieldDisplayModeAO issueTypeFieldDisplay);
        @Accessor(ISSUE_TYPE_FIELD_DISPLAY)
        FieldDisplayModeAO getIssueTypeFieldDisplay();


        @Mutator(LINK_FIELD_DISPLAY)
        void setLinkFieldDisplay(FieldDisplayModeAO linkFieldDisplay);
        @Accessor(LINK_FIELD_DISPLAY)
        FieldDisplayModeAO getLinkFieldDisplay();




    }

    /**
     * One watcher of a JiraTargetAO, stored in JiraTargetWatcher and linked by PARENT_JIRA_TARGET.
     */
    @Table("JiraTargetWatcher")
    public interface JiraTargetWatchersAO extends ExocetSchemaEntity {
        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        String WATCHER = "WATCHER";

        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);


        @Mutator(WATCHER)
        @NotNull
        void setWatcher( String watcherJira);

        @Accessor(WATCHER)
        String getWatcher();
    }

    /**
     * A field/value pair attached to a JiraTargetAO in the UpdateParentField table, linked by
     * PARENT_JIRA_TARGET.
     */
    @Table("UpdateParentField")
    public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {


        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        String FIELD = "FIELD";
        String VALUE = "VALUE";

        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);


        /**
         * FIELD and VALUE are both NOT NULL columns; the constraint is placed on the setters and
         * applies to the column.
         */
        @Mutator(FIELD)
        @NotNull
        void setField( String field);

        @Accessor(FIELD)
        String getField();




        @Mutator(VALUE)
        @NotNull
        void setValue( String value);

        @Accessor(VALUE)
        String getValue();
    }

    /**
     * Confluence-side operation target in the ConfluenceTarget table. It inherits PARENT_OPERATION
     * from OperationTargetAO and references a PageMappingDefinitionAO through MAPPING, which
     * PageMappingDefinitionAO.getConfluenceTarget follows back.
     */
    @Table("ConfluenceTarget")
    public interface ConfluenceTargetAO extends OperationTargetAO {
        String INSTANCE_ID = "INSTANCE_ID";
        String PARENT_PAGE_MODE = "PARENT_PAGE_MODE";
        String NFEED_FIELD = "NFEED_FIELD";
        String SPACE = "SPACE";
        String PARENT_PAGE_ID = "PARENT_PAGE_ID";
        String SPACE_FIELD_DISPLAY = "SPACE_FIELD_DISPLAY";
        String PARENT_PAGE_FIELD_DISPLAY = "PARENT_PAGE_FIELD_DISPLAY";
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";
        String UPDATE_PAGE = "UPDATE_PAGE";
        /**
         * The stored column is NOTIF_WATCHERS, shorter than the constant's name.
         */
        String NOTIFY_WATCHERS = "NOTIF_WATCHERS";
        String UPDATE_COMMENT = "UPDATE_COMMENT";

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        @Accessor(PARENT_PAGE_MODE)
        ParentPageAO getParentPageMode();
        @Mutator(PARENT_PAGE_MODE)
        void setParentPageMode(ParentPageAO parentPageMode);


        @Accessor(NFEED_FIELD)
        String getNFeedField();
        @Mutator(NFEED_FIELD)
        void setNFeedField(String idNFeedField);


        @Mutator(SPACE)
        void setSpace(String space);
        @Accessor(SPACE)
        String getSpace();


        @Mutator(PARENT_PAGE_ID)
        void setParentPageId(Long parentPageId);
        @Accessor(PARENT_PAGE_ID)
        Long getParentPageId();


        @Mutator(SPACE_FIELD_DISPLAY)
        void setSpaceFieldDisplay(FieldDisplayModeAO spaceFieldDisplay);
        @Accessor(SPACE_FIELD_DISPLAY)
        FieldDisplayModeAO getSpaceFieldDisplay();


        @Mutator(PARENT_PAGE_FIELD_DISPLAY)
        void setParentPageFieldDisplay(FieldDisplayModeAO parentPageFieldDisplay);
        @Accessor(PARENT_PAGE_FIELD_DISPLAY)
        FieldDisplayModeAO getParentPageFieldDisplay();


        @Accessor(MAPPING)
        PageMappingDefinitionAO getPageMappingDefinition();
        @Mutator(MAPPING)
        void setPageMappingDefinition(PageMappingDefinitionAO pageMapping);


        @Mutator(UPDATE_PAGE)
        @Default("false")
        void setUpdatePage(boolean updatePage);
        @Accessor(UPDATE_PAGE)
        boolean getUpdatePage();


        /**
         * Like UPDATE_PAGE, notifying watchers defaults to false and is read through a
         * get-prefixed boolean accessor.
         */
        @Mutator(NOTIFY_WATCHERS)
        @Default("false")
        void setNotifyWatchers(boolean notifyWatchers);
        @Accessor(NOTIFY_WATCHERS)
        boolean getNotifyWatchers();


        /**
         * The update comment is an optional default-length string.
         */
        @Mutator(UPDATE_COMMENT)
        void setUpdateComment(String updateComment);
        @Accessor(UPDATE_COMMENT)
        String getUpdateComment();


    }

    /**
     * Page mapping definition in PageMappingDef, referenced from ConfluenceTargetAO.MAPPING. It
     * holds separate mode and content columns for the page title and the body, plus label and
     * attachment settings.
     */
    @Table("PageMappingDef")
    public interface PageMappingDefinitionAO extends ExocetSchemaEntity {

        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        public static final String INSTANCE_ID = "INSTANCE_ID";
        /**
         * The constants ending in _ID name columns, not id values: for example
         * TITLE_MAPPING_MODE_ID is the TITLE_MODE column and BODY_PAGE_ID is BODY_PAGE.
         */
        public static final String COPY_ISSUE_ATTACHMENTS = "ISSUE_ATT";
        public static final String LABEL_FIELD_MAPPINGS = "LABEL_FIELD_MAPPINGS";
        public static final String LABEL_FREE_MAPPINGS = "LABEL_FREE_MAPPINGS";
        public static final String TITLE_MAPPING_MODE_ID = "TITLE_MODE";
        public static final String TITLE_CONTENT_ID = "TITLE_CONTENT";
        public static final String TITLE_FIELD_ID = "TITLE_FIELD";
        public static final String BODY_MAPPING_MODE_ID = "BODY_MODE";
        public static final String BODY_CONTENT_ID = "BODY_CONTENT";
        public static final String BODY_FIELD_ID = "BODY_FIELD";
        public static final String BODY_PAGE_ID = "BODY_PAGE";
        public static final String REPLACEMENT_MACRO_ID = "REPLACEMENT_MACRO";
        public static final String LABELS = "LABELS";


        /**
         * NAME is required and up to 450 characters, wider than the 150 allowed in
         * FieldMappingDefinitionAO.
         */
        @Accessor(NAME)
        @NotNull
        @StringLength(450)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);


        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();


        @Mutator(LABEL_FIELD_MAPPINGS)
        void setLabelFieldMappings(String labelFieldMappings);
        @Accessor(LABEL_FIELD_MAPPINGS)
        String getLabelFieldMappings();


        @Mutator(LABEL_FREE_MAPPINGS)
        void setLabelFreeMappings(String labelFreeMappings);
        @Accessor(LABEL_FREE_MAPPINGS)
        String getLabelFreeMappings();


        /**
         * The ISSUE_ATT flag has no default and is read through a get-prefixed boolean accessor.
         */
        @Mutator(COPY_ISSUE_ATTACHMENTS)
        void setCopyIssueAttachments(boolean copyIssueAttachments);
        @Accessor(COPY_ISSUE_ATTACHMENTS)
        boolean getCopyIssueAttachments();


        /**
         * The title mode, content and field columns are all nullable, so the schema does not tie
         * which of them are filled to the chosen mode.
         */
        @Accessor(TITLE_MAPPING_MODE_ID)
        MappingModeAO getTitleMappingMode();
        @Mutator(TITLE_MAPPING_MODE_ID)
        void setTitleMappingMode(MappingModeAO mode);

        @Accessor(TITLE_CONTENT_ID)
        String getTitleContent();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(TITLE_CONTENT_ID)
        void setTitleContent(String title);

        @Accessor(TITLE_FIELD_ID)
        String getTitleFieldId();
        /**
         * The field id is capped at 100 characters on the setter, while the title content above is
         * unlimited.
         */
        @StringLength(100)
        @Mutator(TITLE_FIELD_ID)
        void setTitleFieldId(String field);


        /**
         * The body has one more column than the title, BODY_PAGE, each with its own length set on
         * the setter.
         */
        @Accessor(BODY_MAPPING_MODE_ID)
        MappingModeAO getBodyMappingMode();
        @Mutator(BODY_MAPPING_MODE_ID)
        void setBodyMappingMode(MappingModeAO mode);

        @Accessor(BODY_CONTENT_ID)
        String getBodyContent();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(BODY_CONTENT_ID)
        void setBodyContent(String body);

        @Accessor(BODY_FIELD_ID)
        String getBodyFieldId();
        @StringLength(100)
        @Mutator(BODY_FIELD_ID)
        void setBodyFieldId(String field);

        @Accessor(BODY_PAGE_ID)
        String getBodyPageId();
        @StringLength(100)
        @Mutator(BODY_PAGE_ID)
        void setBodyPageId(String page);


        @Accessor(REPLACEMENT_MACRO_ID)
        String getReplacementMacroName();
        /**
         * The replacement macro name may hold up to 450 characters.
         */
        @StringLength(450)
        @Mutator(REPLACEMENT_MACRO_ID)
        void setReplacementMacroName(String name);


        /**
         * Filled with every ConfluenceTargetAO whose MAPPING references this definition.
         */
        @OneToMany
        ConfluenceTargetAO[] getConfluenceTarget();

    }

    @Table("FMDefinition")
    public interface FieldMappingDefinitionAO extends ExocetSchemaEntity {
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        String INSTANCE_ID = "INSTANCE_ID";
        String LABELS = "LABELS";

        /**
         * NAME is required and at most 150 characters.
         */
        @Accessor(NAME)
        @NotNull
        @StringLength(150)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);


        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * Filled with the SynchronisationAO rows whose MAPPING points at this definition.
         */
        @OneToMany
        SynchronisationAO[] getSynchronisations();

        /**
         * Filled with the JiraTargetAO rows whose MAPPING points at this definition.
         */
        @OneToMany
        JiraTargetAO[] getJiraTarget();

        /**
         * Filled with the FieldMappingAO rows whose PARENT_MAPPING points here; FieldMappingAO is
         * polymorphic, with FieldToFieldMappingAO and AdvancedFieldMappingAO as its subtypes.
         */
        @OneToMany
        FieldMappingAO[] getFieldMappings();
    }

    /**
     * Synchronisation rule in the Synchronisation table, ordered by the inherited POS column. It
     * holds source and target JQL, link type and direction, comment and attachment options, and an
     * optional MAPPING reference to a FieldMappingDefinitionAO.
     */
    @Table("Synchronisation")
    public interface SynchronisationAO  extends OrderableEntity {

        String NAME = "NAME";
        String ACTIVE = "ACTIVE";
        String INSTANCE_ID = "INSTANCE_ID";
        String SOURCE_JQL = "SOURCE_JQL";
        String TARGET_JQL = "TARGET_JQL";
        String LINKTYPE_SELECTOR = "LINKTYPE_SELECTOR";
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String PROPAGATE = "PROPAGATE";
        String SYNC_COMMENTS = "SYNC_COMMENTS";
        String SYNC_ONLY_PUBLIC_COMMENTS = "SYNC_ONLY_PUBLIC_COMMENTS";
        String COMMENT_VISIBILITY = "COMMENT_VISIBILITY";
        String COMMENT_AUTHOR = "COMMENT_AUTHOR";
        String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";
        String ATTACHMENT_SYNC_MODE = "ATTACHMENT_SYNC_MODE";
        String LABELS = "LABELS";


        @Accessor(NAME)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        /**
         * ACTIVE has no default; its setter comes after LABELS further down.
         */
        @Accessor(ACTIVE)
        boolean isActive();


        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);


        @Mutator(ACTIVE)
        void setActive(boolean active);

        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();


        @Mutator(SOURCE_JQL)
        void setSourceJql(String sourceJql);

        /**
         * The unlimited length sits on the accessor, placed after the setter, and covers both.
         */
        @Accessor(SOURCE_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getSourceJql();


        @Mutator(TARGET_JQL)
        void setTargetJql(String targetJql);

        @Accessor(TARGET_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getTargetJql();

        @Accessor(LINKTYPE_SELECTOR)
        @StringLength(StringLength.UNLIMITED)
        String getLinkTypeSelector();
        @Mutator(LINKTYPE_SELECTOR)
        void setLinkTypeSelector(String linkTypeSelector);


        /**
         * The link id is a nullable Long and sits beside the LINKTYPE_SELECTOR text above.
         */
        @Mutator(LINK_ID)
        void setLinkId(Long linkId);

        @Accessor(LINK_ID)
        Long getLinkId();


        @Mutator(LINK_DIRECTION)
        void setLinkDirection(LinkDirectionAO linkDirection);

        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();

        /**
         * Optional reference to the shared FieldMappingDefinitionAO; getSynchronisations on the
         * definition reads it back.
         */
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);

        @Mutator(PROPAGATE)
        void setPropagate(boolean propagate);

        @Accessor(PROPAGATE)
        boolean isPropagate();

        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean syncComments);

        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        /**
         * SYNC_ONLY_PUBLIC_COMMENTS, COMMENT_VISIBILITY and COMMENT_AUTHOR are separate nullable
         * or default-less columns with no constraint between them.
         */
        @Mutator(SYNC_ONLY_PUBLIC_COMMENTS)
        void setSyncOnlyPublicComments(boolean syncOnlyPublicComments);

        @Accessor(SYNC_ONLY_PUBLIC_COMMENTS)
        boolean isSyncOnlyPublicComments();

        @Mutator(COMMENT_VISIBILITY)
        void setCommentVisibility(CommentVisibilitySyncModeAO commentVisibility);

        @Accessor(COMMENT_VISIBILITY)
        CommentVisibilitySyncModeAO getCommentVisibility();

        @Mutator(COMMENT_AUTHOR)
        void setCommentAuthor(String commentAuthor);

        @Accessor(COMMENT_AUTHOR)
        String getCommentAuthor();

        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean syncIssueType);

        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();

        /**
         * The attachment mode is a nullable AttachmentSyncModeAO with no default.
         */
        @Mutator(ATTACHMENT_SYNC_MODE)
        void setAttachmentSyncMode(AttachmentSyncModeAO attachmentSyncMode);

        @Accessor(ATTACHMENT_SYNC_MODE)
        AttachmentSyncModeAO getAttachmentSyncMode();


    }

    /**
     * Polymorphic base of a field mapping that belongs to a FieldMappingDefinitionAO through
     * PARENT_MAPPING. The shown subtypes, FieldToFieldMappingAO and AdvancedFieldMappingAO, each
     * declare their own table and inherit this reference and the required TARGET_FIELD_ID.
     */
    @Polymorphic
    @Table("FieldMapping")
    public interface FieldMappingAO extends ExocetSchemaEntity {

        String PARENT_MAPPING = "PARENT_MAPPING";
        /**
         * Database column behind PARENT_MAPPING, with ID appended, for raw queries on the subtype
         * tables.
         */
        String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
        String TARGET_FIELD_ID = "TARGET_FIELD_ID";

        @Accessor(PARENT_MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();
        @Mutator(PARENT_MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);


        /**
         * TARGET_FIELD_ID is required but has no length annotation, so it uses the default string
         * size.
         */
        @Accessor(TARGET_FIELD_ID)
        @NotNull
        String getTargetFieldId();
        @Mutator(TARGET_FIELD_ID)
        void setTargetFieldId(String targetFieldId);

    }

    /**
     * Field-to-field mapping in FTFMapping; it adds a required SOURCE_FIELD_ID next to the
     * inherited TARGET_FIELD_ID.
     */
    @Table("FTFMapping")
    public interface FieldToFieldMappingAO extends FieldMappingAO {

        String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";

        @Accessor(SOURCE_FIELD_ID)
        @NotNull
        String getSourceFieldId();

        @Mutator(SOURCE_FIELD_ID)
        void setSourceFieldId(String value);

    }

    /**
     * Mapping in AdvMapping whose content is a required unlimited-length text column rather than a
     * source field id.
     */
    @Table("AdvMapping")
    public interface AdvancedFieldMappingAO extends FieldMappingAO {

        String VELOCITY_CONTENT = "VELOCITY_CONTENT";
        @Accessor(VELOCITY_CONTENT)
        @NotNull
        @StringLength(StringLength.UNLIMITED)
        String getVelocityContent();

        @Mutator(VELOCITY_CONTENT)
        void setVelocityContent(String value);
    }

    /**
     * Root of every entity in this file, reached directly or through OrderableEntity,
     * OperationTargetAO or FieldMappingAO. RawEntity<Integer> fixes the key type to Integer, and
     * getDatabaseID binds the ID primary key column, which the database fills by auto-increment on
     * each create, so callers never set it.
     */
    @Polymorphic
    public interface ExocetSchemaEntity extends RawEntity<Integer> {
        @AutoIncrement
        @NotNull
        @PrimaryKey("ID")
        int getDatabaseID();
    }

}
