/*
 * Implements operation lookup over the array returned by
 * ConfigurationManager.getOperationConfig(). That configuration is read again on each
 * getAllOperations call rather than being cached. Most per-operation queries start with
 * getOperationById, which scans that array in order, and they return false or null for an unknown
 * id. checkMatchingIssue compares an operation's criteria with a parent issue's status, type and
 * project, and getRankedOperationsByIssueParent keeps the operations that match. ConstantsManager
 * is used only to tell whether an operation's destination issue type is a subtask type.
 */
package com.dalralix.jira.plugins.exocet.manager.impl;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.Criteria;
import com.dalralix.jira.plugins.exocet.bean.CriteriaType;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.bean.Watcher;
import com.dalralix.jira.plugins.exocet.manager.ConfigurationManager;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OperationManagerDefaultImpl implements OperationManager {


    protected final ConfigurationManager lnioConfigurationManager;
    protected final ConstantsManager constantsManager;


    public OperationManagerDefaultImpl(ConfigurationManager lnioConfigurationManager,ConstantsManager constantsManager) {
        this.lnioConfigurationManager = lnioConfigurationManager;
        this.constantsManager = constantsManager;
    }

    @Override
    public boolean isDefaultLinkActivated() throws LinkinException {
        return lnioConfigurationManager.getOperationConfig().isDefaultLinkActivate();

    }

    @Override
    public boolean isLinkDisplayingActivated() throws LinkinException {
        return lnioConfigurationManager.getOperationConfig().isLinkDisplayingActivate();
    }

    @Override
    public boolean isMultiLinkActivated() throws LinkinException {
        return lnioConfigurationManager.getOperationConfig().isMultiLinkActivate();
    }

    @Override
    public Operation[] getAllOperations() throws LinkinException {
        return lnioConfigurationManager.getOperationConfig().getOperations();
    }


    /**
     * Keeps every operation whose criteria all match parentIssue, in configuration order; the
     * matching level is only tested for being positive. Returns null, not an empty array, when
     * nothing matches or no operations are configured.
     */
    public Operation[] getRankedOperationsByIssueParent(Issue parentIssue) throws LinkinException {
        Operation[] rankedOperations = null;
        List<Operation> matchingOperations = null;
        if (getAllOperations() != null) {

            for (Operation operation : getAllOperations()) {

                if (checkMatchingIssue(operation, parentIssue) > 0) {
                    if (matchingOperations == null) {
                        matchingOperations = new ArrayList();
                    }
                    matchingOperations.add(operation);

                }

            }

        }
        if (matchingOperations != null && matchingOperations.size() > 0) {
            int cpt = 0;
            rankedOperations = new Operation[matchingOperations.size()];
            for (Operation operation : matchingOperations) {
                rankedOperations[cpt] = operation;
                cpt++;
            }

        }

        return rankedOperations;
    }

    /*
 * (non-Javadoc)
 * @see com.dalralix.jira.plugins.exocet.manager.OperationManager#getEntirelyChildDefinedMappings()
 *
 */
    public List<Operation> getEntirelyChildDefinedMappings() throws LinkinException {
        // Returns null rather than an empty list when no operation passes hasAByPassConfiguration,
        // so callers must check for null.
        List<Operation> availableOperations = null;
        Operation[] operations = getAllOperations();

        if (operations != null) {
            for (Operation operation : operations) {
                if (hasAByPassConfiguration(operation.getOperationId())) {
                    if (availableOperations == null) {
                        availableOperations = new ArrayList();
                    }
                    availableOperations.add(operation);
                }
            }
        }

        return availableOperations;
    }

    /*
    * (non-Javadoc)
    * @see com.dalralix.jira.plugins.exocet.manager.OperationManager#getOperationById(Long)
    *
    */
    public Operation getOperationById(Long operationId) throws LinkinException {
        getAllOperations();

        // operationId must be non-null because equals is called on it; the first operation with
        // that id wins.
        if (getAllOperations() != null) {

            for (Operation operation : getAllOperations()) {
                if (operationId.equals(operation.getOperationId())) {
                    return operation;
                }
            }

        }

        return null;
    }

    /**
     * Example: criteria [ID_PROJECT=10000, ID_TYPE=3] against an issue in project 10000 of type 3
     * give 2. If the issue's type were 4, the loop would stop and return 0. An operation with no
     * criteria returns 0 and so never matches in getRankedOperationsByIssueParent.
     */
    public int checkMatchingIssue(Operation operation, Issue parentIssue) {
        int matchingLevel = 0;
        List<Criteria> criterias = operation.getCriterias();
        String valueIssue = "";
        for (Criteria criteria : criterias) {
            // The criterion key must be the exact name of a CriteriaType constant, otherwise
            // valueOf throws IllegalArgumentException.
            CriteriaType type = CriteriaType.valueOf(criteria.getKey());
            switch (type) {
                case ID_STATUS:
                    valueIssue = parentIssue.getStatusObject().getId();
                    break;
                case ID_TYPE:
                    valueIssue = parentIssue.getIssueTypeObject().getId();
                    break;
                case ID_PROJECT:
                    valueIssue = String.valueOf(parentIssue.getProjectObject().getId());
                    break;
            }
            // Values are compared as strings, which is why the project id is converted with
            // String.valueOf above.
            if (valueIssue.equals(criteria.getValue())) {
                matchingLevel++;
            } else {
                matchingLevel = 0;
                break;
            }
        }
        return matchingLevel;
    }

    /**
     * Returns false for an unknown operation id and true for any existing operation.
     */
    public boolean isDuplicateAttachmentsActivated(Issue parentIssue, Long operationId) throws LinkinException {
        Operation currentOp = getOperationById(operationId);
        if (currentOp == null) {
            return false;
        }
        currentOp.getWatchers();
        return true;
    }

    public boolean hasWatcherToAdd(Issue parentIssue, Long operationId) throws LinkinException {
        Operation currentOp = getOperationById(operationId);
        if (currentOp == null) {
            return false;
        }
        List<Watcher> watchers = currentOp.getWatchers();
        // True only when the operation exists and lists at least one watcher; a null list counts
        // as none.
        if (watchers != null && watchers.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * This method defined if the target issue is a subtask or not
     * @param operationId
     * @return  return true if the target issue is a subtask, false otherwise
     * @throws LinkinException
     */
    public boolean isASubtaskCreation(Long operationId) throws LinkinException {
        if (getOperationById(operationId) == null) {
            return false;
        }
        Collection<IssueType> allIssueTypes = constantsManager.getAllIssueTypeObjects();
        // The destination issue type id is converted to a string because Jira issue type ids are
        // strings; getIssueDestination() must be non-null here.
        String issueTypeId = String.valueOf(getOperationById(operationId).getIssueDestination().getIssueTypeId());

        if (StringUtils.isNotBlank(issueTypeId) && allIssueTypes != null) {
            if (allIssueTypes.size() > 0) {
                for (IssueType issueType : allIssueTypes) {
                    // The first issue type with that id decides the result; an id that matches no
                    // known type falls through to false.
                    if (issueType.getId().equals(issueTypeId)) {
                        return issueType.isSubTask();
                    }
                }
            }

        }

        return false;
    }


    /**
     * Returns the value of the first criterion whose key equals criteria.toString(), or null when
     * the operation, its criteria list or a matching key is absent.
     */
    public String getOperationCriteria(Long operationId, CriteriaType criteria) throws LinkinException {
        Operation currentOp = getOperationById(operationId);
        if (currentOp == null) return null;
        List<Criteria> criterias = currentOp.getCriterias();
        if (criterias == null) return null;
        for (Criteria crit : criterias) {
            if (crit.getKey().equals(criteria.toString())) {
                return crit.getValue();
            }
        }
        return null;
    }

    public boolean hasAByPassConfiguration(Long operationId) throws LinkinException {
        if (getOperationById(operationId) != null) {
            // getIssueDestination() is dereferenced without a check, so any operation known by
            // this id must have a destination.
            Long idProject = getOperationById(operationId).getIssueDestination().getProjectId();
            Long idType = getOperationById(operationId).getIssueDestination().getIssueTypeId();
            Operation currentOp = getOperationById(operationId);
            if (currentOp.getLink() != null) {
                String linkDirection = currentOp.getLink().getLinkDirection();
                String linkId = String.valueOf(currentOp.getLink().getLinkId());
                // An operation counts as fully defined when its destination has both a project id
                // and an issue type id, and its link has a non-blank direction and link id.
                if (idProject != null && idType != null && StringUtils.isNotBlank(linkDirection) && StringUtils.isNotBlank(linkId)) {
                    return true;
                }
            }

        }

        return false;
    }


    /**
     * Get the destination project ID
     *
     * @param operation
     * @param parentIssue
     * @return
     */
    public Long getProjectIdForIssueDestination(Operation operation, Issue parentIssue) {

        Long destinationProjectId = null;

        // When the destination is flagged as the current project, the parent issue's project is
        // used and any configured project id is ignored.
        if (operation.getIssueDestination().isCurrentProject()) {
            destinationProjectId = parentIssue.getProjectObject().getId();

        } else {
            destinationProjectId = operation.getIssueDestination().getProjectId();
        }

        return destinationProjectId;
    }

}
