/*
 * Holds the remote target fields that RemoteJiraMappingTarget walks; the set is stored and
 * returned as given, without copying.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import java.util.Set;

public class RemoteJiraTargetFieldSet {
    private final Set<RemoteJiraTargetField> fields;

    public RemoteJiraTargetFieldSet(Set<RemoteJiraTargetField> fields) {
        this.fields = fields;
    }

    public Set<RemoteJiraTargetField> getFields() {
        return fields;
    }
}
