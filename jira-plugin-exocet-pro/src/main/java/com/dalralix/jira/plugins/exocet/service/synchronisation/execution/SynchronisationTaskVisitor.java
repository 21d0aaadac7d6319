/*
 * Visitor with one method per task subclass, each returning a result of type T.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.dalralix.jira.plugins.exocet.ExocetException;

public interface SynchronisationTaskVisitor<T> {

    T visit(LocalIssueSynchronisationTask task) throws ExocetException;

    T visit(RemoteIssueSynchronisationTask task) throws ExocetException;
}
