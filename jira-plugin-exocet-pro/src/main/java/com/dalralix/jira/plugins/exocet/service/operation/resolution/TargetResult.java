/*
 * Base for resolution results, collecting informational and error messages in two separate lists
 * that are created on the first add.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.google.common.collect.Lists;

import java.util.Collection;

public abstract class TargetResult
{
    private Collection<String> messages;
    private Collection<String> errorMessages;

    public TargetResult()
    {
    }

    public void addMessage(String message)
    {
        if (messages == null)
        {
            messages = Lists.newArrayList();
        }
        messages.add(message);
    }

    /**
     * Returns null, not an empty collection, until addMessage has been called; the field itself is
     * returned, so callers see later additions.
     */
    public Collection<String> getMessages()
    {
        return messages;
    }

    public void addErrorMessage(String errorMessage)
    {
        if (this.errorMessages == null)
        {
            this.errorMessages = Lists.newArrayList();
        }
        this.errorMessages.add(errorMessage);
    }

    /**
     * Like getMessages, null until the first addErrorMessage.
     */
    public Collection<String> getErrorMessages()
    {
        return errorMessages;
    }
}
