/*
 * Request body that carries one IssueFields value. The fluent fields(...) setter returns this so
 * calls can chain, and toString prints every field reflectively in short-prefix style.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class IssueUpdateRequest {

    protected IssueFields fields;

    public IssueFields fields() {
        return fields;
    }

    public IssueUpdateRequest fields(IssueFields fields) {
        this.fields = fields;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
