package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Body part of a page mapping: the mode, page id and macro name as attributes and the text as a
 * child element. Only PAGE uses the page id and macro name and only TEXT uses the text; the others
 * stay null.
 */
@XStreamAlias("body-mapping")
public class BodyMappingBackup {

    @XStreamAlias("mode")
    @XStreamAsAttribute
    private BodyMappingModeBackup mode;

    @XStreamAlias("page-id")
    @XStreamAsAttribute
    private String pageId;

    @XStreamAlias("macro-name")
    @XStreamAsAttribute
    private String macroName;

    @XStreamAlias("text")
    private String text;

    public BodyMappingModeBackup getMode() {
        return mode;
    }

    public void setMode(BodyMappingModeBackup mode) {
        this.mode = mode;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
