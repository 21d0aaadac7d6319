/*
 * Value holder with final fields, pairing an entity id with its ordering index, the handle of its
 * dynamically registered module and a change key; EntityRegistrationStore keeps these and uses the
 * handle to unregister.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle;

public class EntityRegistration
{
    private final Integer id;
    private final int index;
    private final ModuleRegistrationHandle handle;
    private final String uniqueChangeKey;

    public EntityRegistration(final Integer id, final int index, final ModuleRegistrationHandle handle, final String uniqueChangeKey)
    {
        this.id = id;
        this.index = index;
        this.handle = handle;
        this.uniqueChangeKey = uniqueChangeKey;
    }

    public Integer getId()
    {
        return id;
    }

    public int getIndex()
    {
        return index;
    }

    public ModuleRegistrationHandle getHandle()
    {
        return handle;
    }

    public String getUniqueChangeKey()
    {
        return uniqueChangeKey;
    }

    /**
     * Equality and hash use only id, so registrations with the same id but a different index or
     * handle count as equal; a null id makes equals and hashCode throw NullPointerException.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        { return true; }
        if (!(o instanceof EntityRegistration))
        { return false; }

        final EntityRegistration that = (EntityRegistration) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
