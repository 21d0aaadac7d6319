package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * What a field mapping and a page mapping write alike: target-field and source-field attributes;
 * an advanced mapping has no source field and carries its template in a script child element
 * instead.
 */
public abstract class MappingBackup {

    @XStreamAlias("target-field")
    @XStreamAsAttribute
    private String targetField;

    @XStreamAlias("source-field")
    @XStreamAsAttribute
    private String sourceField;

    @XStreamAlias("script")
    private String script;

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
