/*
 * Mutable bean holding whether subtasks are cloned, the JQL that filters them, the operation and
 * its target, and the remote page result. Every field starts at its Java default, false or null,
 * until a setter runs, so readers must handle null values.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;

public class PostFunctionValidationResult {

  /**
   * Defaults to false, so subtasks are not cloned unless setCloneSubtasks(true) is called.
   */
  private boolean cloneSubtasks;
  private String subtasksJqlFilter;
  private Operation operation;
  private OperationTarget operationTarget;
  private RemotePageTargetResult remotePageTargetResult;

  public boolean isCloneSubtasks() {
    return cloneSubtasks;
  }

  public void setCloneSubtasks(boolean cloneSubtasks) {
    this.cloneSubtasks = cloneSubtasks;
  }

  public String getSubtasksJqlFilter() {
    return subtasksJqlFilter;
  }

  public void setSubtasksJqlFilter(String subtasksJqlFilter) {
    this.subtasksJqlFilter = subtasksJqlFilter;
  }

  public Operation getOperation() {
    return operation;
  }

  public void setOperation(Operation operation) {
    this.operation = operation;
  }

  public OperationTarget getOperationTarget() {
    return operationTarget;
  }

  public void setOperationTarget(OperationTarget operationTarget) {
    this.operationTarget = operationTarget;
  }

  public RemotePageTargetResult getRemotePageTargetResult() {
    return remotePageTargetResult;
  }

  public void setRemotePageTargetResult(RemotePageTargetResult remotePageTargetResult) {
    this.remotePageTargetResult = remotePageTargetResult;
  }

  /**
   * Whether the operation target is remote; false when no target is set.
   */
  public boolean isRemote() {
    // Only the target decides whether this is remote; the remote page result is not checked.
    return operationTarget != null && operationTarget.isRemote();
  }
}
