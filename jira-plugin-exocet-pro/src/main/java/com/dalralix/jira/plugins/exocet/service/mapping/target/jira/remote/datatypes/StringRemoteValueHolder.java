/*
 * Holds plain strings and takes every behaviour from the shared string holder; both constructors
 * copy the given values.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import java.util.Collection;

public class StringRemoteValueHolder extends AbstractStringValueHolder {

    public StringRemoteValueHolder(final String... values) {
        super(values);
    }

    public StringRemoteValueHolder(final Collection<String> values) {
        super(values);
    }

}
