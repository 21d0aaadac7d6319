/*
 * Declares the plugin's Active Objects database schema: enums for stored choice values, and entity
 * interfaces whose annotated getters and setters map to table columns. Every entity inherits an
 * auto-increment integer ID from ExocetSchemaEntity, and types that are ordered inherit a POS
 * column from OrderableEntity. A child row links to its parent through a getter that returns the
 * parent's type, and the parent's @OneToMany or @OneToOne method resolves that link in reverse. An
 * operation owns its label definitions, one activation configuration and one polymorphic Jira or
 * Confluence target; targets point at mapping definitions, and data panels own their columns and
 * scores.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao;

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
 * Serves only as a namespace: it has no fields or methods of its own, and each nested interface
 * defines one table that refers to the others by their nested names.
 */
public class CurrentSchema {

    public static enum PermissionTypeAO {
        REPORTER,
        ASSIGNEE,
        PROJECT_LEAD,
        PROJECT_ROLE,
        GROUP,
        USER,
        CUSTOMFIELD_GROUP,
        CUSTOMFIELD_USER
    }

    public static enum LinkDirectionAO { INWARD, OUTWARD }
    /**
     * Backs JiraTargetAO.PROJECT_SELECTION_MODE; the project ID and category ID are separate
     * nullable columns stored alongside whichever mode is chosen.
     */
    public static enum ProjectSelectionModeAO { CURRENT_PROJECT, DEFINED, EMPTY }
    /**
     * Shared by four display columns: three in JiraTargetAO (project, issue type, link) and two in
     * ConfluenceTargetAO (space, parent page); none of them declares a default.
     */
    public static enum FieldDisplayModeAO { EDITABLE, READONLY }
    /**
     * Backs ConfluenceTargetAO.PARENT_PAGE_MODE; PARENT_PAGE_ID and NFEED_FIELD are separate
     * columns stored next to it.
     */
    public static enum ParentPageAO { PAGE, NFEED }
    /**
     * Backs SynchronisationAO.COMMENT_VISIBILITY, a nullable column that sits beside the separate
     * SYNC_ONLY_PUBLIC_COMMENTS boolean.
     */
    public static enum CommentVisibilitySyncModeAO {AUTHOR, PUBLIC, PRIVATE}
    /**
     * Backs SynchronisationAO.ATTACHMENT_SYNC_MODE; as with the other enums, changing the
     * constants affects rows already stored.
     */
    public static enum AttachmentSyncModeAO {ALL, ON_ADD, ON_DELETE, NONE}

    /**
     * Used twice by PageMappingDefinitionAO, once for the title and once for the body, each paired
     * with its own content and field columns; only the body also has a page column.
     */
    public static enum MappingModeAO { TEXT, FIELD, PAGE }

    @Preload
    @Table("AO_PANEL_SCORE")
    public static interface DataPanelScoreAO extends ExocetSchemaEntity {

        /**
         * Bounded to 50 characters and required, so an insert without a field ID fails at the
         * database.
         */
        String FIELD_ID = "FIELD_ID";
        @Accessor(FIELD_ID)
        @StringLength(50)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        String LABEL = "LABEL";
        @Accessor(LABEL)
        @StringLength(450)
        @NotNull
        String getLabel();
        @Mutator(LABEL)
        void setLabel(String label);

        /**
         * Has its own SCORE_POS column rather than the POS column of OrderableEntity, and this
         * type does not extend OrderableEntity, so code written against OrderableEntity cannot
         * order scores. With default 0, rows created without a position all tie at 0 until one is
         * set.
         */
        String SCORE_POS = "SCORE_POS";
        @Accessor(SCORE_POS)
        @Default("0")
        int getPosition();
        @Mutator(SCORE_POS)
        void setPosition(int position);

        /**
         * Required link to the owning panel; a score cannot be saved without one.
         * DataPanelAO.getScores relies on this getter returning DataPanelAO to find its children.
         */
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";
        @Accessor(PANEL)
        @NotNull
        DataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * Same column layout as DataPanelColumnAO minus the footer columns, but in its own table and
     * owned by a ConfluenceDataPanelAO instead of a DataPanelAO.
     */
    @Preload
    @Table("AO_CONF_PANEL_COLUMN")
    public static interface ConfluenceDataPanelColumnAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        @Accessor(FIELD_ID)
        @StringLength(50)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        /**
         * Same column name as in DataPanelColumnAO, but the two live in different tables, so
         * positions of Jira and Confluence columns are numbered independently.
         */
        String COLUMN_POS = "COLUMN_POS";
        @Accessor(COLUMN_POS)
        @Default("0")
        int getPosition();
        @Mutator(COLUMN_POS)
        void setPosition(int position);

        String LINK = "LINK";
        @Accessor(LINK)
        boolean isLink();
        @Mutator(LINK)
        void setLink(boolean link);

        String LINKABLE = "LINKABLE";
        @Accessor(LINKABLE)
        boolean isLinkable();
        @Mutator(LINKABLE)
        void setLinkable(boolean linkable);

        /**
         * The flag and COLUMN_NAME are independent columns; the schema does not tie one to the
         * other, so callers decide whether the stored name is applied. The false default is
         * declared on the mutator.
         */
        String OVERRIDE_COLUMN_NAME = "OVERRIDE_COLUMN_NAME";
        @Accessor(OVERRIDE_COLUMN_NAME)
        boolean isOverrideColumnName();
        @Default("false")
        @Mutator(OVERRIDE_COLUMN_NAME)
        void setOverrideColumnName(boolean overrideColumnName);

        String COLUMN_NAME = "COLUMN_NAME";
        @Accessor(COLUMN_NAME)
        String getColumnName();
        @Mutator(COLUMN_NAME)
        void setColumnName(String columnName);

        /**
         * Required link to the owning Confluence panel, used in reverse by
         * ConfluenceDataPanelAO.getColumns.
         */
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";
        @Accessor(PANEL)
        @NotNull
        ConfluenceDataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(ConfluenceDataPanelAO dataPanel);
    }

