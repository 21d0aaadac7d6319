package com.dalralix.jsd.api;

import java.util.Objects;

/**
 * State and version of the JIRA service desk plugin. Two informations are equal when state and
 * version are, so listeners are only told of real changes.
 */
public class PluginInformation
{
    public enum State
    {
        ENABLED, DISABLED, INSTALLED, UNINSTALLED
    }

    private final State         state;
    private final JSDVersion    version;

    public PluginInformation (State         state,
                              JSDVersion    version)
    {
        this.state = state;
        this.version = version;
    }

    public State getState ()
    {
        return state;
    }

    public JSDVersion getVersion ()
    {
        return version;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof PluginInformation))
            return false;
        final PluginInformation other = (PluginInformation) o;
        return state == other.state && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode ()
    {
        return Objects.hash(state, version);
    }

    @Override
    public String toString ()
    {
        return state + " " + version;
    }
}
