package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Title part of a page mapping: the mode as an attribute and, for TEXT, the text as a child
 * element. A SUMMARY title carries no text.
 */
@XStreamAlias("title-mapping")
public class TitleMappingBackup {

    @XStreamAlias("mode")
    @XStreamAsAttribute
    private TitleMappingModeBackup mode;

    @XStreamAlias("text")
    private String text;

    public TitleMappingModeBackup getMode() {
        return mode;
    }

    public void setMode(TitleMappingModeBackup mode) {
        this.mode = mode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