    @Preload
    @Table("AO_PANEL_COLUMN")
    public static interface DataPanelColumnAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        @Accessor(FIELD_ID)
        @StringLength(50)
        @NotNull
        String getFieldId();
        @Mutator(FIELD_ID)
        void setFieldId(String fieldId);

        String COLUMN_POS = "COLUMN_POS";
        @Accessor(COLUMN_POS)
        @Default("0")
        int getPosition();
        @Mutator(COLUMN_POS)
        void setPosition(int position);

        String LINK = "LINK";
        @Accessor(LINK)
        boolean isLink();
        @Mutator(LINK)
        void setLink(boolean link);

        String LINKABLE = "LINKABLE";
        @Accessor(LINKABLE)
        boolean isLinkable();
        @Mutator(LINKABLE)
        void setLinkable(boolean linkable);

        String OVERRIDE_COLUMN_NAME = "OVERRIDE_COLUMN_NAME";
        @Accessor(OVERRIDE_COLUMN_NAME)
        boolean isOverrideColumnName();
        @Default("false")
        @Mutator(OVERRIDE_COLUMN_NAME)
        void setOverrideColumnName(boolean overrideColumnName);

        String COLUMN_NAME = "COLUMN_NAME";
        @Accessor(COLUMN_NAME)
        String getColumnName();
        @Mutator(COLUMN_NAME)
        void setColumnName(String columnName);

        /**
         * FOOTER and FOOTER_LABEL are nullable strings with the library's default length, and they
         * are the only columns this type has beyond ConfluenceDataPanelColumnAO.
         */
        String FOOTER = "FOOTER";
        @Accessor(FOOTER)
        String getFooter();
        @Mutator(FOOTER)
        void setFooter(String footer);

        String FOOTER_LABEL = "FOOTER_LABEL";
        @Accessor(FOOTER_LABEL)
        String getFooterLabel();
        @Mutator(FOOTER_LABEL)
        void setFooterLabel(String footerLabel);

        /**
         * Required link to the owning DataPanelAO; DataPanelAO.getColumns resolves its columns
         * through this getter.
         */
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";
        @Accessor(PANEL)
        @NotNull
        DataPanelAO getDataPanel();
        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * A panel configuration keyed by an INSTANCE_ID string, ordered by the POS column inherited
     * from OrderableEntity. Its rows are selected with CQL_SELECTOR and shown subject to
     * JQL_DISPLAY_CRITERIA; both are unbounded text.
     */
    @Preload
    @Table("AO_CONF_DATA_PANEL")
    public static interface ConfluenceDataPanelAO extends OrderableEntity {
        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        String TITLE = "TITLE";
        @Accessor(TITLE)
        @StringLength(450)
        @NotNull
        String getTitle();
        @Mutator(TITLE)
        void setTitle(String title);

        String LABELS = "LABELS";
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        /**
         * Defaults to issue-view-left, limited to 450 characters; the length and default
         * annotations sit on the mutator instead of the accessor.
         */
        String LOCATION = "LOCATION";
        @Accessor(LOCATION)
        String getLocation();
        @StringLength(450)
        @Default("issue-view-left")
        @Mutator(LOCATION)
        void setLocation(String location);

        /**
         * Defaults across the four flags are: shown in issues (true), not in JSD (false), not in
         * Agile (false), and headers shown (true).
         */
        String SHOW_IN_ISSUE = "SHOW_IN_ISSUE";
        @Accessor(SHOW_IN_ISSUE)
        boolean isShowInIssue();
        @Mutator(SHOW_IN_ISSUE)
        @Default("true")
        void setShowInIssue(boolean showInIssue);

        String SHOW_IN_JSD = "SHOW_IN_JSD";
        @Accessor(SHOW_IN_JSD)
        boolean isShowInJSD();
        @Mutator(SHOW_IN_JSD)
        @Default("false")
        void setShowInJSD(boolean showInJSD);

        String SHOW_IN_AGILE = "SHOW_IN_AGILE";
        @Accessor(SHOW_IN_AGILE)
        boolean isShowInAgile();
        @Mutator(SHOW_IN_AGILE)
        @Default("false")
        void setShowInAgile(boolean showInAgile);

        String SHOW_HEADERS = "SHOW_HEADERS";
        @Accessor(SHOW_HEADERS)
        boolean isShowHeaders();
        @Mutator(SHOW_HEADERS)
        @Default("true")
        void setShowHeaders(boolean showHeaders);

        /**
         * Unbounded text, so arbitrarily long queries fit, but such a column is stored as large
         * text rather than a bounded string.
         */
        String CQL_SELECTOR = "CQL_SELECTOR";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(CQL_SELECTOR)
        String getCqlSelector();
        @Mutator(CQL_SELECTOR)
        void setCqlSelector(String cqlSelector);

        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_DISPLAY_CRITERIA)
        String getJqlDisplayCriteria();
        @Mutator(JQL_DISPLAY_CRITERIA)
        void setJqlDisplayCriteria(String jqlDisplayCriteria);

