/*
 * Turns data panel column settings into cell DTOs for HTML tables, for two sources. Local Jira
 * columns take their headers from an overriding column name, the Jira field name or the link-type
 * label, and their cells from DataPanelColumnService values for an issue. Confluence columns take
 * their headers from i18n labels per column type, and their cells from text extracted from a
 * ConfluencePageDetails. Each public method maps its column list one to one and in order, so
 * header and cell lists built from the same columns line up by index. Confluence dates go through
 * one shared parser, locked per use, and are reformatted for the logged-in user.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.jira.datetime.DateTimeFormatterFactory;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumnType;
import com.dalralix.jira.plugins.exocet.service.datapanel.CellValue;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelColumnService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceActionBy;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContentBody;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceLastUpdated;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.LabelsSearchResult;
import com.dalralix.jira.plugins.exocet.webpanel.view.ConfluenceDataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.LocalDataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOCellValueConverter {

    /**
     * Pseudo field id for the link-type column: when FieldManager resolves no field for this id,
     * the header uses the i18n link title instead of UNKNOWN_FIELD.
     */
    public final static String LINK_TYPE_ID = "exocet.linktype";

    private final FieldManager fieldManager;
    private final PermissionManager permissionManager;
    private final DataPanelColumnService dataPanelColumnService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final DateTimeFormatterFactory dateTimeFormatterFactory;
    /**
     * Single parser for ISO 8601 timestamps with milliseconds and an offset, where XXX accepts
     * forms such as "Z" or "+02:00". Every call on this component shares it, hence the lock in
     * getJiraFormattedDate.
     */
    private final SimpleDateFormat parser;

    @Autowired
    public DataPanelDTOCellValueConverter(@ComponentImport FieldManager fieldManager,
                                          @ComponentImport PermissionManager permissionManager,
                                          DataPanelColumnService dataPanelColumnService,
                                          @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                          DateTimeFormatterFactory dateTimeFormatterFactory) {
        this.fieldManager = fieldManager;
        this.permissionManager = permissionManager;
        this.dataPanelColumnService = dataPanelColumnService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.dateTimeFormatterFactory = dateTimeFormatterFactory;
        this.parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    /**
     * Builds one local cell, taking its value from DataPanelColumnService for the displayed issue
     * and its source issue, and its header name from the Jira field or UNKNOWN_FIELD. A null
     * column yields a null entry in the caller's list.
     */
    private DataPanelCellValueDTO convertToHtmlTableCellDTO(LocalJiraDataPanelColumn dataPanelColumn, Issue issue, Issue sourceIssue) {

        DataPanelCellValueDTO cellValueDTO = null;

        if (dataPanelColumn != null) {

            CellValue columnValue = dataPanelColumnService.getColumnValue(dataPanelColumn, issue, sourceIssue);
            Field field = null;
            if (dataPanelColumn.getFieldId() != null) {
                field = fieldManager.getField(dataPanelColumn.getFieldId());
            }
            String headerName = Constants.UNKNOWN_FIELD;
            if (field != null) {
                headerName = field.getName();
            }

            // A non-null multi-value list wins over the single value, so a column carrying both
            // shows the list.
            if (columnValue.getValues() != null) {
                cellValueDTO = new LocalDataPanelCellValueDTO(headerName, columnValue.getValues());
            } else {
                cellValueDTO = new LocalDataPanelCellValueDTO(headerName, columnValue.getValue());
            }

            // Link format is applied only when the column asks for it and the logged-in user may
            // browse the issue's project; users without that permission get plain text.
            if (dataPanelColumn.hasLinkFormat() &&
                    permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, jiraAuthenticationContext.getLoggedInUser())) {
                cellValueDTO.hasLinkFormat(true);
            }
        }
        return cellValueDTO;
    }

    /**
     * Header for a local column, carrying the header name as both its label and its value.
     */
    private DataPanelCellValueDTO convertToHtmlTableHeaderDTO(LocalJiraDataPanelColumn dataPanelColumn) {

        DataPanelCellValueDTO column = null;

        if (dataPanelColumn == null) {
            return column;
        }

        String headerName = Constants.UNKNOWN_FIELD;

        // Precedence: an overriding column name beats the Jira field name, which beats the
        // link-type label, and any other unresolved id gives UNKNOWN_FIELD. A null override name
        // becomes an empty string.
        if (!dataPanelColumn.isOverrideColumnName()) {
            Field field = null;
            if (dataPanelColumn.getFieldId() != null) {
                field = fieldManager.getField(dataPanelColumn.getFieldId());
            }

            if (field != null) {
                headerName = field.getName();
            } else if (LINK_TYPE_ID.equals(dataPanelColumn.getFieldId())) {
                headerName = getText("exocet.admin.datapanels.edit.content.columns.link.title");
            }
        } else {
            headerName = dataPanelColumn.getColumnName() == null ? "" : dataPanelColumn.getColumnName();
        }

        column = new LocalDataPanelCellValueDTO(headerName, headerName);
        if (dataPanelColumn.hasLinkFormat()) {
            column.hasLinkFormat(true);
        }
        return column;
    }

    /**
     * A null list gives an empty list; each entry, including a null column, maps to one DTO or a
     * null at the same index.
     */
    public List<DataPanelCellValueDTO> convertToHtmlTableHeadersDTO(List<LocalJiraDataPanelColumn> columnList) {
        List<DataPanelCellValueDTO> dtos = Lists.newArrayList();
        if (columnList == null) {
            return dtos;
        }

        for (LocalJiraDataPanelColumn column : columnList) {
            dtos.add(convertToHtmlTableHeaderDTO(column));
        }

        return dtos;
    }

    public List<DataPanelCellValueDTO> convertToHtmlTableCellDTO(List<LocalJiraDataPanelColumn> dataPanelColumns, Issue issue, Issue sourceIssue) {
        // Unlike the header methods, this returns null rather than an empty list when the column
        // list is null or empty, because the list is created only when the first column arrives.
        List<DataPanelCellValueDTO> dtos = null;
        if (dataPanelColumns != null) {

            for (LocalJiraDataPanelColumn column : dataPanelColumns) {
                if (dtos == null) {
                    dtos = new ArrayList<>();
                }
                dtos.add(convertToHtmlTableCellDTO(column, issue, sourceIssue));
            }
        }
        return dtos;
    }

    /**
     * Confluence headers return null for a null or empty column list, whereas the Confluence cell
     * method returns an empty list for a null one.
     */
    public List<DataPanelCellValueDTO> toHtmlTableHeadersDTO(List<ConfluenceDataPanelColumn> dataPanelColumns) {
        if (dataPanelColumns == null || dataPanelColumns.isEmpty()) {
            return null;
        }

        List<DataPanelCellValueDTO> dtos = Lists.newArrayList();

        for (ConfluenceDataPanelColumn dataPanelColumn : dataPanelColumns) {
            dtos.add(toHtmlTableHeaderDTO(dataPanelColumn));
        }

        return dtos;
    }

    private DataPanelCellValueDTO toHtmlTableHeaderDTO(ConfluenceDataPanelColumn dataPanelColumn) {
        if (dataPanelColumn == null) {
            return null;
        }

        // An override uses the configured column name unchanged, so a null name stays null here,
        // unlike the local header, which turns it into an empty string.
        if (dataPanelColumn.isOverrideColumnName()) {
            return new ConfluenceDataPanelCellValueDTO(dataPanelColumn.getFieldId(), dataPanelColumn.getColumnName());
        }

        return new ConfluenceDataPanelCellValueDTO(dataPanelColumn.getFieldId(), getLabelForConfluenceDataPanelColumn(dataPanelColumn));
    }

    /**
     * Maps each known Confluence column type to its i18n label; any type not listed gives
     * UNKNOWN_FIELD.
     */
    private String getLabelForConfluenceDataPanelColumn(ConfluenceDataPanelColumn dataPanelColumn) {
        switch (ConfluenceDataPanelColumnType.fromId(dataPanelColumn.getFieldId())) {
            case PAGE_BODY:
                return getText("exocet.admin.datapanels.confluence.column.page.body");
            case PAGE_TITLE:
                return getText("exocet.admin.datapanels.confluence.column.page.title");
            case PAGE_LABELS:
                return getText("exocet.admin.datapanels.confluence.column.page.labels");
            case PAGE_CONTENT_TYPE:
                return getText("exocet.admin.datapanels.confluence.column.page.content.type");
            case PAGE_CREATION_DATE:
                return getText("exocet.admin.datapanels.confluence.column.page.creation.date");
            case PAGE_CREATOR:
                return getText("exocet.admin.datapanels.confluence.column.page.creator");
            case PAGE_SPACE_NAME:
                return getText("exocet.admin.datapanels.confluence.column.page.space.name");
            case PAGE_PARENT_NAME:
                return getText("exocet.admin.datapanels.confluence.column.page.parent.name");
            case PAGE_UPDATE_DATE:
                return getText("exocet.admin.datapanels.confluence.column.page.updated.date");
            case PAGE_UPDATED_AUTHOR:
                return getText("exocet.admin.datapanels.confluence.column.page.updated.author");
            case PAGE_UPDATED_MESSAGE:
                return getText("exocet.admin.datapanels.confluence.column.page.updated.message");
            default:
                return Constants.UNKNOWN_FIELD;
        }
    }

    /**
     * Resolves a key through the authentication context's I18nHelper, so labels follow the
     * language of the user making the current request.
     */
    private String getText(String aKey) {
        return this.jiraAuthenticationContext.getI18nHelper().getText(aKey);
    }


    /**
     * Builds one cell per column, in order; a null column list gives an empty list, and a null
     * column gives an empty DTO at its index.
     */
    public List<DataPanelCellValueDTO> toHtmlTableCellDTO(List<ConfluenceDataPanelColumn> dataPanelColumns, ConfluencePageDetails confluencePageDetails, Issue sourceIssue) {
        List<DataPanelCellValueDTO> dtos = Lists.newArrayList();

        if (dataPanelColumns == null) {
            return dtos;
        }

        for (ConfluenceDataPanelColumn column : dataPanelColumns) {
            dtos.add(toHtmlTableCellDTO(column, confluencePageDetails, sourceIssue));
        }

        return dtos;
    }

    private DataPanelCellValueDTO toHtmlTableCellDTO(ConfluenceDataPanelColumn dataPanelColumn, ConfluencePageDetails confluencePageDetails, Issue sourceIssue) {

        DataPanelCellValueDTO column = new ConfluenceDataPanelCellValueDTO();

        if (dataPanelColumn == null) {
            return column;
        }

        // The cell carries the same field id as the header built for this column, and its value is
        // the text extracted from the page details for that field.
        column.setIdColumn(dataPanelColumn.getFieldId());
        column.setValue(getValueFromPageDetails(dataPanelColumn.getFieldId(), confluencePageDetails));
        // Link cells point at the display link held in the page details.
        if (dataPanelColumn.hasLinkFormat()) {
            column.hasLinkFormat(true);
            column.setLink(confluencePageDetails.getDisplayLink());
        }

        return column;
    }

    /**
     * Without page details, every column reads as an empty string; otherwise the field id picks
     * the extractor, and each extractor turns missing nested data into an empty string.
     */
    private String getValueFromPageDetails(String fieldId, ConfluencePageDetails confluencePageDetails) {
        if (confluencePageDetails == null) {
            return "";
        }

        switch (ConfluenceDataPanelColumnType.fromId(fieldId)) {
            case PAGE_BODY:
                return getBodyContent(confluencePageDetails);
            case PAGE_TITLE:
                return Strings.nullToEmpty(confluencePageDetails.getTitle());
            case PAGE_LABELS:
                return getFormattedLabels(confluencePageDetails);
            case PAGE_CONTENT_TYPE:
                return Strings.nullToEmpty(confluencePageDetails.getType());
            case PAGE_CREATION_DATE:
                return getCreatedDate(confluencePageDetails);
            case PAGE_CREATOR:
                return getCreator(confluencePageDetails);
            case PAGE_SPACE_NAME:
                return getSpaceName(confluencePageDetails);
            // Parent name is returned empty whatever the page details hold.
            case PAGE_PARENT_NAME:
                return "";
            case PAGE_UPDATE_DATE:
                return getUpdatedDate(confluencePageDetails);
            case PAGE_UPDATED_AUTHOR:
                return getUpdatedAuthor(confluencePageDetails);
            case PAGE_UPDATED_MESSAGE:
                return getUpdatedMessage(confluencePageDetails);
            default:// Erroneous field id
                return Constants.UNKNOWN_FIELD;
        }
    }

    /**
     * Takes the "view" representation from the body map; a missing map, entry or value gives an
     * empty string.
     */
    private String getBodyContent(ConfluencePageDetails confluencePageDetails) {

        ConfluenceContentBody body = confluencePageDetails.getBody() != null ? confluencePageDetails.getBody().get("view") : null;
        return Strings.nullToEmpty(body != null ? body.getValue() : null);
    }

    private String getFormattedLabels(ConfluencePageDetails confluencePageDetails) {

        // Labels live under the metadata; missing metadata, a missing label result or a missing
        // result list gives an empty string.
        LabelsSearchResult labels = confluencePageDetails.getMetadata() != null ? confluencePageDetails.getMetadata().getLabels() : null;

        if (labels == null) {
            return "";
        }

        List<Label> results = labels.getResults();

        if (results == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean atLeastOneLabel = false;
        String labelsSeparator = ", ";

        // Null labels are skipped, and each name is followed by ", " with the trailing separator
        // cut off afterwards. For example, labels a and b build "a, b, " and return "a, b". With
        // no non-null label, the empty builder content is returned as is.
        for (Label label : results) {
            if (label != null) {
                sb.append(label.getName()).append(labelsSeparator);
                atLeastOneLabel = true;
            }
        }

        String result = sb.toString();

        return atLeastOneLabel ? result.substring(0, result.length() - labelsSeparator.length()) : result;
    }

    /**
     * Parses the Confluence timestamp and formats it with Jira's formatter for the logged-in user,
     * so the date follows that user's settings. A string that does not match the pattern is
     * returned unchanged, and callers pass only non-null strings.
     */
    private String getJiraFormattedDate(String date) {
        try {
            Date d;
            // SimpleDateFormat is not thread-safe
            synchronized (parser) {
                d = parser.parse(date);
            }
            return dateTimeFormatterFactory.formatter().forLoggedInUser().format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Takes the creator's display name from the page history; a missing history, creator or name
     * gives an empty string.
     */
    private String getCreator(ConfluencePageDetails confluencePageDetails) {

        ConfluenceActionBy createdBy = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getCreatedBy() : null;

        if (createdBy == null) {
            return "";
        }

        return Strings.nullToEmpty(createdBy.getDisplayName());
    }

    private String getCreatedDate(ConfluencePageDetails confluencePageDetails) {

        // The creation date is null-checked here before it reaches getJiraFormattedDate, which
        // expects a string.
        String createdDate = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getCreationDate() : null;

        if (createdDate == null) {
            return "";
        }
        return getJiraFormattedDate(createdDate);
    }

    private String getSpaceName(ConfluencePageDetails confluencePageDetails) {

        // Returns the space name, or an empty string when the space or its name is missing.
        return Strings.nullToEmpty(confluencePageDetails.getSpace() != null ? confluencePageDetails.getSpace().getName() : null);
    }

    private String getUpdatedDate(ConfluencePageDetails confluencePageDetails) {

        // Reads the last update date through the history and its lastUpdated entry; a missing
        // level at any point gives an empty string before any formatting is tried.
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;

        if (lastUpdated == null) {
            return "";
        }

        return lastUpdated.getLastUpdatedDate() == null ? "" : getJiraFormattedDate(lastUpdated.getLastUpdatedDate());
    }

    private String getUpdatedMessage(ConfluencePageDetails confluencePageDetails) {
        // Returns the update message, or an empty string when the history, the last update or the
        // message is missing.
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;

        if (lastUpdated == null) {
            return "";
        }

        return Strings.nullToEmpty(lastUpdated.getLastUpdatedMessage());
    }

    private String getUpdatedAuthor(ConfluencePageDetails confluencePageDetails) {

        // Returns the display name of the last updater; a missing history, last update or updater
        // gives an empty string.
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;

        if (lastUpdated == null) {
            return "";
        }

        ConfluenceActionBy lastUpdatedBy = lastUpdated.getLastUpdatedBy();
        return Strings.nullToEmpty(lastUpdatedBy != null ? lastUpdatedBy.getDisplayName() : null);
    }
}
