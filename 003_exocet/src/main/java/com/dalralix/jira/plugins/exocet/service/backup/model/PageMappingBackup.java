package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One page mapping, in the same form as FieldMappingBackup: target-field and source-field
 * attributes, or a script child element for an advanced mapping.
 */
@XStreamAlias("page-mapping")
public class PageMappingBackup {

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
