/*
 * Contract for looking up configured Operations and their settings. It covers the global link
 * switches, matching operations against a parent issue's criteria, per-operation queries by id,
 * and the destination project. OperationManagerDefaultImpl implements it on top of
 * ConfigurationManager.getOperationConfig().
 */
package com.dalralix.jira.plugins.exocet.manager;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.CriteriaType;
import com.dalralix.jira.plugins.exocet.bean.Operation;

import java.util.List;

public interface OperationManager {


    boolean isDefaultLinkActivated() throws LinkinException;

    boolean isLinkDisplayingActivated() throws LinkinException;

    Operation[] getRankedOperationsByIssueParent(Issue parentIssue) throws LinkinException;

    boolean isMultiLinkActivated() throws LinkinException;

    List<Operation> getEntirelyChildDefinedMappings() throws LinkinException;

    Operation getOperationById(Long operationId) throws LinkinException;

    /**
     * In the default implementation this returns the number of criteria matched, or 0 as soon as
     * one fails; callers treat any positive result as a match.
     */
    int checkMatchingIssue(Operation currentOp, Issue parentIssue);

    boolean isDuplicateAttachmentsActivated(Issue parentIssue, Long operationId) throws LinkinException;

    boolean hasWatcherToAdd(Issue parentIssue, Long operationId) throws LinkinException;

    boolean isASubtaskCreation(Long operationId) throws LinkinException;

    boolean hasAByPassConfiguration(Long operationId) throws LinkinException;

    String getOperationCriteria(Long operationId, CriteriaType criteria) throws LinkinException;

    Operation[] getAllOperations() throws LinkinException;

    Long getProjectIdForIssueDestination(Operation currentOperation, Issue parentIssue);
}
