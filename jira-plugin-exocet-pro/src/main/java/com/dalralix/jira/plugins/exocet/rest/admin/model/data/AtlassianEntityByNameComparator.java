/*
 * Orders entities by label in case-sensitive String order, with a null label read as empty, so it
 * sorts first.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import com.google.common.base.Strings;

import java.util.Comparator;

public class AtlassianEntityByNameComparator implements Comparator<AtlassianEntity> {
    @Override
    public int compare(AtlassianEntity o1, AtlassianEntity o2) {
        return Strings.nullToEmpty(o1.getLabel()).compareTo(Strings.nullToEmpty(o2.getLabel()));
    }
}
