/*
 * Decides which configured operations are shown for an issue and user in one of two display
 * contexts: the issue operation menu or the issue panel button. Active operations come from the
 * configuration service. They are filtered by the context's display flags, ordered by
 * OPERATION_WEIGHT_SORTER, and then checked against the condition service, with an optional limit
 * per context capping how many are kept. isOperationActive answers the same question for a single
 * operation by rebuilding the list of operations sorted above it. It therefore has to use the same
 * sorter, context filter and limit as getOperationsForDisplay to agree with it. The class also
 * resolves target types and localized labels, and lists the operations usable by Confluence and
 * Jira post functions.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTargetType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.ExocetConditionService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.utils.ExocetOperationDisplayContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationsService {

    /**
     * Orders operations by target kind first (local, then remote Jira, then remote Confluence, via
     * getTargetTypeWeight), then by target instance id, then by ascending operation weight. For
     * example, a local operation with weight 9 sorts before a remote Jira one with weight 1.
     * getOperationsForDisplay and getOperationsAbove both use it, so the displayed order and the
     * limit check in isOperationActive follow the same sequence.
     */
    private static final Comparator<? super Operation> OPERATION_WEIGHT_SORTER = new Comparator<Operation>() {
        @Override
        public int compare(Operation o1, Operation o2) {
            int instanceTypeDelta = getTargetTypeWeight(o1) - getTargetTypeWeight(o2);
            if (instanceTypeDelta != 0) return instanceTypeDelta;

            // A null instance id is compared as an empty string, so within the same target kind,
            // targets without an id sort ahead of those with any id.
            int instanceDelta = Optional.ofNullable(o1.getTarget().getInstanceId()).orElse("").compareTo(Optional.ofNullable(o2.getTarget().getInstanceId()).orElse(""));
            if(instanceDelta != 0) return instanceDelta;

            return o1.getWeight() - o2.getWeight();
        }
    };

    /**
     * Yields 0 for a non-remote target, 1 for a remote one, and 2 for a remote ConfluenceTarget; a
     * ConfluenceTarget whose isRemote is false still scores 0.
     */
    private static final int getTargetTypeWeight(Operation operation) {
        int weight = 0;
        if (operation.getTarget().isRemote()) {
            weight++;
            if (operation.getTarget() instanceof ConfluenceTarget) {
                weight++;
            }
        }
        return weight;
    }

    private final OperationConfigurationService configurationService;
    private final ExocetConditionService exocetConditionService;
    private final LocalIssueTargetResolutionService localIssueTargetResolutionService;

    @Autowired
    public OperationsService(OperationConfigurationService configurationService, ExocetConditionService exocetConditionService, LocalIssueTargetResolutionService localIssueTargetResolutionService) {
        this.configurationService = configurationService;
        this.exocetConditionService = exocetConditionService;
        this.localIssueTargetResolutionService = localIssueTargetResolutionService;
    }


    /**
     * Confluence targets map to REMOTE_PAGE whatever their remote flag. Only a remote JiraTarget
     * maps to REMOTE_ISSUE, and every other target, including one that is neither Jira nor
     * Confluence, falls through to LOCAL_ISSUE.
     */
    public OperationTargetType getOperationTargetType(Operation operation) {

        OperationTarget target = operation.getTarget();
        //a Confluence target is always a remote page
        if(target instanceof ConfluenceTarget) {
            return OperationTargetType.REMOTE_PAGE;
        }

        //else the target is only done for an issue that may be local or remote
        if(target instanceof JiraTarget && ((JiraTarget) target).isRemote()) {
           return OperationTargetType.REMOTE_ISSUE;
        }
        return OperationTargetType.LOCAL_ISSUE;
    }

    /**
     * A null id returns none without consulting the configuration service.
     */
    public Option<Operation> getOperationById(Integer operationId) {
        if (operationId == null) {
            return Option.none();
        }
        return configurationService.getOperationById(operationId);
    }

    public Option<Operation> getOperationByReferenceId(Integer referenceId) {
        if (referenceId == null) {
            return Option.none();
        }
        return configurationService.getOperationByReferenceId(referenceId);
    }

    /**
     * Looks up a label by the key language_COUNTRY, e.g. "fr_FR" for French in France or "en_" for
     * a locale with no country. The first exact key match wins at once. Otherwise the last label
     * marked default is used, and with none a fresh definition named "Unlabelled operation" is
     * returned, so the result is never null.
     */
    public LabelDefinition getOperationLabel(Operation operation, Locale locale) {
        final String localeValue = locale.getLanguage() + "_" + locale.getCountry();
        LabelDefinition defaultLabel = null;

        if (operation.getLabelDefinitions() != null) {
            for (LabelDefinition labelDefinition : operation.getLabelDefinitions()) {
                if (labelDefinition.getLocale().equals(localeValue)) {
                    return labelDefinition;
                }
                if (labelDefinition.isDefault()) {
                    defaultLabel = labelDefinition;
                }
            }
        }

        if (defaultLabel != null) {
            return defaultLabel;
        }

        LabelDefinition emptyDefinition = new LabelDefinition();
        emptyDefinition.setName("Unlabelled operation");
        return emptyDefinition;
    }


    /**
     * Returns whether the operation is allowed to be displayed on a given context.
     * The context is not as broad as the JIRA one
     */
    private boolean doesMatchContext(ExocetOperationDisplayContext displayContext, Operation operation) {
        if (displayContext == ExocetOperationDisplayContext.ISSUE_OPERATION) {
            return operation.getDisplayConfiguration().isDisplayedInIssueOperation();
        } else if (displayContext == ExocetOperationDisplayContext.ISSUE_PANEL_BUTTON) {
            return operation.getDisplayConfiguration().isDisplayedInButton();
        }

        // Any other context value matches nothing, so operations are never shown outside these two
        // contexts.
        return false;
    }

    /**
     * Returns true if a given operation id can be displayed for the given issue
     * in the given context
     */
    public boolean isOperationActive(Integer operationId, Issue issue, ApplicationUser user, ExocetOperationDisplayContext displayContext) {
        //if the operation does not exist at all, it is ignored
        Option<Operation> operationById = configurationService.getOperationById(operationId);
        if (operationById.isEmpty()) {
            return false;
        }
        Operation operation = operationById.get();
        //if the operation should not be displayed in this context, it is ignored
        if (!doesMatchContext(displayContext, operation)) {
            return false;
        }

        boolean shouldDisplay = exocetConditionService.shouldDisplay(operation, user, issue);
        if (!shouldDisplay) {
            return false;
        }

        // With a limit, the operation is shown only if fewer than maxCount of the operations
        // sorted above it in the same context pass their conditions. This mirrors how
        // filterOperationsByCriterions truncates the sorted list.
        if (hasOperationDisplayLimit(displayContext)) {
            int maxCount = getOperationDisplayLimit(displayContext);
            List<Operation> operationsAbove = filterOperationsByDisplayType(displayContext, getOperationsAbove(operationId));
            // With at most maxCount-2 operations above, there is room even if all of them pass.
            // E.g. limit 5 with 3 above gives 3 < 4, so it returns true without evaluating their
            // conditions.
            if (operationsAbove.size() < maxCount-1) {
                return true;
            }

            int displayedCount = 0;
            // Counts the passing operations above and stops once maxCount is reached. E.g. limit 3
            // with A, B, C, D above, where A, B and C pass: the count hits 3 at C and the
            // operation is hidden. If only two pass, the loop ends and it is shown.
            for (Operation aboveOperation : operationsAbove) {
                if (exocetConditionService.shouldDisplay(aboveOperation, user, issue)) {
                    displayedCount++;
                }
                if (displayedCount >= maxCount) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns all active operations sorted before 'operationId'
     */
    private List<Operation> getOperationsAbove(Integer operationId) {
        // Sorts the list returned by getAllActiveOperations in place with the display sorter, then
        // collects operations until the id matches. If the id is not among them, every active
        // operation is returned.
        List<Operation> operations = configurationService.getAllActiveOperations();
        Collections.sort(operations, OPERATION_WEIGHT_SORTER);
        List<Operation> aboveOperations = Lists.newArrayList();
        for (Operation operation : operations) {
            if (operation.getId().equals(operationId)) {
                return aboveOperations;
            }
            aboveOperations.add(operation);
        }
        return aboveOperations;
    }

    private boolean hasOperationDisplayLimit(ExocetOperationDisplayContext displayContext) {
        // getOperationDisplayLimit signals no limit with -1, so any other value, including 0,
        // counts as a limit.
        return getOperationDisplayLimit(displayContext) > -1;
    }


    /**
     * Keeps the operations whose conditions pass for this user and issue, in input order, with no
     * context filter, sorting or limit. An empty input returns a new empty list.
     */
    public List<Operation> getMatchingOperations(Issue issue, ApplicationUser user, List<Operation> operations) {
        if (operations.isEmpty()) {
            return Lists.newArrayList();
        }

        List<Operation> results = Lists.newArrayList();
        operations.forEach(operation -> {
            if (exocetConditionService.shouldDisplay(operation, user, issue)) {
                results.add(operation);
            }
        });
        return results;
    }

    /**
     * Returns true if at least one operation in the list can be displayed for the given issue
     */
    public boolean hasAtLeastAnOperationMatch(Issue issue, ApplicationUser user, List<Operation> operations) {
        return !getMatchingOperations(issue, user, operations).isEmpty();
    }

    /**
     * returns true if at least one operation can be displayed for the given issue and context
     */
    public boolean hasOperation(Issue issue, ApplicationUser user,  ExocetOperationDisplayContext displayContext) {
        // Conditions are evaluated only when the active list and the context-filtered list are
        // both non-empty, and the loop returns at the first passing operation. No display limit
        // applies here.
        List<Operation> operations = configurationService.getAllActiveOperations();

        if (operations.isEmpty()) {
            return false;
        }

        operations = filterOperationsByDisplayType(displayContext, operations);
        if (operations.isEmpty()) {
            return false;
        }

        for (Operation operation : operations) {
            if(exocetConditionService.shouldDisplay(operation, user, issue)) return true;
        }

        return false;

    }


    public List<Operation> getOperationsForDisplay(Issue issue, ApplicationUser user, ExocetOperationDisplayContext displayContext) {
        List<Operation> operations = Lists.newArrayList();
        // Copies the active operations into a new list before filtering and sorting, so the list
        // from the configuration service is not reordered here.
        operations.addAll(configurationService.getAllActiveOperations());
        operations = filterOperationsByDisplayType(displayContext, operations);
        List<Operation> sortedByWeight = Lists.newArrayList(operations);
        Collections.sort(sortedByWeight, OPERATION_WEIGHT_SORTER);

        // Conditions are evaluated in display order, so a limit keeps the operations that sort
        // first.
        return filterOperationsByCriterions(user, issue, sortedByWeight, displayContext);
    }

    private List<Operation> filterOperationsByCriterions(ApplicationUser user, Issue issue, List<Operation> operations, ExocetOperationDisplayContext displayContext) {
        // A maxCount of -1 means unlimited. Otherwise the loop returns as soon as the result
        // reaches the limit, and the conditions of later operations are never evaluated.
        final int maxCount = getOperationDisplayLimit(displayContext);

        List<Operation> result = Lists.newArrayList();
        for (Operation operation : operations) {
            if (exocetConditionService.shouldDisplay(operation, user, issue)) {
                result.add(operation);
                if (maxCount != -1 && result.size() >= maxCount) {
                    return result;
                }
            }
        }

        return result;
    }

    private int getOperationDisplayLimit(ExocetOperationDisplayContext displayContext) {
        // Reads the configuration on every call. A count applies only when the limit flag for the
        // matching context is enabled; a disabled flag or any other context yields -1.
        OperationsConfiguration operationsConfiguration = configurationService.getOperationsConfiguration();
        if (displayContext == ExocetOperationDisplayContext.ISSUE_OPERATION) {
            if (operationsConfiguration.isMenuOperationsLimit()) {
                return operationsConfiguration.getMenuOperationsLimitCount();
            }
        } else if (displayContext == ExocetOperationDisplayContext.ISSUE_PANEL_BUTTON) {
            if (operationsConfiguration.isPanelOperationsLimit()) {
                return operationsConfiguration.getPanelOperationsLimitCount();
            }
        }

        return -1;
    }

    public boolean hasJqlCondition(Operation operation) {
        return exocetConditionService.hasJqlCondition(operation);
    }
    
    /**
     * Checks conditions alone, with no context match or display limit, unlike isOperationActive.
     */
    public boolean isOperationCriterionValid(Operation operation, Issue issue, ApplicationUser user) {
        return exocetConditionService.shouldDisplay(operation, user, issue);
    }

    /**
     * Preserves relative order, so filtering before or after sorting gives the same sequence.
     */
    private List<Operation> filterOperationsByDisplayType(ExocetOperationDisplayContext exocetContext, List<Operation> operations) {
        List<Operation> result = Lists.newArrayList();

        for (Operation operation : operations) {
            if (doesMatchContext(exocetContext, operation)) {
                result.add(operation);
            }
        }
        return result;
    }


    /**
     * Retrieves the list of available confluence operations
     */
    public List<Operation> getOperationsValidForConfluencePostFunction() {
        List<Operation> operations = Lists.newArrayList();

        // Selects on target type only: every active operation with a ConfluenceTarget qualifies
        // regardless of its remote flag or display settings.
        for (Operation operation : this.configurationService.getAllActiveOperations()) {
            if(operation.getTarget() instanceof ConfluenceTarget) operations.add(operation);
        }

        return operations;
    }

    /**
     * Retrieves the list of available JIRA operations
     */
    public List<Operation> getOperationsValidForJiraPostFunction() {
        List<Operation> operations = Lists.newArrayList();

        for (Operation operation : this.configurationService.getAllActiveOperations()) {
            // Eligibility of each active operation is decided entirely by the local issue target
            // resolution service.
            if(localIssueTargetResolutionService.isJIRATargetIssueValidForJiraPostFunction(operation)) operations.add(operation);
        }

        return operations;
    }

}
