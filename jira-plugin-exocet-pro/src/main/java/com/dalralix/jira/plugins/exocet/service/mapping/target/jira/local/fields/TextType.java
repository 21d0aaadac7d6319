/*
 * Names two text formats, RAW and WIKI, with no behaviour attached.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

public enum TextType {
    RAW,
    WIKI
}
