/*
 * Records which new field mapping id each old one received during a restore, so other ids can be
 * translated; a null or unknown old id gives null.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.google.common.collect.Maps;

import java.util.Map;

public class FieldMappingRestoreResult {

    private Map<Integer, Integer> oldToNewIdMap = Maps.newHashMap();

    public void addMappingIdCorrespondance(Integer old, Integer newId) {
        oldToNewIdMap.put(old, newId);
    }

    public Integer getNewMappingId(Integer oldMappingId) {
        if (oldMappingId == null) {
            return null;
        }
        return oldToNewIdMap.get(oldMappingId);
    }
}
