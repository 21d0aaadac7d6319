/*
 * Translates a Confluence data panel column id into the dotted message key that labels that column
 * on admin views. A lookup table keyed by each column type's getId() value is built once when the
 * class is initialized. The single static method reads from that table, so no instance is ever
 * needed.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.view;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumnType;

import java.util.Map;

public class ConfluenceDataPanelColumnLabelMapper
{

    /**
     * Filled only by the static block below and only read afterwards. An id with no entry yields
     * null rather than a default label.
     */
    private static Map<String, String> mapping;

    static
    {
        mapping = Maps.newHashMap();

        mapping.put(ConfluenceDataPanelColumnType.PAGE_TITLE.getId(), "exocet.admin.datapanels.confluence.column.page.title");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_CONTENT_TYPE.getId(), "exocet.admin.datapanels.confluence.column.page.content.type");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_CREATION_DATE.getId(), "exocet.admin.datapanels.confluence.column.page.creation.date");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_CREATOR.getId(), "exocet.admin.datapanels.confluence.column.page.creator");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_LABELS.getId(), "exocet.admin.datapanels.confluence.column.page.labels");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_SPACE_NAME.getId(), "exocet.admin.datapanels.confluence.column.page.space.name");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_UPDATE_DATE.getId(), "exocet.admin.datapanels.confluence.column.page.updated.date");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_UPDATED_AUTHOR.getId(), "exocet.admin.datapanels.confluence.column.page.updated.author");
        mapping.put(ConfluenceDataPanelColumnType.PAGE_UPDATED_MESSAGE.getId(), "exocet.admin.datapanels.confluence.column.page.updated.message");
    }

    /**
     * Returns the stored key string, not translated text. An unknown or null id returns null, so
     * callers must handle a missing label.
     */
    public static String getI18nKeyLabel(String id)
    {
        return mapping.get(id);
    }
}
