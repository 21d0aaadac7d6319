/*
 * Select option that can carry one child option, pairing a parent and a child value for a
 * cascading field.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

public class RemoteCascadingOption extends RemoteSelectOption {
    /**
     * Stays null unless setChild is called; neither factory sets it.
     */
    private RemoteSelectOption child;

    protected RemoteCascadingOption(final String id, final String value) {
        super(id, value);
    }

    /**
     * Each factory fills only one of id or value and passes null for the other.
     */
    public static RemoteCascadingOption withId(final String id) {
        return new RemoteCascadingOption(id, null);
    }

    public static RemoteCascadingOption withValue(final String value) {
        return new RemoteCascadingOption(null, value);
    }

    /**
     * @return the child
     */
    public RemoteSelectOption getChild() {
        return child;
    }

    /**
     * @param child
     *            the child to set
     */
    public void setChild(RemoteSelectOption child) {
        this.child = child;
    }
}
