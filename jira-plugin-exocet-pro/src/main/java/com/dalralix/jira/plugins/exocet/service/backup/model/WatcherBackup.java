/*
 * Wraps one watcher string for backup. XStream writes it as a <watcher> element carrying the same
 * text in a watcher attribute, and the accessors only store and return it.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("watcher")
public class WatcherBackup {

    @XStreamAlias("watcher")
    @XStreamAsAttribute
    private String watcher;

    public void setWatcher(final String watcher) {
        this.watcher = watcher;
    }

    public String getWatcher() {
        return watcher;
    }

}
