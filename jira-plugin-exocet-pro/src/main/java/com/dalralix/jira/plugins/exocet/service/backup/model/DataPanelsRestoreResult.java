/*
 * Maps old data panel ids to new ones during a restore; adding an old id again keeps the latest
 * new id.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.google.common.collect.Maps;

import java.util.Map;

public class DataPanelsRestoreResult {

    private Map<Integer, Integer> oldToNewIdMap = Maps.newHashMap();

    public void addDataPanelIdCorrespondance(Integer old, Integer newId) {
        oldToNewIdMap.put(old, newId);
    }

    /**
     * Null or unknown ids give null: after adding 3 to 17, asking for 3 gives 17 and asking for 4
     * gives null.
     */
    public Integer getNewDataPanelId(Integer oldMappingId) {

        if (oldMappingId == null) {
            return null;
        }

        return oldToNewIdMap.get(oldMappingId);
    }
}