        /**
         * Resolved by Active Objects from ConfluenceDataPanelColumnAO.getDataPanel; each child
         * carries a COLUMN_POS value that callers can use for display order.
         */
        @OneToMany
        ConfluenceDataPanelColumnAO[] getColumns();
    }

    // Association table between Operation and DataPanel (for operation link to DataPanel config)
    @Preload
    @Table("DataPanelOperation")
    public static interface DataPanelOperationAssociationAO extends ExocetSchemaEntity {

        /**
         * Holds plain Integer IDs, not entity references, so no relationship method connects this
         * row to OperationAO or DataPanelAO. Lookups match these values against getDatabaseID of
         * the other entities by hand, and being boxed Integers, either may be null.
         */
        String OPERATION_ID = "OPERATIONID";
        @Mutator(OPERATION_ID)
        void setOperationId(Integer operationId);
        @Accessor(OPERATION_ID)
        Integer getOperationId();

        String DATAPANEL_ID = "DATAPANELID";
        @Mutator(DATAPANEL_ID)
        void setDataPanelId(Integer dataPanelId);
        @Accessor(DATAPANEL_ID)
        Integer getDataPanelId();

    }

    @Preload
    @Table("AO_DATA_PANEL")
    public static interface DataPanelAO extends OrderableEntity {

        String TITLE = "TITLE";
        @Accessor(TITLE)
        @StringLength(450)
        @NotNull
        String getTitle();
        @Mutator(TITLE)
        void setTitle(String title);

        String LABELS = "LABELS";
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        String SHOW_IN_ISSUE = "SHOW_IN_ISSUE";
        @Accessor(SHOW_IN_ISSUE)
        boolean isShowInIssue();
        @Mutator(SHOW_IN_ISSUE)
        @Default("true")
        void setShowInIssue(boolean showInIssue);

        String SHOW_IN_JSD = "SHOW_IN_JSD";
        @Accessor(SHOW_IN_JSD)
        boolean isShowInJSD();
        @Mutator(SHOW_IN_JSD)
        @Default("false")
        void setShowInJSD(boolean showInJSD);

        String SHOW_IN_AGILE = "SHOW_IN_AGILE";
        @Accessor(SHOW_IN_AGILE)
        boolean isShowInAgile();
        @Mutator(SHOW_IN_AGILE)
        @Default("false")
        void setShowInAgile(boolean showInAgile);

        /**
         * Together with LINK_NEW_ISSUES_ACTION_LABEL and the empty-panel text below, this flag
         * configures the panel's link-new-issues action; it defaults to false.
         */
        String SHOW_LINK_NEW_ISSUES = "SHOW_LINK_NEW_ISSUES";
        @Accessor(SHOW_LINK_NEW_ISSUES)
        boolean isShowLinkNewIssues();
        @Mutator(SHOW_LINK_NEW_ISSUES)
        @Default("false")
        void setShowLinkNewIssues(boolean showLinkNewIssues);

        String LINK_NEW_ISSUES_ACTION_LABEL = "LINK_NEW_ISSUES_ACTION_LABEL";
        @Accessor(LINK_NEW_ISSUES_ACTION_LABEL)
        String getLinkNewIssuesActionLabel();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(LINK_NEW_ISSUES_ACTION_LABEL)
        void setLinkNewIssuesActionLabel(String linkNewIssuesActionLabel);

        /**
         * The stored column is LINK_ISSUES_EMPTY_PANEL_TEXT, which differs from the constant's
         * name, so queries should use this constant and not a hand-written column name.
         */
        String LINK_NEW_ISSUES_EMPTY_PANEL_TEXT = "LINK_ISSUES_EMPTY_PANEL_TEXT";
        @Accessor(LINK_NEW_ISSUES_EMPTY_PANEL_TEXT)
        String getLinkNewIssuesEmptyPanelText();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(LINK_NEW_ISSUES_EMPTY_PANEL_TEXT)
        void setLinkNewIssuesEmptyPanelText(String linkNewIssuesEmptyPanelText);

        String LOCATION = "LOCATION";
        @Accessor(LOCATION)
        String getLocation();
        @StringLength(450)
        @Default("issue-view-left")
        @Mutator(LOCATION)
        void setLocation(String location);

        /**
         * A separate location column for the JSD view, defaulting to jsd-right-column, while
         * LOCATION defaults to issue-view-left; the two are stored and changed independently.
         */
        String LOCATION_JSD = "LOCATION_JSD";
        @Accessor(LOCATION_JSD)
        String getLocationJSD();
        @StringLength(450)
        @Default("jsd-right-column")
        @Mutator(LOCATION_JSD)
        void setLocationJSD(String location);

        String SHOW_HEADERS = "SHOW_HEADERS";
        @Accessor(SHOW_HEADERS)
        boolean isShowHeaders();
        @Mutator(SHOW_HEADERS)
        @Default("true")
        void setShowHeaders(boolean showHeaders);

        /**
         * The column is JQL_SELECTOR but the accessor names it getJqlIssueSelector, so look for
         * either name when searching for uses.
         */
        String JQL_SELECTOR = "JQL_SELECTOR";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_SELECTOR)
        String getJqlIssueSelector();
        @Mutator(JQL_SELECTOR)
        void setJqlIssueSelector(String jqlIssueSelector);

        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL_DISPLAY_CRITERIA)
        String getJqlDisplayCriteria();
        @Mutator(JQL_DISPLAY_CRITERIA)
        void setJqlDisplayCriteria(String jqlDisplayCriteria);

        /**
         * Both lists are resolved in reverse through the children's getDataPanel getters, which
         * return DataPanelAO; scores order by SCORE_POS and columns by COLUMN_POS.
         */
        @OneToMany
        DataPanelColumnAO[] getColumns();

        @OneToMany
        DataPanelScoreAO[] getScores();

        /**
         * Unbounded text, stored alongside the JQL selector; the schema places no format on it.
         */
        String LINKTYPE_SELECTOR = "LINKTYPE_SELECTOR";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(LINKTYPE_SELECTOR)
        String getLinkTypeSelector();
        @Mutator(LINKTYPE_SELECTOR)
        void setLinkTypeSelector(String linkTypeSelector);

        /**
         * All three hide flags default to false, so a newly created panel hides nothing.
         */
        String HIDE_LINKED_ISSUES = "HIDE_LINKED_ISSUES";
        @Accessor(HIDE_LINKED_ISSUES)
        boolean isHideLinkedIssues();
        @Mutator(HIDE_LINKED_ISSUES)
        @Default("false")
        void setHideLinkedIssues(boolean hideLinkedIssues);

        String HIDE_SUB_TASKS = "HIDE_SUB_TASKS";
        @Accessor(HIDE_SUB_TASKS)
        boolean isHideSubTasks();
        @Mutator(HIDE_SUB_TASKS)
        @Default("false")
        void setHideSubTasks(boolean hideSubTasks);

        String HIDE_ISSUES_IN_EPIC = "HIDE_ISSUES_IN_EPIC";
        @Accessor(HIDE_ISSUES_IN_EPIC)
        boolean isHideIssuesInEpic();
        @Mutator(HIDE_ISSUES_IN_EPIC)
        @Default("false")
        void setHideIssuesInEpic(boolean hideIssuesInEpic);

    }

    @Table("PageMappingDef")
    public static interface PageMappingDefinitionAO extends ExocetSchemaEntity {

        String NAME = "NAME";
        @Accessor(NAME)
        @NotNull
        @StringLength(450)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        String DESCRIPTION = "DESCRIPTION";
        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);

        String LABELS = "LABELS";
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * Two nullable strings with the library's default length; the schema puts no structure on
         * the mappings they hold.
         */
        String LABEL_FIELD_MAPPINGS = "LABEL_FIELD_MAPPINGS";
        @Mutator(LABEL_FIELD_MAPPINGS)
        void setLabelFieldMappings(String mappings);
        @Accessor(LABEL_FIELD_MAPPINGS)
        String getLabelFieldMappings();

        String LABEL_FREE_MAPPINGS = "LABEL_FREE_MAPPINGS";
        @Mutator(LABEL_FREE_MAPPINGS)
        void setLabelFreeMappings(String mappings);
        @Accessor(LABEL_FREE_MAPPINGS)
        String getLabelFreeMappings();

        /**
         * Stored in the ISSUE_ATT column, and read with a get-prefixed boolean accessor instead of
         * is-prefixed.
         */
        String COPY_ISSUE_ATTACHMENTS = "ISSUE_ATT";
        @Mutator(COPY_ISSUE_ATTACHMENTS)
        void setCopyIssueAttachments(boolean shareFields);
        @Accessor(COPY_ISSUE_ATTACHMENTS)
        boolean getCopyIssueAttachments();

        /**
         * Nullable enum; TITLE_CONTENT (unbounded) and TITLE_FIELD (100 characters) are stored
         * beside it whatever mode is set.
         */
        String TITLE_MAPPING_MODE_ID = "TITLE_MODE";
        @Accessor(TITLE_MAPPING_MODE_ID)
        MappingModeAO getTitleMappingMode();
        @Mutator(TITLE_MAPPING_MODE_ID)
        void setTitleMappingMode(MappingModeAO mode);

        String TITLE_CONTENT_ID = "TITLE_CONTENT";
        @Accessor(TITLE_CONTENT_ID)
        String getTitleContent();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(TITLE_CONTENT_ID)
        void setTitleContent(String content);

        String TITLE_FIELD_ID = "TITLE_FIELD";
        @Accessor(TITLE_FIELD_ID)
        String getTitleFieldId();
        @StringLength(100)
        @Mutator(TITLE_FIELD_ID)
        void setTitleFieldId(String field);

        /**
         * Same layout as the title trio plus BODY_PAGE; nothing in the schema clears the columns
         * that the chosen mode does not use.
         */
        String BODY_MAPPING_MODE_ID = "BODY_MODE";
        @Accessor(BODY_MAPPING_MODE_ID)
        MappingModeAO getBodyMappingMode();
        @Mutator(BODY_MAPPING_MODE_ID)
        void setBodyMappingMode(MappingModeAO mode);

        String BODY_CONTENT_ID = "BODY_CONTENT";
        @Accessor(BODY_CONTENT_ID)
        String getBodyContent();
        @StringLength(StringLength.UNLIMITED)
        @Mutator(BODY_CONTENT_ID)
        void setBodyContent(String content);

        String BODY_FIELD_ID = "BODY_FIELD";
        @Accessor(BODY_FIELD_ID)
        String getBodyFieldId();
        @StringLength(100)
        @Mutator(BODY_FIELD_ID)
        void setBodyFieldId(String field);

        String BODY_PAGE_ID = "BODY_PAGE";
        @Accessor(BODY_PAGE_ID)
        String getBodyPageId();
        @StringLength(100)
        @Mutator(BODY_PAGE_ID)
        void setBodyPageId(String page);

        /**
         * Stored in REPLACEMENT_MACRO and bounded to 450 characters.
         */
        String REPLACEMENT_MACRO_ID = "REPLACEMENT_MACRO";
        @Accessor(REPLACEMENT_MACRO_ID)
        String getReplacementMacroName();
        @StringLength(450)
        @Mutator(REPLACEMENT_MACRO_ID)
        void setReplacementMacroName(String macroName);

        /**
         * Resolved through ConfluenceTargetAO.getPageMappingDefinition, so several Confluence
         * targets can share one definition and all of them appear here.
         */
        @OneToMany
        ConfluenceTargetAO[] getConfluenceTarget();

    }

    /**
     * A subtype of the polymorphic FieldMappingAO stored in its own AdvMapping table; on top of
     * the inherited parent and target field, it adds required, unbounded VELOCITY_CONTENT text.
     */
    @Table("AdvMapping")
    public static interface AdvancedFieldMappingAO extends FieldMappingAO {

        String VELOCITY_CONTENT = "VELOCITY_CONTENT";
        @Accessor(VELOCITY_CONTENT)
        @StringLength(StringLength.UNLIMITED)
        @NotNull
        String getVelocityContent();
        @Mutator(VELOCITY_CONTENT)
        void setVelocityContent(String content);

    }

    /**
     * A subtype of FieldMappingAO in the FTFMapping table; its required SOURCE_FIELD_ID pairs with
     * the inherited required TARGET_FIELD_ID.
     */
    @Table("FTFMapping")
    public static interface FieldToFieldMappingAO extends FieldMappingAO {
        String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";
        @Accessor(SOURCE_FIELD_ID)
        @NotNull String getSourceFieldId();
        @Mutator(SOURCE_FIELD_ID)
        void setSourceFieldId(String fieldId);
    }

    /**
     * Polymorphic base of AdvancedFieldMappingAO and FieldToFieldMappingAO, so
     * FieldMappingDefinitionAO.getFieldMappings can return a mix of both subtypes, each loaded as
     * its concrete type.
     */
    @Polymorphic
    @Table("FieldMapping")
    public static interface FieldMappingAO extends ExocetSchemaEntity {

        String PARENT_MAPPING = "PARENT_MAPPING";
        String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
        @Accessor(PARENT_MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();
        @Mutator(PARENT_MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO parent);

        /**
         * Required in every subtype, since each inherits this accessor.
         */
        String TARGET_FIELD_ID = "TARGET_FIELD_ID";
        @Accessor(TARGET_FIELD_ID)
        @NotNull String getTargetFieldId();
        @Mutator(TARGET_FIELD_ID)
        void setTargetFieldId(String fieldId);

    }

    @Table("FMDefinition")
    public static interface FieldMappingDefinitionAO extends ExocetSchemaEntity {

        /**
         * Capped at 150 characters and required.
         */
        String NAME = "NAME";
        @Accessor(NAME)
        @NotNull
        @StringLength(150)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        String DESCRIPTION = "DESCRIPTION";
        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);

        String LABELS = "LABELS";
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * Each list is filled from the child type's getter that returns FieldMappingDefinitionAO;
         * deleting a definition does not by itself clear those references in the schema.
         */
        @OneToMany
        SynchronisationAO[] getSynchronisations();

        @OneToMany
        JiraTargetAO[] getJiraTarget();

        @OneToMany
        FieldMappingAO[] getFieldMappings();

    }

    /**
     * An ordered synchronisation rule (inherits POS). It pairs source and target JQL, optionally
     * uses a FieldMappingDefinitionAO, and carries comment and attachment settings. Its ACTIVE
     * setter is declared further down, apart from the accessor.
     */
    @Table("Synchronisation")
    public static interface SynchronisationAO extends OrderableEntity {
        String NAME = "NAME";
        @Accessor(NAME)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        /**
         * Accessor and mutator for ACTIVE are split by the LABELS pair; both use the ACTIVE
         * constant and so map to the same column.
         */
        String ACTIVE = "ACTIVE";
        @Accessor(ACTIVE)
        boolean isActive();

        String LABELS = "LABELS";
        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        @Mutator(ACTIVE)
        void setActive(boolean active);

        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        String SOURCE_JQL = "SOURCE_JQL";
        @Mutator(SOURCE_JQL)
        void setSourceJql(String sqs);
        @Accessor(SOURCE_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getSourceJql();

        String TARGET_JQL = "TARGET_JQL";
        @Mutator(TARGET_JQL)
        void setTargetJql(String jql);
        @Accessor(TARGET_JQL)
        @StringLength(StringLength.UNLIMITED)
        String getTargetJql();

        String LINKTYPE_SELECTOR = "LINKTYPE_SELECTOR";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(LINKTYPE_SELECTOR)
        String getLinkTypeSelector();
        @Mutator(LINKTYPE_SELECTOR)
        void setLinkTypeSelector(String linkTypeSelector);

        /**
         * Nullable reference, so a synchronisation may have no mapping definition;
         * FieldMappingDefinitionAO.getSynchronisations lists it in reverse.
         */
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();
        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO definition);

        String PROPAGATE = "PROPAGATE";
        @Mutator(PROPAGATE)
        void setPropagate(boolean propagate);
        @Accessor(PROPAGATE)
        boolean isPropagate();

        /**
         * SYNC_COMMENTS, SYNC_ONLY_PUBLIC_COMMENTS, COMMENT_VISIBILITY and COMMENT_AUTHOR are
         * independent columns; the schema does not enforce any combination of them.
         */
        String SYNC_COMMENTS = "SYNC_COMMENTS";
        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean syncComments);
        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        String SYNC_ONLY_PUBLIC_COMMENTS = "SYNC_ONLY_PUBLIC_COMMENTS";
        @Mutator(SYNC_ONLY_PUBLIC_COMMENTS)
        void setSyncOnlyPublicComments(boolean syncOnlyPublicComments);
        @Accessor(SYNC_ONLY_PUBLIC_COMMENTS)
        boolean isSyncOnlyPublicComments();

        String COMMENT_VISIBILITY = "COMMENT_VISIBILITY";
        @Mutator(COMMENT_VISIBILITY)
        void setCommentVisibility(CommentVisibilitySyncModeAO commentVisibility);
        @Accessor(COMMENT_VISIBILITY)
        CommentVisibilitySyncModeAO getCommentVisibility();

        String COMMENT_AUTHOR = "COMMENT_AUTHOR";
        @Mutator(COMMENT_AUTHOR)
        void setCommentAuthor(String commentAuthor);
        @Accessor(COMMENT_AUTHOR)
        String getCommentAuthor();

        String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean syncIssueType);
        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();

        String ATTACHMENT_SYNC_MODE = "ATTACHMENT_SYNC_MODE";
        @Mutator(ATTACHMENT_SYNC_MODE)
        void setAttachmentSyncMode(AttachmentSyncModeAO syncMode);
        @Accessor(ATTACHMENT_SYNC_MODE)
        AttachmentSyncModeAO getAttachmentSyncMode();


    }

    /**
     * The Confluence kind of OperationTargetAO, stored in ConfluenceTarget. It picks a space and a
     * parent page (by mode, page ID or the NFEED_FIELD string), uses a PageMappingDefinitionAO,
     * and controls page updates and watcher notification.
     */
    @Table("ConfluenceTarget")
    public static interface ConfluenceTargetAO extends OperationTargetAO {

        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        String PARENT_PAGE_MODE = "PARENT_PAGE_MODE";
        @Accessor(PARENT_PAGE_MODE)
        ParentPageAO getParentPageMode();
        @Mutator(PARENT_PAGE_MODE)
        void setParentPageMode(ParentPageAO parentPageMode);

        String NFEED_FIELD = "NFEED_FIELD";
        @Accessor(NFEED_FIELD)
        String getNFeedField();
        @Mutator(NFEED_FIELD)
        void setNFeedField(String nFeedField);

        String SPACE = "SPACE";
        @Mutator(SPACE)
        void setSpace(String space);
        @Accessor(SPACE)
        String getSpace();

        /**
         * Boxed Long, so null is a possible stored value.
         */
        String PARENT_PAGE_ID = "PARENT_PAGE_ID";
        @Mutator(PARENT_PAGE_ID)
        void setParentPageId(Long parentPageId);
        @Accessor(PARENT_PAGE_ID)
        Long getParentPageId();

        /**
         * Both display columns are nullable FieldDisplayModeAO values with no default.
         */
        String SPACE_FIELD_DISPLAY = "SPACE_FIELD_DISPLAY";
        @Mutator(SPACE_FIELD_DISPLAY)
        void setSpaceFieldDisplay(FieldDisplayModeAO spaceFieldDisplay);
        @Accessor(SPACE_FIELD_DISPLAY)
        FieldDisplayModeAO getSpaceFieldDisplay();

        String PARENT_PAGE_FIELD_DISPLAY = "PARENT_PAGE_FIELD_DISPLAY";
        @Mutator(PARENT_PAGE_FIELD_DISPLAY)
        void setParentPageFieldDisplay(FieldDisplayModeAO parentPageFieldDisplay);
        @Accessor(PARENT_PAGE_FIELD_DISPLAY)
        FieldDisplayModeAO getParentPageFieldDisplay();

        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";
        @Accessor(MAPPING)
        PageMappingDefinitionAO getPageMappingDefinition();
        @Mutator(MAPPING)
        void setPageMappingDefinition(PageMappingDefinitionAO definition);

        /**
         * Both flags default to false; note that the notify column is stored as NOTIF_WATCHERS.
         */
        String UPDATE_PAGE = "UPDATE_PAGE";
        @Mutator(UPDATE_PAGE)
        @Default("false")
        void setUpdatePage(boolean update);
        @Accessor(UPDATE_PAGE)
        boolean getUpdatePage();

        String NOTIFY_WATCHERS = "NOTIF_WATCHERS";
        @Mutator(NOTIFY_WATCHERS)
        @Default("false")
        void setNotifyWatchers(boolean key);
        @Accessor(NOTIFY_WATCHERS)
        boolean getNotifyWatchers();

        /**
         * Nullable string with the library's default length.
         */
        String UPDATE_COMMENT = "UPDATE_COMMENT";
        @Mutator(UPDATE_COMMENT)
        void setUpdateComment(String comment);
        @Accessor(UPDATE_COMMENT)
        String getUpdateComment();

    }

    /**
     * Field/value pairs owned by a JiraTargetAO and listed by its getParentFieldsToUpdate; stored
     * in UpdateParentField.
     */
    @Table("UpdateParentField")
    public static interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {

        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();
        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);

        String FIELD = "FIELD";
        @Mutator(FIELD)
        @NotNull
        void setField(String field);
        @Accessor(FIELD)
        String getField();

        String VALUE = "VALUE";
        @Mutator(VALUE)
        @NotNull
        void setValue(String value);
        @Accessor(VALUE)
        String getValue();

    }

    /**
     * One row per watcher string, owned by a JiraTargetAO and listed by its getWatchers; stored in
     * JiraTargetWatcher.
     */
    @Table("JiraTargetWatcher")
    public static interface JiraTargetWatchersAO extends ExocetSchemaEntity {

        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();
        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTarget);

        String WATCHER = "WATCHER";
        @Mutator(WATCHER)
        @NotNull
        void setWatcher(String watcher);
        @Accessor(WATCHER)
        String getWatcher();

    }

    /**
     * The Jira kind of OperationTargetAO, stored in JiraTarget. It chooses a project, issue type
     * and link, can create several issues from a template, copies attachments, comments and links,
     * and owns watcher and parent-field rows.
     */
    @Table("JiraTarget")
    public static interface JiraTargetAO extends OperationTargetAO {

        String INSTANCE_ID = "INSTANCE_ID";
        @Mutator(INSTANCE_ID)
        void setInstanceId(String instanceId);
        @Accessor(INSTANCE_ID)
        String getInstanceId();

        /**
         * PROJECT_ID is declared here beside the selection mode, but its accessor and mutator come
         * after the mode pair.
         */
        String PROJECT_ID = "PROJECT_ID";
        String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
        @Mutator(PROJECT_SELECTION_MODE)
        void setProjectSelectionMode(ProjectSelectionModeAO projectSelectionMode);
        @Accessor(PROJECT_SELECTION_MODE)
        ProjectSelectionModeAO getProjectSelectionMode();

        /**
         * Project and category IDs are boxed Long, so either may be null.
         */
        @Mutator(PROJECT_ID)
        void setProjectId(Long projectId);
        @Accessor(PROJECT_ID)
        Long getProjectId();

        String CATEGORY_ID = "CATEGORY_ID";
        @Mutator(CATEGORY_ID)
        void setCategoryId(Long categoryId);
        @Accessor(CATEGORY_ID)
        Long getCategoryId();

        String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
        @Mutator(ISSUE_TYPE_ID)
        void setIssueTypeId(String issueTypeId);
        @Accessor(ISSUE_TYPE_ID)
        String getIssueTypeId();

        /**
         * The link type ID is a boxed Long; the direction, forced-action and HAS_LINK flags are
         * separate columns stored with it.
         */
        String LINK_ID = "LINK_ID";
        @Mutator(LINK_ID)
        void setLinkId(Long projectId);
        @Accessor(LINK_ID)
        Long getLinkId();

        String LINK_DIRECTION = "LINK_DIRECTION";
        @Mutator(LINK_DIRECTION)
        void setLinkDirection(LinkDirectionAO linkDirection);
        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();

        String FORCE_LINK_ACTION = "FORCE_LINK_ACTION";
        @Mutator(FORCE_LINK_ACTION)
        void setForceLinkAction(boolean key);
        @Accessor(FORCE_LINK_ACTION)
        boolean isForceLinkAction();

        /**
         * MULTI_CREATION plus the template, source ID and target ID strings make up the
         * multi-creation settings; only the flag is a boolean, the rest are nullable strings.
         */
        String MULTI_CREATION = "MULTI_CREATION";
        @Mutator(MULTI_CREATION)
        void setMultiCreation(boolean key);
        @Accessor(MULTI_CREATION)
        boolean isMultiCreation();

        String MULTI_CREATION_TEMPLATE = "MULTI_CREATION_TEMPLATE";
        @Mutator(MULTI_CREATION_TEMPLATE)
        void setMultiCreationTemplate(String template);
        @Accessor(MULTI_CREATION_TEMPLATE)
        String getMultiCreationTemplate();

        String MULTI_CREATION_SOURCE_ID = "MULTI_CREATION_SOURCE_ID";
        @Mutator(MULTI_CREATION_SOURCE_ID)
        void setMultiCreationSourceId(String id);
        @Accessor(MULTI_CREATION_SOURCE_ID)
        String getMultiCreationSourceId();

        String MULTI_CREATION_TARGET_ID = "MULTI_CREATION_TARGET_ID";
        @Mutator(MULTI_CREATION_TARGET_ID)
        void setMultiCreationTargetId(String id);
        @Accessor(MULTI_CREATION_TARGET_ID)
        String getMultiCreationTargetId();

        /**
         * Nullable reference to a definition; FieldMappingDefinitionAO.getJiraTarget lists this
         * target in reverse.
         */
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();
        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO definition);

        String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
        @Mutator(REDIRECT_TO_PARENT)
        void setRedirectToParent(boolean redirectToParent);
        @Accessor(REDIRECT_TO_PARENT)
        boolean isRedirectToParent();

        String HAS_LINK = "HAS_LINK";
        @Mutator(HAS_LINK)
        void setHasLink(boolean hadLink);
        @Accessor(HAS_LINK)
        boolean isHasLink();

        String WITHOUT_CREATION_SCREEN = "WITHOUT_CREATION_SCREEN";
        @Accessor(WITHOUT_CREATION_SCREEN)
        boolean isWithoutCreationScreen();
        @Mutator(WITHOUT_CREATION_SCREEN)
        void setWithoutCreationScreen(boolean withoutCreationScreen);

        /**
         * Each copy flag is a plain boolean with no declared default.
         */
        String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
        @Mutator(COPY_ATTACHMENTS)
        void setCopyAttachments(boolean copyAttachments);
        @Accessor(COPY_ATTACHMENTS)
        boolean isCopyAttachments();

        String COPY_COMMENTS = "COPY_COMMENTS";
        @Mutator(COPY_COMMENTS)
        void setCopyComments(boolean copyComments);
        @Accessor(COPY_COMMENTS)
        boolean isCopyComments();

        String COPY_CONFLUENCE_LINKS = "COPY_CONFLUENCE_LINKS";
        @Mutator(COPY_CONFLUENCE_LINKS)
        void setCopyConfluenceLinks(boolean copyConfluenceLinks);
        @Accessor(COPY_CONFLUENCE_LINKS)
        boolean isCopyConfluenceLinks();

        String COPY_ISSUE_LINKS = "COPY_ISSUE_LINKS";
        @Mutator(COPY_ISSUE_LINKS)
        void setCopyIssueLinks(boolean copyIssueLinks);
        @Accessor(COPY_ISSUE_LINKS)
        boolean isCopyIssueLinks();

        /**
         * Stores link type IDs as one string; the schema places no format on it.
         */
        String COPY_ISSUE_LINK_TYPES = "COPY_ISSUE_LINK_TYPES";
        @Accessor(COPY_ISSUE_LINK_TYPES)
        String getCopyIssueLinkTypes();
        @Mutator(COPY_ISSUE_LINK_TYPES)
        void setCopyIssueLinkTypes(String typeIds);

        /**
         * Three nullable display modes, one each for project, issue type and link.
         */
        String PROJECT_FIELD_DISPLAY = "PROJECT_FIELD_DISPLAY";
        @Mutator(PROJECT_FIELD_DISPLAY)
        void setProjectFieldDisplay(FieldDisplayModeAO projectFieldDisplay);
        @Accessor(PROJECT_FIELD_DISPLAY)
        FieldDisplayModeAO getProjectFieldDisplay();

        String ISSUE_TYPE_FIELD_DISPLAY = "ISSUE_TYPE_FIELD_DISPLAY";
        @Mutator(ISSUE_TYPE_FIELD_DISPLAY)
        void setIssueTypeFieldDisplay(FieldDisplayModeAO issueTypeFieldDisplay);
        @Accessor(ISSUE_TYPE_FIELD_DISPLAY)
        FieldDisplayModeAO getIssueTypeFieldDisplay();

        String LINK_FIELD_DISPLAY = "LINK_FIELD_DISPLAY";
        @Mutator(LINK_FIELD_DISPLAY)
        void setLinkFieldDisplay(FieldDisplayModeAO linkFieldDisplay);
        @Accessor(LINK_FIELD_DISPLAY)
        FieldDisplayModeAO getLinkFieldDisplay();

        /**
         * Both lists are resolved through the children's getJiraTarget getters, which are
         * nullable, so orphan rows are possible and appear in neither list.
         */
        @OneToMany
        JiraTargetWatchersAO[] getWatchers();

        @OneToMany
        JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();

    }

    @Polymorphic
    public static interface OperationTargetAO extends ExocetSchemaEntity {

        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();
        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

    }

    /**
     * A single permission entry owned by an ActivationConfigurationAO and listed by its
     * getPermissionDefinitions. The type is required; VALUE is nullable.
     */
    @Table("Permission")
    public static interface PermissionDefinitionAO extends ExocetSchemaEntity {

        String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
        String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
        @Accessor(PARENT_ACTIVATION_CONFIG)
        ActivationConfigurationAO getActivationConfiguration();
        @Mutator(PARENT_ACTIVATION_CONFIG)
        void setActivationConfiguration(ActivationConfigurationAO config);

        String PERMISSION_TYPE = "PERMISSION_TYPE";
        @Accessor(PERMISSION_TYPE)
        @NotNull
        PermissionTypeAO getPermissionType();

        @Mutator(PERMISSION_TYPE)
        void setPermissionType(PermissionTypeAO type);

        String VALUE = "VALUE";
        @Accessor(VALUE)
        String getValue();
        @Mutator(VALUE)
        void setValue(String value);

    }

    /**
     * Activation settings for one operation, found through OperationAO.getActivationConfiguration.
     * It holds the active flag, a permissions match type string, a JQL filter and the permission
     * entries that belong to it.
     */
    @Table("ActivationConfig")
    public static interface ActivationConfigurationAO extends ExocetSchemaEntity {

        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        String ACTIVE = "ACTIVE";
        @Accessor(ACTIVE)
        boolean isActive();

        /**
         * The mutator is named setIsActive, not setActive, yet maps to the same ACTIVE column as
         * isActive.
         */
        @Mutator(ACTIVE)
        void setIsActive(boolean active);

        /**
         * Free string with the library's default length; the schema does not limit it to fixed
         * values.
         */
        String PERMISSIONS_MATCH_TYPE = "PERMISSIONS_MATCH_TYPE";
        @Accessor(PERMISSIONS_MATCH_TYPE)
        String getPermissionsMatchType();
        @Mutator(PERMISSIONS_MATCH_TYPE)
        void setPermissionsMatchType(String permissionsMatchType);

        String JQL = "JQL";
        @StringLength(StringLength.UNLIMITED)
        @Accessor(JQL)
        String getJql();

        @Mutator(JQL)
        void setJql(String jql);

        @OneToMany
        PermissionDefinitionAO[] getPermissionDefinitions();

    }

    /**
     * A per-locale name and description of an operation, listed by
     * OperationAO.getLabelDefinitions; IS_DEFAULT marks a row without the schema preventing
     * several defaults per operation.
     */
    @Table("LabelDefinition")
    public static interface LabelDefinitionAO extends ExocetSchemaEntity {

        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();
        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        /**
         * Ten characters at most and required.
         */
        String LOCALE = "LOCALE";
        @Accessor(LOCALE)
        @NotNull
        @StringLength(10)
        String getLocale();
        @Mutator(LOCALE)
        void setLocale(String locale);

        String NAME = "NAME";
        @Accessor(NAME)
        @NotNull
        @StringLength(150)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        String DESCRIPTION = "DESCRIPTION";
        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();
        @Mutator(DESCRIPTION)
        void setDescription(String description);

        String IS_DEFAULT = "IS_DEFAULT";
        @Accessor(IS_DEFAULT)
        boolean isDefault();
        @Mutator(IS_DEFAULT)
        void setDefault(boolean isDefault);

    }

    /**
     * An ordered operation (inherits POS) with a required reference ID and name, a weight and
     * labels. Its column constants are declared near the bottom; Java lets annotations refer to
     * interface constants declared later, so the order is legal.
     */
    @Table("Operation")
    public static interface OperationAO extends OrderableEntity {

        @NotNull
        @Accessor(REFERENCE_ID)
        Integer getReferenceId();
        @Mutator(REFERENCE_ID)
        void setReferenceId(Integer referenceId);

        @NotNull
        @Accessor(NAME)
        String getName();
        @Mutator(NAME)
        void setName(String name);

        /**
         * A plain int with no default, separate from the inherited POS column.
         */
        @Accessor(WEIGHT)
        int getWeight();
        @Mutator(WEIGHT)
        void setWeight(int weight);


        @OneToMany
        LabelDefinitionAO[] getLabelDefinitions();

        @Accessor(LABELS)
        @StringLength(StringLength.UNLIMITED)
        String getLabels();
        @Mutator(LABELS)
        void setLabels(String labels);

        /**
         * Resolved through ActivationConfigurationAO.getOperation; the schema itself does not stop
         * two configurations from pointing at the same operation.
         */
        @OneToOne
        ActivationConfigurationAO getActivationConfiguration();

        String DISPLAY_OPERATION = "DISPLAY_OPERATION";
        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean displayInIssueOperation);
        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();

        String DISPLAY_BUTTON = "DISPLAY_BUTTON";
        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean displayInIssueWebPanelButton);
        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();

        String REFERENCE_ID = "REFERENCE_ID";
        String NAME = "NAME";

        String WEIGHT = "WEIGHT";

        String LABELS = "LABELS";

        /**
         * Resolved through OperationTargetAO.getOperation, so the result is a JiraTargetAO or a
         * ConfluenceTargetAO depending on which table holds the row.
         */
        @OneToOne
        OperationTargetAO getOperationTarget();

    }

    /**
     * Global menu and panel settings. The three limits are boxed Integers with no default, so null
     * is a possible value that readers must handle; only the clone flag has a default (false).
     */
    @Table("OperationConfig")
    public static interface OperationsConfigurationAO extends ExocetSchemaEntity {

        String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
        @Accessor(MENU_OPERATIONS_LIMIT)
        Integer getMenuOperationsLimit();
        @Mutator(MENU_OPERATIONS_LIMIT)
        void setMenuOperationsLimit(Integer menuOperationsLimit);

        String MENU_CLONE_ENABLED = "MENU_CLONE_ENABLED";
        @Default("false")
        @Mutator(MENU_CLONE_ENABLED)
        void setMenuCloneEnabled(boolean cloneEnabled);
        @Accessor(MENU_CLONE_ENABLED)
        boolean isMenuCloneEnabled();

        String MENU_CLONE_LABEL= "MENU_CLONE_LABEL";
        @Accessor(MENU_CLONE_LABEL)
        String getMenuCloneLabel();
        @Mutator(MENU_CLONE_LABEL)
        void setMenuCloneLabel(String cloneLabel);

        String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
        @Accessor(PANEL_OPERATIONS_LIMIT)
        Integer getPanelOperationsLimit();
        @Mutator(PANEL_OPERATIONS_LIMIT)
        void setPanelOperationsLimit(Integer panelOperationsLimit);

        String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";
        @Accessor(PANEL_DISPLAY_LIMIT)
        Integer getPanelDisplayLimit();
        @Mutator(PANEL_DISPLAY_LIMIT)
        void setPanelDisplayLimit(Integer panelDisplayLimit);
    }

    //Custom Entities
    @Polymorphic
    public static interface OrderableEntity extends ExocetSchemaEntity {
        String POSITION = "POS";

        @NotNull
        @Accessor(POSITION)
        int getPosition();

        @Mutator(POSITION)
        void setPosition(int id);

    }

    /**
     * Root of every entity here: an auto-increment, non-null int primary key in column ID, which
     * getDatabaseID exposes and which the raw IDs in DataPanelOperationAssociationAO are matched
     * against.
     */
    @Polymorphic
    public static interface ExocetSchemaEntity extends RawEntity<Integer> {

        @NotNull
        @AutoIncrement
        @PrimaryKey("ID")
        int getDatabaseID();

    }

}
