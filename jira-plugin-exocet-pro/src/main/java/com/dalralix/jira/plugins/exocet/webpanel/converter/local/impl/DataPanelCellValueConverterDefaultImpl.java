/*
 * Builds the view DTOs for data panel table headers and cells, for two kinds of panel. For local
 * Jira columns, cell values come from DataPanelColumnService and header names from the
 * FieldManager or localized text. For Confluence columns, values are read from a
 * ConfluencePageDetails according to the column type. Each public list method walks the columns in
 * order and hands each one to a private per-column converter, so the result has one entry per
 * column, in column order, even for null columns. Labels are localized through the logged-in
 * user's I18nHelper, and Confluence timestamps go through one shared parser before being
 * reformatted for that user.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

import com.atlassian.jira.datetime.DateTimeFormatterFactory;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumnType;
import com.dalralix.jira.plugins.exocet.service.ColumnValue;
import com.dalralix.jira.plugins.exocet.service.DataPanelColumnService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceActionBy;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContentBody;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceLastUpdated;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.LabelsSearchResult;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelCellValueConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.ConfluenceDataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.LocalDataPanelCellValueDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelCellValueConverterDefaultImpl implements DataPanelCellValueConverter {

    private final FieldManager              fieldManager;
    private final DataPanelColumnService    dataPanelColumnService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final DateTimeFormatterFactory  dateTimeFormatterFactory;
    /**
     * SimpleDateFormat keeps mutable state while parsing, and this single Spring component can
     * serve concurrent requests. Every use of this parser is therefore wrapped in
     * synchronized(parser).
     */
    private final SimpleDateFormat          parser;


    @Autowired
    public DataPanelCellValueConverterDefaultImpl(@ComponentImport FieldManager fieldManager,
                                                  DataPanelColumnService dataPanelColumnService,
                                                  @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                                  DateTimeFormatterFactory dateTimeFormatterFactory) {
        this.fieldManager = fieldManager;
        this.dataPanelColumnService = dataPanelColumnService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.dateTimeFormatterFactory = dateTimeFormatterFactory;
        // The pattern expects an ISO-8601 timestamp with milliseconds and an offset written either
        // as "Z" or in the "+hh:mm" form. Any other shape makes parsing fail, and the caller then
        // falls back to the raw text.
        parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    /**
     * Fill a table cell DTO for one column: get the value by various ways and generate a DTO object for viewing.
     *
     * @param dataPanelColumn The data panel column.
     * @param issue           The current issue used if the column isn't a custom field.
     * @param sourceIssue     the issue the data panel is displayed on.
     * @return A table cell DTO that contains the column's name, the column value and a flag if the value is
     * formatted or not.
     */
    private DataPanelCellValueDTO convertToHtmlTableCellDTO(LocalJiraDataPanelColumn dataPanelColumn, Issue issue, Issue sourceIssue) {
        // A null column yields null, and the list method still adds that null so cells stay
        // aligned with headers.
        DataPanelCellValueDTO column = null;
        if (dataPanelColumn != null) {
            // The service receives both the row issue and the issue showing the panel, so a
            // column's value can depend on either one.
            final ColumnValue columnValue = dataPanelColumnService.getColumnValue(dataPanelColumn, issue, sourceIssue);
            Field field = null;
            if (dataPanelColumn.getFieldId() != null) {
                field = fieldManager.getField(dataPanelColumn.getFieldId());
            }
            // Unlike the header converter, this header name ignores any overridden column name and
            // the link-type label. It is the field's name, or UNKNOWN_FIELD when the field id is
            // null or no field is found.
            String headerName = "UNKNOWN_FIELD";
            if (field != null) {
                headerName = field.getName();
            }
            // A multi-valued result takes precedence: when getValues() is non-null, the list is
            // used and getValue() is ignored.
            if (columnValue.getValues() != null) {
                column = new LocalDataPanelCellValueDTO(headerName, columnValue.getValues());
            } else {
                column = new LocalDataPanelCellValueDTO(headerName, columnValue.getValue());
            }
            if (dataPanelColumn.hasLinkFormat()) {
                column.hasLinkFormat(true);
            }
        }
        return column;
    }

    /**
     * Generates the Displays tables header DTO.
     *
     * @param dataPanelColumn Contains the column data panel information (with / without format).
     * @return The DTO linked to the table header.
     */
    private DataPanelCellValueDTO convertToHtmlTableHeaderDTO(LocalJiraDataPanelColumn dataPanelColumn) {
        DataPanelCellValueDTO column = null;
        if (dataPanelColumn == null) {
            return column;
        }

        // This is the fallback when the name is not overridden, no field is found and the id is
        // not the link-type id.
        String headerName       = "UNKNOWN_FIELD";

        // With no override, the name comes from the Jira field. With an override, the configured
        // name is used and a null becomes "".
        if (!dataPanelColumn.isOverrideColumnName()) {
            Field field = null;
            if (dataPanelColumn.getFieldId() != null) {
                field = fieldManager.getField(dataPanelColumn.getFieldId());
            }
            if (field != null) {
                headerName = field.getName();
            } else if (LINK_TYPE_ID.equals(dataPanelColumn.getFieldId())){
                headerName = getText("exocet.admin.datapanels.edit.content.columns.link.title");
            }
        } else {
            headerName = dataPanelColumn.getColumnName() == null ? "" : dataPanelColumn.getColumnName();
        }

        // The header text is used as both the DTO's name and its value.
        column = new LocalDataPanelCellValueDTO(headerName, headerName);
        if (dataPanelColumn.hasLinkFormat()) {
            column.hasLinkFormat(true);
        }
        return column;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DataPanelCellValueDTO> convertToHtmlTableHeadersDTO(List<LocalJiraDataPanelColumn> columnList) {
        // A null column list gives an empty list, not null. A null column inside the list adds a
        // null entry.
        List<DataPanelCellValueDTO> dtos = Lists.newArrayList();

        if (columnList == null) {
            return dtos;
        }

        for (LocalJiraDataPanelColumn column : columnList) {
            dtos.add(convertToHtmlTableHeaderDTO(column));
        }

        return dtos;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<DataPanelCellValueDTO> convertToHtmlTableCellDTO(List<LocalJiraDataPanelColumn> dataPanelColumns, Issue issue, Issue sourceIssue) {
        // Unlike the header method, this one returns null when the column list is null or empty,
        // because the list is created lazily on the first column.
        List<DataPanelCellValueDTO> dtos = null;

        if (dataPanelColumns != null) {
            for (LocalJiraDataPanelColumn column : dataPanelColumns) {
                if (dtos == null) {
                    dtos = new ArrayList<DataPanelCellValueDTO>();
                }
                dtos.add(convertToHtmlTableCellDTO(column, issue, sourceIssue));
            }
        }
        return dtos;
    }

    /* -------- confluence data panel -------- */

    @Override
    public List<DataPanelCellValueDTO> toHtmlTableHeadersDTO(List<ConfluenceDataPanelColumn> dataPanelColumns) {
        // Returns null rather than an empty list when there are no columns. This differs from
        // toHtmlTableCellDTO, which returns an empty list for a null column list.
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
        // An overridden name is passed through without the null-to-empty substitution that the
        // local header method applies.
        if (dataPanelColumn.isOverrideColumnName()) {
            return new ConfluenceDataPanelCellValueDTO(dataPanelColumn.getFieldId(), dataPanelColumn.getColumnName());
        } else {
            return new ConfluenceDataPanelCellValueDTO(dataPanelColumn.getFieldId(), getLabelForConfluenceDataPanelColumn(dataPanelColumn));
        }
    }

    private String getLabelForConfluenceDataPanelColumn(ConfluenceDataPanelColumn dataPanelColumn) {
        // The column id is mapped to its column type, and each type has its own i18n key. Any type
        // not listed falls to UNKNOWN_FIELD.
        switch(ConfluenceDataPanelColumnType.fromId(dataPanelColumn.getFieldId())) {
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
                return "UNKNOWN_FIELD";
        }
    }

    /**
     * The text is looked up on each call against the current user's I18nHelper, so labels follow
     * the language of whoever is viewing.
     */
    private String getText(String aKey) {
        return jiraAuthenticationContext.getI18nHelper().getText(aKey);
    }

    @Override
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
        // Starting from an empty DTO means a null column still gives a non-null cell, unlike the
        // local cell converter, which gives null.
        DataPanelCellValueDTO column = new ConfluenceDataPanelCellValueDTO();

        if (dataPanelColumn == null) {
            return column;
        }

        column.setIdColumn(dataPanelColumn.getFieldId());
        column.setValue(getValueFromPageDetails(dataPanelColumn.getFieldId(), confluencePageDetails));
        // The link flag and target are set only when page details exist. The link is the page's
        // display link, not a URL built by ConfluencePageURLBuilder.
        if (dataPanelColumn.hasLinkFormat() && confluencePageDetails != null) {
            column.hasLinkFormat(true);
            column.setLink(confluencePageDetails.getDisplayLink());
        }

        return column;
    }

    private String getValueFromPageDetails(String fieldId, ConfluencePageDetails confluencePageDetails) {
        // With no page details, every column type gives "".
        if (confluencePageDetails == null) {
            return "";
        }

        // Each column type reads its own part of the page details. Missing nested parts give ""
        // rather than failing, and types not listed give UNKNOWN_FIELD.
        switch (ConfluenceDataPanelColumnType.fromId(fieldId)) {
            case PAGE_BODY:
                return getBodyContent(confluencePageDetails);
            case PAGE_TITLE:
                return Strings.nullToEmpty(confluencePageDetails.getTitle());
            case PAGE_LABELS:
                return getFormattedLabels(confluencePageDetails);
            case PAGE_CONTENT_TYPE:
                return  Strings.nullToEmpty(confluencePageDetails.getType());
            case PAGE_CREATION_DATE:
                return getCreatedDate(confluencePageDetails);
            case PAGE_CREATOR:
                return getCreator(confluencePageDetails);
            case PAGE_SPACE_NAME:
                return getSpaceName(confluencePageDetails);
            case PAGE_PARENT_NAME:
                return "";
            case PAGE_UPDATE_DATE:
                return getUpdatedDate(confluencePageDetails);
            case PAGE_UPDATED_AUTHOR:
                return getUpdatedAuthor(confluencePageDetails);
            case PAGE_UPDATED_MESSAGE:
                return getUpdatedMessage(confluencePageDetails);
            default:
                return "UNKNOWN_FIELD";
        }
    }


    private String getBodyContent(ConfluencePageDetails confluencePageDetails) {
	    // Only the "view" representation from the body map is used. A missing map, key or value
	    // gives "".
	    ConfluenceContentBody body = confluencePageDetails.getBody() != null ? confluencePageDetails.getBody().get("view") : null;
	    return Strings.nullToEmpty(body != null ? body.getValue() : null);
    }

    private String getFormattedLabels(ConfluencePageDetails confluencePageDetails) {
	    // Labels are found under metadata, then labels, then results. A null at any of these steps
	    // gives "".
	    LabelsSearchResult labels = confluencePageDetails.getMetadata() != null ? confluencePageDetails.getMetadata().getLabels() : null;
	    if (labels == null) {
	        return "";
        }

	    List<Label> results = labels.getResults();
        if (results == null) {
            return "";
        }

        StringBuilder sb            = new StringBuilder();
        boolean       atLeastOneLabel = false;
        String        labelsSeparator = ", ";

	    // Null labels are skipped, and each kept label name is followed by ", ". For example,
	    // labels a, null, b build "a, b, ".
	    for (Label label : results) {
	        if (label != null) {
                sb.append(label.getName()).append(labelsSeparator);
	            atLeastOneLabel = true;
            }
        }

	    String result = sb.toString();
        // The trailing separator is removed only when at least one label was appended, so "a, b, "
        // becomes "a, b". A list with no non-null labels gives "".
        return atLeastOneLabel ? result.substring(0, result.length() - labelsSeparator.length()) : result;
    }

    /**
     * The timestamp is parsed with the shared parser and then formatted with Jira's date-time
     * formatter for the logged-in user. If it cannot be parsed, the original string is returned
     * unchanged.
     */
    private String getJiraFormattedDate(String stringDate) {
        try {
            Date date;
            synchronized (parser) {
            	date = parser.parse(stringDate);
            }
            return dateTimeFormatterFactory.formatter().forLoggedInUser().format(date);
        } catch (ParseException e) {
            return stringDate;
        }
    }

    private String getCreator(ConfluencePageDetails confluencePageDetails) {
	    // The creator is the display name in the page history's createdBy. A missing history,
	    // createdBy or display name gives "".
	    ConfluenceActionBy createdBy = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getCreatedBy() : null;
	    if (createdBy == null) {
	        return "";
        }

	    return Strings.nullToEmpty(createdBy.getDisplayName());
    }

    private String getCreatedDate(ConfluencePageDetails confluencePageDetails) {
        // The creation date comes from the page history. It is formatted only when present,
        // otherwise "" is returned.
        String createdDate = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getCreationDate() : null;
        if (createdDate == null) {
            return "";
        }

        return getJiraFormattedDate(createdDate);
    }

    private String getSpaceName(ConfluencePageDetails confluencePageDetails) {
	    // The space name comes from the page's space, and a missing space or name gives "".
	    return Strings.nullToEmpty(confluencePageDetails.getSpace() != null ? confluencePageDetails.getSpace().getName() : null);
    }

    private String getUpdatedDate(ConfluencePageDetails confluencePageDetails) {
        // The update date, message and author all come from the history's lastUpdated entry. When
        // the history or that entry is missing, each of them gives "".
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;
        if (lastUpdated == null) {
            return "";
        }
        return getJiraFormattedDate(lastUpdated.getLastUpdatedDate());
    }

    private String getUpdatedMessage(ConfluencePageDetails confluencePageDetails) {
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;
        if (lastUpdated == null) {
            return "";
        }

        // A null update message becomes "".
        return Strings.nullToEmpty(lastUpdated.getLastUpdatedMessage());
    }

    private String getUpdatedAuthor(ConfluencePageDetails confluencePageDetails) {
        ConfluenceLastUpdated lastUpdated = confluencePageDetails.getHistory() != null ? confluencePageDetails.getHistory().getLastUpdated() : null;
        if (lastUpdated == null) {
            return "";
        }

        // The author is the display name of lastUpdatedBy, and a missing updater or name gives "".
        ConfluenceActionBy lastUpdatedBy = lastUpdated.getLastUpdatedBy();
        return Strings.nullToEmpty(lastUpdatedBy != null ? lastUpdatedBy.getDisplayName() : null);
    }
}
