/*
 * Common view of remote field values as single items or lists of strings, resource references or
 * custom-field values; each holder shown returns null from single forms when empty.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.List;

public interface RemoteValueHolder {

    public String asSingleString();

    public ResourceRef asSingleResource();

    public List<String> asStrings();

    public List<ResourceRef> asResources();

    public Object asCustomfieldValue();
    
    public List<?> asCustomfieldValues();

}
