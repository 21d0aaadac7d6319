/*
 * Collects error and success message strings over chained calls and packs them into a Messages
 * object with build.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.api;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.Messages;

import java.util.Collection;
import java.util.List;

public class MessagesBuilder {
    /**
     * Each list stays null until its matching method is first called, so a kind of message never
     * added reaches Messages as null rather than as an empty list.
     */
    private List<String> errors;
    private List<String> success;
    private List<String> infos;

    public static MessagesBuilder create() {
        return new MessagesBuilder();
    }

    /**
     * Wraps a single message in a one-element list and appends it the same way the collection form
     * does.
     */
    public MessagesBuilder errors(String message){
        return errors(Lists.newArrayList(message));
    }

    public MessagesBuilder success(String message){
        return success(Lists.newArrayList(message));
    }

    /**
     * The first call copies the collection into a new list and later calls append to it, so
     * errors("a").errors("b") yields [a, b].
     */
    public MessagesBuilder errors(Collection<String> messages){
        if(errors == null){
            errors = Lists.newArrayList(messages);
        }else{
            errors.addAll(messages);
        }
        return this;
    }

    public MessagesBuilder success(Collection<String> messages){
        if(success == null){
            success = Lists.newArrayList(messages);
        }else{
            success.addAll(messages);
        }
        return this;
    }

    public Messages build(){
        Messages messages = new Messages();
        messages.setErrorMessages(errors);
        messages.setInfoMessages(infos);
        messages.setSuccessMessages(success);
        return messages;
    }
}
