package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.jql.parser.JqlParseException;
import com.atlassian.jira.jql.parser.JqlQueryParser;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.ImportUtils;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.MultiIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.PostFunctionService;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.impl.PendingIssueLinkCreationContext;
import com.dalralix.jira.plugins.exocet.service.impl.PostFunctionValidationResult;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;
import com.dalralix.jira.plugins.exocet.workflow.CreateAndLinkFunctionParameters;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation for {@link PostFunctionService}.
 */
@Component
public class PostFunctionServiceImpl implements PostFunctionService
{
   /**
    * Key in the post function argument map under which the selected operations are stored as a
    * JSON list. When the key is absent, the arguments hold one operation in the older
    * single-operation layout.
    */
   public final static String OPERATIONS_JSON = "operationsJson";

   /**
    * Remembers the previous values of global import/index flags so they can be restored
    * afterwards. An instance is filled either by activateIndexing or by activateNotifications,
    * never by both, so the other fields stay false.
    */
   private static class IndexingContext {
      public boolean isIndexIssues;
      public boolean isHeld;
      public boolean isEnableNotifications;
   }

   private final LogConsumerService logConsumerService;
   private final OperationsService operationsService;
   private final LocalIssueTargetResolutionService localIssueTargetResolutionService;
   private final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService;
   private final JiraIssueCreateService jiraissueCreateService;
   private final ExocetAccessValidationService accessValidationService;
   private final ExocetLicensingService exocetLicensingService;

   private final RemoteJiraIssueCreateService remoteJiraIssueCreateService;
   private final RemotePageTargetResolutionService remotePageTargetResolutionService;

   private final JiraAuthenticationContext jiraAuthenticationContext;
   private final IssueIndexManager issueIndexManager;
   private final CustomFieldManager customFieldManager;
   private final IssueManager issueManager;
   private final IssueLinkManager issueLinkManager;
   private final SubTaskManager subTaskManager;
   private final IssueFactory issueFactory;
   private final JqlQueryParser jqlQueryParser;
   private final SearchService searchService;
   private final UserManager userManager;
   private final MultiIssueCreateService multiIssueCreateService;

   private final CompatFieldFactory compatFieldFactory;

   /**
    * Per-thread state, because this component is a shared singleton while deferred creation and
    * loop detection belong to the thread running the transition.
    */
   private final ThreadLocal<PendingIssueLinkCreationContext> pendingIssueLinkCreationContextThreadLocal;
   private final ThreadLocal<Set<Integer>> postFunctionCurrentOperationId;


   @Autowired
   public PostFunctionServiceImpl(final LogConsumerService logConsumerService,
                                  final OperationsService operationsService,
                                  final LocalIssueTargetResolutionService localIssueTargetResolutionService,
                                  final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService,
                                  final JiraIssueCreateService jiraissueCreateService,
                                  @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
                                  @ComponentImport final CustomFieldManager customFieldManager,
                                  @ComponentImport final IssueIndexManager issueIndexManager,
                                  @ComponentImport final IssueManager issueManager,
                                  @ComponentImport final IssueLinkManager issueLinkManager,
                                  @ComponentImport final IssueFactory issueFactory,
                                  @ComponentImport final JqlQueryParser jqlQueryParser,
                                  @ComponentImport final SearchService searchService,
                                  @ComponentImport final SubTaskManager subTaskManager,
                                  final ExocetAccessValidationService accessValidationService,
                                  final ExocetLicensingService exocetLicensingService,
                                  final RemoteJiraIssueCreateService remoteJiraIssueCreateService,
                                  final RemotePageTargetResolutionService remotePageTargetResolutionService,
                                  final MultiIssueCreateService multiIssueCreateService,
                                  @ComponentImport final UserManager userManager,
                                  final CompatFieldFactory compatFieldFactory)
   {
      this.logConsumerService = logConsumerService;
      this.operationsService = operationsService;
      this.localIssueTargetResolutionService = localIssueTargetResolutionService;
      this.remoteIssueTargetResolutionService = remoteIssueTargetResolutionService;
      this.jiraissueCreateService = jiraissueCreateService;
      this.jiraAuthenticationContext = jiraAuthenticationContext;
      this.customFieldManager = customFieldManager;
      this.issueIndexManager = issueIndexManager;
      this.issueManager = issueManager;
      this.issueLinkManager = issueLinkManager;
      this.issueFactory = issueFactory;
      this.jqlQueryParser = jqlQueryParser;
      this.searchService = searchService;
      this.subTaskManager = subTaskManager;
      this.accessValidationService = accessValidationService;
      this.exocetLicensingService = exocetLicensingService;
      this.remoteJiraIssueCreateService = remoteJiraIssueCreateService;
      this.remotePageTargetResolutionService = remotePageTargetResolutionService;
      this.multiIssueCreateService = multiIssueCreateService;
      this.userManager = userManager;
      this.compatFieldFactory = compatFieldFactory;
      this.pendingIssueLinkCreationContextThreadLocal = new ThreadLocal<PendingIssueLinkCreationContext>();
      this.postFunctionCurrentOperationId = new ThreadLocal<Set<Integer>>();
   }

   /**
    * Checks run in a fixed order and the first failure is returned as Left: anonymous user,
    * operation id format, existence, active flag, target type, licence, target-specific rules,
    * then the activation condition. An unknown id is therefore reported even when the licence is
    * invalid.
    */
   @Override
   public Either<ErrorCollection, PostFunctionValidationResult> validatePostFunctionExecution(final ApplicationUser loggedUser,
                                                                                              final Issue sourceIssue,
                                                                                              final CreateAndLinkFunctionParameters functionParameters,
                                                                                              final ApplicationUser author) {

      if(loggedUser == null)
      {
         return ExocetErrorCollection.error("Anonymous access to Exocet post function is not allowed").toLeft();
      }

      final PostFunctionValidationResult result = new PostFunctionValidationResult();

      // Find out if operation exists
      Integer operationReferenceId;
      try
      {
         // Integer.parseInt also throws NumberFormatException for a null id, so a missing id is
         // reported as an invalid one.
         operationReferenceId = Integer.parseInt(functionParameters.getOperationReferenceId());
      }
      catch (NumberFormatException e)
      {
         return ExocetErrorCollection.error("Invalid operation identified '" + functionParameters.getOperationReferenceId() + "'.")
               .toLeft();
      }

      final Option<Operation> operationOption = operationsService.getOperationByReferenceId(operationReferenceId);
      if(operationOption.isEmpty())
      {
         return ExocetErrorCollection.error("Missing operation with id '" + operationReferenceId + "'.").toLeft();
      }
      final Operation operation = operationOption.get();
      if(!operation.getActivationConfiguration().isActive()){
         return ExocetErrorCollection.error("Operation '" + operationReferenceId + "' is disabled. Creation is ignored").toLeft();
      }

      final OperationTarget operationTarget = operation.getTarget();
      if (!(operationTarget instanceof JiraTarget) && !(operationTarget instanceof ConfluenceTarget))
      {
         return ExocetErrorCollection.error("Invalid target of Exocet operation. Target must be a JIRA issue or Confluence").toLeft();
      }

      final Option<ErrorCollection> licenceStatus = validateLicenceStatus();
      if(licenceStatus.isDefined())
      {
         return Either.left(licenceStatus.get());
      }

      if (operationTarget instanceof ConfluenceTarget)
      {
         final Either<ErrorCollection, RemotePageTargetResult> confluenceValidationResult = validateConfluenceTarget(sourceIssue, operation);
         if (confluenceValidationResult.isLeft())
         {
            return Either.left(confluenceValidationResult.left().get());
         }
         final RemotePageTargetResult remotePageTargetResult = confluenceValidationResult.right().get();
         result.setRemotePageTargetResult(remotePageTargetResult);
      }
      // JIRA validation part
      else if (operationTarget instanceof JiraTarget)
      {
         final JiraTarget jiraTarget = (JiraTarget) operation.getTarget();

         // Remote JIRA targets skip the permission and duplicate checks here; their target is
         // resolved only when the creation runs.
         if(!jiraTarget.isRemote())
         {
            final Option<ErrorCollection> targetSpecificValidation = validateLocalTarget(sourceIssue, author, operation, functionParameters);
            if (targetSpecificValidation.isDefined())
            {
               return Either.left(targetSpecificValidation.get());
            }
         }

         // Subtask options are recorded for every JIRA target, but only local creation reads them.
         result.setCloneSubtasks(functionParameters.isCloneSubtasks());
         result.setSubtasksJqlFilter(functionParameters.getSubtasksJqlFilter());
      }

      // Runs last because it may reindex the source issue, which is not worth doing when an
      // earlier check already failed.
      final Option<ErrorCollection> errorCollections = testOperationActivationCondition(operation, sourceIssue, loggedUser);
      if(errorCollections.isDefined()){
         return Either.left(errorCollections.get());
      }

      result.setOperation(operation);
      result.setOperationTarget(operationTarget);

      return Either.right(result);
   }

   @Override
   public Option<ErrorCollection> processIssueCreation(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult parameters){

      // During a create transition the source issue is not persisted yet, so creation is deferred
      // until the issue event for it arrives.
      if(sourceIssue.isCreated()){
         return executeIssueCreation(user, sourceIssue, parameters);
      }
      else{
         return pushPendingIssueLinkContext(user, sourceIssue, parameters);
      }
   }

   /**
    * Operation names and remote flags are refreshed from the operations currently valid for post
    * functions. A stored entry whose operation is no longer among them keeps its saved values. An
    * empty JSON string yields an empty list, and a non-numeric reference id makes Integer.valueOf
    * throw.
    */
   @Override
   public List<CreateAndLinkFunctionParameters> getSelectedPFOperations(Map args)
   {

      String selectedOperationsJson = (String) args.get(OPERATIONS_JSON);
      List<Operation> allOperations = operationsService.getOperationsValidForJiraPostFunction();
      List<CreateAndLinkFunctionParameters> selectedOperations = Lists.newArrayList();
      if (selectedOperationsJson == null)
      {
         CreateAndLinkFunctionParameters savedOperation = new CreateAndLinkFunctionParameters(args);

         Operation op = getOperationByRef(Integer.valueOf(savedOperation.getOperationReferenceId()), allOperations);
         if(op != null) {
            savedOperation.setName(op.getName());
            savedOperation.setRemote(op.getTarget().isRemote());
         }
         selectedOperations = Lists.newArrayList(savedOperation);
      }
      else if (StringUtils.isNotEmpty(selectedOperationsJson))
      {
         List<CreateAndLinkFunctionParameters> savedOperations = fromJson(selectedOperationsJson);
         for (CreateAndLinkFunctionParameters savedOperation : savedOperations)
         {
            Operation op = getOperationByRef( Integer.valueOf(savedOperation.getOperationReferenceId()), allOperations);
            if(op != null)
            {
               savedOperation.setName(op.getName());
               savedOperation.setRemote(op.getTarget().isRemote());
            }
            if (!Strings.isNullOrEmpty(savedOperation.getAuthorId())) {
               String authorName = getAuthorName(savedOperation.getAuthorId());
               savedOperation.setAuthorName(authorName);
            }
            selectedOperations.add(savedOperation);
         }

      }
      return selectedOperations;
   }

   /**
    * A missing user yields a readable message in place of the name, so the selection can still be
    * displayed. A non-numeric id makes Long.valueOf throw.
    */
   private String getAuthorName(String authorId) {
      Optional<ApplicationUser> author = userManager.getUserById(Long.valueOf(authorId));
      if (!author.isPresent()) {
         logConsumerService.warn("Selected post function author with id=" + authorId + " does not exist anymore");
         return "Selected author with id=" + authorId + " does not exist anymore.";
      }
      return author.get().getName();
   }

   /**
    * Linear search by reference id; returns null when no operation matches.
    */
   private Operation getOperationByRef(Integer operationRef, List<Operation> allOperations)
   {
      for (Operation operation : allOperations)
      {
         if (operation.getReferenceId().equals(operationRef))
            return operation;
      }
      return null;
   }

   private List<CreateAndLinkFunctionParameters> fromJson(String json)
   {
      // The TypeToken keeps the element type at runtime, so Gson builds
      // CreateAndLinkFunctionParameters objects rather than generic maps.
      Type listType = new TypeToken<ArrayList<CreateAndLinkFunctionParameters>>(){}.getType();
      List<CreateAndLinkFunctionParameters> operationsList = new Gson().fromJson(json, listType);

      return operationsList;
   }

   /**
    * Permission is checked before the duplicate search, so a user without rights never triggers
    * link lookups.
    */
   private Option<ErrorCollection> validateLocalTarget(Issue sourceIssue, ApplicationUser user, Operation operation, CreateAndLinkFunctionParameters functionParameters)
   {
      // Step 1-Check if the user has sufficient rights
      if(!accessValidationService.canExecuteCreateIssuePostFunction(sourceIssue, user, operation)){
         return ExocetErrorCollection.error("Permission is denied to loggedUser '" + user.getName() + "' to execute Issue Creation action in post function.").toOption();
      }

      // Check if the checkbox for check linked issues and project selection is checked
      if(functionParameters.isDoCheckAlreadyExisting()){
         if(this.hasLinkedIssuesWithSameIssueChildScheme(sourceIssue, (JiraTarget) operation.getTarget())){
            return ExocetErrorCollection.error("Creation ignored because an issue with the same link type, project id and link type already exists.").toOption();
         }
      }

      return Option.none();
   }

   private Option<ErrorCollection> validateLicenceStatus()
   {
      final LicenseStatus licenseStatus = exocetLicensingService.getLicenseStatus();
      if(licenseStatus.isInvalid())
      {
         // The licence error is localised with the current user's i18n helper.
         return ExocetErrorCollection.error(licenseStatus.getErrorMessage(jiraAuthenticationContext.getI18nHelper())).toOption();
      }
      return Option.none();
   }

   /**
    * Exceptions from page resolution become Left values, so validation never throws for a
    * Confluence target.
    */
   private Either<ErrorCollection, RemotePageTargetResult> validateConfluenceTarget(final Issue sourceIssue, final Operation operation)
   {
      try
      {
         final Option<RemotePageTargetResult> remotePageTargetResultOption = remotePageTargetResolutionService.resolveRemotePageTarget(operation, sourceIssue);
         if (remotePageTargetResultOption.isEmpty())
         {
            return ExocetErrorCollection.error("Exocet post function cannot executeIssueCreation: " +
                  "Operation " + operation.getName() + "(" + operation.getId() + ") does not link to a Confluence page").toLeft();
         }

         final RemotePageTargetResult remotePageTargetResult = remotePageTargetResultOption.get();
         if (remotePageTargetResult.canBeExecutedInAPostFunction())
         {
            return Either.right(remotePageTargetResult);
         }

         return ExocetErrorCollection.error("Exocet post function cannot executeIssueCreation: " +
               "Operation " + operation.getName() + "(" + operation.getId() + ") does not fully define the target page to create").toLeft();
      }
      catch (ExocetException e)
      {
         return ExocetErrorCollection.error("Confluence operation validation failed for post function:" + e.getMessage()).toLeft();
      }
   }

   /**
    * Stores a single context per thread. A second push on the same thread before finalisation
    * replaces the first one.
    */
   private Option<ErrorCollection> pushPendingIssueLinkContext(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult functionParameters){
      final PendingIssueLinkCreationContext context = new PendingIssueLinkCreationContext(user, sourceIssue, functionParameters);
      pendingIssueLinkCreationContextThreadLocal.set(context);
      return Option.none();
   }


   /**
    * Returns none when nothing is pending, so it can be called for every issue event.
    */
   @Override
   public Option<ErrorCollection> finalisePendingPostFunctionIssueCreation(final IssueEvent event){
      final PendingIssueLinkCreationContext context = pendingIssueLinkCreationContextThreadLocal.get();
      if(context == null){
         return Option.none();
      }
      // Removed before the comparison, so a mismatching event still consumes the context and
      // nothing leaks into the next use of the thread.
      pendingIssueLinkCreationContextThreadLocal.remove();

      // Compared by reference: the event must carry the very Issue object that was pushed. Any
      // other instance drops the pending creation with only a log entry.
      if(event.getIssue() != context.getSourceIssue()){
         logConsumerService.error("Pending link context does not match");
         return Option.none();
      }

      return executeIssueCreation(context.getCurrentUser(), context.getSourceIssue(), context.getPostFunctionValidationResult());
   }

   /**
    * The remote branch runs as the current user, with no loop guard and no notification change.
    * The local branch switches user, forces notifications on and guards against re-entry, then
    * restores all of these in the finally block.
    */
   private Option<ErrorCollection> executeIssueCreation(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult parameters){
      final JiraTarget jiraTarget = (JiraTarget) parameters.getOperationTarget();
      if(parameters.isRemote()){

         //Validate operation
         final Option<RemoteIssueTargetResult> remoteIssueTargetResult;
         try
         {
            // The remote target is resolved again at execution time rather than reused from
            // validation.
            remoteIssueTargetResult = remoteIssueTargetResolutionService.resolveRemoteIssueTarget(parameters.getOperation(), sourceIssue);
         }
         catch (ExocetException e)
         {
            return Option.some(e.getErrorCollection());
         }
         if(remoteIssueTargetResult.isEmpty()){
            return ExocetErrorCollection.error("Target of operation '" + parameters.getOperation().getName() + "' not found, it can't be executed in a post function.").toOption();
         }
         if(!remoteIssueTargetResult.get().canBeExecutedInPostFunction()){
            return ExocetErrorCollection.error("Operation '" + parameters.getOperation().getName() + "' requires these parameters to be executed in a post function: " + remoteIssueTargetResult.get().getMissingParametersNamesForPostFunction()).toOption();
         }

         if (jiraTarget.isMultiCreation())
         {
            return createMultiRemoteIssues(sourceIssue, parameters, jiraTarget, remoteIssueTargetResult);
         }
         else
         {
            try
            {
               remoteJiraIssueCreateService.createRemoteIssue(jiraTarget, sourceIssue, remoteIssueTargetResult.get(), null);
               return Option.none();
            }
            catch (ExocetException e)
            {
               return Option.some(e.getErrorCollection());
            }
         }
      }
      else
      {

         // Placed outside the try so that the finally block, which releases the guard, runs only
         // once the guard has actually been taken.
         if (!checkPostFunctionCreateLoop(parameters.getOperation()))
         {
            return ExocetErrorCollection.error("Create aborted to avoid infinite loop").toOption();
         }
         // Stays null if setLoggedInUser throws before activateNotifications returns, hence the
         // null check in the finally block.
         IndexingContext indexContext = null;
         // Captured before any switch so the finally block can put the original user back.
         final ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
         try
         {
            if (!user.equals(loggedInUser))
            {
               jiraAuthenticationContext.setLoggedInUser(user);
            }

            indexContext = activateNotifications();

            final Option<LocalIssueTargetResult> localIssueTargetResultOption = localIssueTargetResolutionService.resolveLocalIssueTarget(parameters.getOperation(), sourceIssue);
            if(localIssueTargetResultOption.isEmpty() || !localIssueTargetResultOption.get().isValidForPostFunction()){
               return ExocetErrorCollection.error("Target operation " + parameters.getOperation().getName() + " is missing project or issue type to executeIssueCreation in a post function.").toOption();
            }
            if (jiraTarget.isMultiCreation())
            {
               return createMultiLocalIssues(user, sourceIssue, parameters, jiraTarget, localIssueTargetResultOption);
            }
            else
            {
               return createSingleLocalIssue(user, sourceIssue, parameters, jiraTarget, localIssueTargetResultOption);
            }
         }
         catch(CreateException e)
         {
            return ExocetErrorCollection.error("Issue creation failed: " + e.getMessage()).toOption();
         }
         finally
         {
            releasePostFunctionLoopGuard(parameters.getOperation());
            if(!user.equals(loggedInUser))
            {
               jiraAuthenticationContext.setLoggedInUser(loggedInUser);
            }

            if(null != indexContext) {
               resetNotifications(indexContext);
            }
         }
      }
   }

   /**
    * Creates one remote issue per source value, with the template applied to each value. A failure
    * is logged and the remaining values are still processed, so the result is none once the values
    * exist. An empty collection creates nothing.
    */
   private Option<ErrorCollection> createMultiRemoteIssues(final Issue sourceIssue, final PostFunctionValidationResult parameters, final JiraTarget jiraTarget, final Option<RemoteIssueTargetResult> remoteIssueTargetResult)
   {
      final Collection<String> sourceValues = multiIssueCreateService.applyFieldValue(jiraTarget.getMultiCreationSourceId(), sourceIssue);
      if(sourceValues == null){
         return ExocetErrorCollection.error("Cannot execute remote operation " + parameters.getOperation().getName() + " in post function (in multiple mode) - Source field " + jiraTarget.getMultiCreationSourceId() + " is empty for source issue " + sourceIssue.getKey()).toOption();
      }
      for (String sourceValue : sourceValues) {
         final FieldMappingData fieldData = new FieldMappingData(multiIssueCreateService.getSourceWithTemplate(sourceValue, jiraTarget.getMultiCreationTemplate()), jiraTarget.getMultiCreationTargetId());
         try
         {
            remoteJiraIssueCreateService.createRemoteIssue(jiraTarget, sourceIssue, remoteIssueTargetResult.get(), fieldData);
         }
         catch (ExocetException e)
         {
            logCreationError(sourceIssue, parameters, e.getErrorCollection());
         }
      }
      return Option.none();
   }

   /**
    * Per-value errors are logged and skipped, but a CreateException aborts the remaining values
    * and is turned into an error in executeIssueCreation.
    */
   private Option<ErrorCollection> createMultiLocalIssues(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult parameters, final JiraTarget jiraTarget, final Option<LocalIssueTargetResult> localIssueTargetResults)
         throws CreateException
   {
      final Collection<String> sourceValues = multiIssueCreateService.applyFieldValue(jiraTarget.getMultiCreationSourceId(), sourceIssue);

      if(sourceValues == null){
         return ExocetErrorCollection.error("Cannot execute operation " + parameters.getOperation().getName() + " in post function (in multiple mode) - Source field " + jiraTarget.getMultiCreationSourceId() + " is empty for source issue " + sourceIssue.getKey()).toOption();
      }

      for (String sourceValue : sourceValues) {
         final FieldMappingData multiFieldMappingData = new FieldMappingData(multiIssueCreateService.getSourceWithTemplate(sourceValue, jiraTarget.getMultiCreationTemplate()), jiraTarget.getMultiCreationTargetId());
         final Option<ErrorCollection> result = createSingleLocalIssue(user, sourceIssue, parameters, jiraTarget, localIssueTargetResults, multiFieldMappingData);
         if (result.isDefined())
         {
            logCreationError(sourceIssue, parameters, result.get());
         }
      }
      return Option.none();
   }

   /**
    * Single-issue variant with no multi-creation field mapping.
    */
   private Option<ErrorCollection> createSingleLocalIssue(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult parameters, final JiraTarget jiraTarget, final Option<LocalIssueTargetResult> localIssueTargetResultOption)
         throws CreateException
   {
      final Option<ErrorCollection> result = createSingleLocalIssue(user, sourceIssue, parameters, jiraTarget, localIssueTargetResultOption, null);
      if (result.isDefined())
      {
         return Option.some(result.get());
      }
      return Option.none();
   }

   /**
    * Logs one warning per field error. General error messages of the collection are not logged.
    */
   private void logCreationError(final Issue sourceIssue, final PostFunctionValidationResult parameters, final ErrorCollection errorCollection)
   {
      if (errorCollection.getErrors() != null)
      {
         for (Map.Entry<String, String> fieldError : errorCollection.getErrors().entrySet())
         {
            logConsumerService.warn("Can't execute %s Post Function operation %s on issue %s for the following reasons: %s",
                  parameters.getOperationTarget().isRemote() ? "remote" : "local",
                  parameters.getOperation().getName(),
                  sourceIssue.getKey(),
                  fieldError.getValue());
         }
      }
   }

   /**
    * Subtasks are cloned only after the target issue was created. A CreateException while cloning
    * propagates to the caller.
    */
   private Option<ErrorCollection> createSingleLocalIssue(final ApplicationUser user, final Issue sourceIssue, final PostFunctionValidationResult parameters, final JiraTarget jiraTarget, final Option<LocalIssueTargetResult> localIssueTargetResultOption, final FieldMappingData multiFieldMappingData)
         throws CreateException
   {
      final Either<ErrorCollection, MutableIssue> result = jiraissueCreateService.createLocalIssue(user, localIssueTargetResultOption.get(), jiraTarget, sourceIssue, multiFieldMappingData, true, null);
      if(result.isRight()){
         final MutableIssue targetIssue = result.right().get();
         if(parameters.isCloneSubtasks()){
            cloneSubtasks(sourceIssue, targetIssue, user, parameters.getSubtasksJqlFilter());
         }
      }
      else {
         return Option.some(result.left().get());
      }
      return Option.none();
   }

   /**
    * JQL conditions are evaluated against the index, so the source issue is reindexed first. That
    * requires an issue id, which is absent before the issue is stored. The indexing flags are
    * restored in the finally block on every path, including early returns.
    */
   private Option<ErrorCollection> testOperationActivationCondition(final Operation operation, final Issue sourceIssue, final ApplicationUser currentUser){
      IndexingContext indexContext = null;
      try
      {
         if(operationsService.hasJqlCondition(operation))
         {
            if (sourceIssue.getId() == null) {
               return ExocetErrorCollection.error("Cannot execute Exocet '" + operation.getName() + "' operation in a post function during a create transition. The Exocet post function must be defined after the 'Creates the issue originally' post function").toOption();
            }

            indexContext = activateIndexing();
            issueIndexManager.reIndex(sourceIssue);
         }

         if(!operationsService.isOperationCriterionValid(operation, sourceIssue, currentUser))
         {
            logConsumerService.debug("Exocet post function cannot be executed. Reason: activation criteria of the Operation " + operation.getName() + " are not met. Exocet post function is ignored.");
            return ExocetErrorCollection.error("Exocet operation '" + operation.getName() + "' ignored in post function: activation conditions are not met.").toOption();
         }
      }
      catch (IndexException e)
      {
         logConsumerService.errorLogger().message("Exocet postfunction cannot evaluate JQL condition because issue reindexing has failed: %s", e.getMessage()).stack(e).log();
         return ExocetErrorCollection.error("Exocet operation '" + operation.getName() + "' failed in post function: Issue reindexing failed: " + e.getMessage()).toOption();
      }
      finally
      {
         if(indexContext != null)
         {
            resetIndexing(indexContext);
         }
      }

      return Option.none();
   }

   /**
    * A null or empty result from the filter means nothing is cloned: the source is a subtask, has
    * no subtasks, or the JQL failed to parse or run. Each clone is created as a standalone issue
    * and then linked as a subtask of the target issue.
    */
   private void cloneSubtasks(final Issue sourceIssue, final Issue targetIssue, final ApplicationUser user, final String jqlQuery)
         throws CreateException
   {
      final Collection<Issue> subtasksToClone = filterSubtasks(sourceIssue, user, jqlQuery);
      if (subtasksToClone == null || subtasksToClone.isEmpty())
      {
         return;
      }

      for (final Issue subtask : subtasksToClone)
      {
         logConsumerService.debug("Exocet postfunction cloning subtask %s", subtask.getKey());
         final MutableIssue clonedSubtask = cloneSubtask(subtask);
         final Issue finalSubtask = issueManager.createIssueObject(user, clonedSubtask);
         if (finalSubtask != null)
         {
            logConsumerService.debug("Exocet postfunction subtask cloned to %s", finalSubtask.getKey());
            subTaskManager.createSubTaskIssueLink(targetIssue, finalSubtask, user);
         }
         else
         {
            logConsumerService.debug("Exocet postfunction subtask %s not cloned", subtask.getKey());
         }
      }
   }

   /**
    * With a blank filter all subtasks are returned. Otherwise only subtasks found by "issue in
    * (keys) AND filter" are kept, in the source's subtask order. Example: subtasks
    * and a filter matching only A-2 gives.
    */
   private Collection<Issue> filterSubtasks(final Issue sourceIssue, final ApplicationUser currentUser, final String jqlQuery)
   {
      if (sourceIssue == null || sourceIssue.isSubTask())
      {
         return null;
      }

      final Collection<Issue> subtasks = subTaskManager.getSubTaskObjects(sourceIssue);
      // A filter made only of whitespace counts as no filter.
      final String jql = Strings.nullToEmpty(jqlQuery).trim();
      if (jql.length() == 0 || subtasks == null || subtasks.isEmpty())
      {
         return subtasks;
      }

      final Query subtasksQuery = buildSubtasksQuery(subtasks, jql);
      if (subtasksQuery == null)
      {
         return null;
      }

      try
      {
         // Unlimited pager, so no matching subtask is dropped by paging.
         final List<Issue> indexedIssues = compatFieldFactory.getResults(searchService, currentUser, subtasksQuery, PagerFilter.getUnlimitedFilter(), false);
         final List<Issue> result = Lists.newArrayList();

         for (final Issue subtask : subtasks)
         {
            for (final Issue indexedIssue : indexedIssues)
            {
               if (subtask.getKey().equals(indexedIssue.getKey()))
               {
                  result.add(subtask);
               }
            }
         }
         return result;
      }
      catch (SearchException e)
      {
         logConsumerService.error("Error in Exocet postfunction running JQL subtask filter '%s': %s", jql, e.getMessage());
         return null;
      }
   }

   private Query buildSubtasksQuery(final Collection<Issue> subtasks, final String jql)
   {
      try
      {
         // Only the where clause of the filter is used, so any ORDER BY in it has no effect.
         final Clause subTaskClause = jqlQueryParser.parseQuery(jql).getWhereClause();
         final List<String> keys = Lists.newArrayList();
         for (final Issue subtask : subtasks)
         {
            keys.add(subtask.getKey());
         }
         final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
         // Restricting to the subtask keys limits the search to this parent's subtasks before the
         // filter is applied.
         builder.where().issue(keys.toArray(new String[keys.size()])).and().addClause(subTaskClause);
         return builder.buildQuery();
      }
      catch (JqlParseException e)
      {
         this.logConsumerService.error("Exocet postfunction cannot parse subtask JQL '%s'. Subtasks copy failed", jql);
         return null;
      }
   }

   /**
    * Copies fields by id onto a fresh issue. No parent is set here; the subtask link is created by
    * the caller. Optional objects are null-checked because reading the id of a null object would
    * throw.
    */
   private MutableIssue cloneSubtask(final Issue subtask)
   {
      final MutableIssue clonedSubtask = issueFactory.getIssue();
      if (subtask.getProjectObject() != null)
         clonedSubtask.setProjectId(subtask.getProjectObject().getId());
      if (subtask.getIssueTypeObject() != null)
         clonedSubtask.setIssueTypeId(subtask.getIssueTypeObject().getId());
      clonedSubtask.setSummary(subtask.getSummary());
      clonedSubtask.setAffectedVersions(subtask.getAffectedVersions());
      clonedSubtask.setAssignee(subtask.getAssigneeUser());
      clonedSubtask.setComponent(subtask.getComponentObjects());
      clonedSubtask.setDescription(subtask.getDescription());
      clonedSubtask.setDueDate(subtask.getDueDate());
      clonedSubtask.setEnvironment(subtask.getEnvironment());
      clonedSubtask.setEstimate(subtask.getEstimate());
      clonedSubtask.setFixVersions(subtask.getFixVersions());
      clonedSubtask.setLabels(subtask.getLabels());
      clonedSubtask.setOriginalEstimate(subtask.getOriginalEstimate());
      if (subtask.getPriorityObject() != null)
         clonedSubtask.setPriorityId(subtask.getPriorityObject().getId());
      clonedSubtask.setReporter(subtask.getReporterUser());
      if (subtask.getResolutionObject() != null)
         clonedSubtask.setResolutionId(subtask.getResolutionObject().getId());
      clonedSubtask.setResolutionDate(subtask.getResolutionDate());
      clonedSubtask.setSecurityLevelId(subtask.getSecurityLevelId());
      if (subtask.getStatusObject() != null)
         clonedSubtask.setStatusId(subtask.getStatusObject().getId());
      clonedSubtask.setTimeSpent(subtask.getTimeSpent());
      clonedSubtask.setVotes(subtask.getVotes());
      clonedSubtask.setWorkflowId(subtask.getWorkflowId());
      // Every custom field applicable to the subtask is copied with its current value.
      final List<CustomField> cfsFromSubtask = customFieldManager.getCustomFieldObjects(subtask);
      if ((cfsFromSubtask != null) && !cfsFromSubtask.isEmpty())
      {
         for (final CustomField cf : cfsFromSubtask)
         {
            clonedSubtask.setCustomFieldValue(cf, subtask.getCustomFieldValue(cf));
         }
      }
      return clonedSubtask;
   }


   /**
    * Forces issue indexing on and releases an index hold so that the following reIndex call takes
    * effect. A failure to release is only logged. resetIndexing restores both settings.
    */
   private IndexingContext activateIndexing() {
      final IndexingContext context = new IndexingContext();

      context.isIndexIssues = ImportUtils.isIndexIssues();
      context.isHeld = issueIndexManager.isHeld();

      if(!context.isIndexIssues)
      {
         ImportUtils.setIndexIssues(true);
      }

      if(context.isHeld)
      {
         try
         {
            // Release the index hold so that our reIndex call is not ignored
            this.issueIndexManager.release();
         }
         catch (Throwable e)
         {
            logConsumerService.errorLogger().message("Exocet postfunction error while enabling issue indexing").stack(e).log();
         }
      }

      return context;
   }

   private void resetIndexing(final IndexingContext indexingContext) {
      if(indexingContext == null)
      {
         return;
      }

      if(indexingContext.isHeld)
      {
         // Only re-engaged when a hold was active at the start.
         issueIndexManager.hold(); //Engage the index hold again
      }

      ImportUtils.setIndexIssues(indexingContext.isIndexIssues);
   }

   /**
    * Enables notifications for the issue creation.
    * @return an IndexingContext object, containing the initial values
    */
   private IndexingContext activateNotifications() {
      // Only the notification field is filled in this context.
      final IndexingContext context = new IndexingContext();

      context.isEnableNotifications = ImportUtils.isEnableNotifications();

      if(!context.isEnableNotifications)
      {
         ImportUtils.setEnableNotifications(true);
      }

      return context;
   }

   /**
    * Resets the notifications.
    * @param indexingContext the IndexingContext object, to reset the initial values
    */
   private void resetNotifications(final IndexingContext indexingContext) {

      // Notifications are switched back off only if they were off at the start; otherwise there is
      // nothing to restore.
      if(!indexingContext.isEnableNotifications)
      {
         ImportUtils.setEnableNotifications(false);
      }
   }

   /**
    * True only when the target's link type, link direction, issue type and project are all set,
    * and some linked issue scores 3. It scores one point for matching the issue type, one for
    * matching the project, and one when the source has a link of the target link type in the
    * configured direction. That last point comes from all of the source's links in that direction,
    * not from the link to the issue being scored. Example: same type and project but no such link
    * gives 2, so it is not a duplicate.
    */
   public boolean hasLinkedIssuesWithSameIssueChildScheme(final Issue sourceIssue, final JiraTarget jiraTarget){
      final List<Issue> existingLinkedIssues = getExistingLinkedIssues(sourceIssue);
      if(existingLinkedIssues == null || existingLinkedIssues.isEmpty()){
         return false;
      }

      if(jiraTarget.getLinkId() != null){
         final LinkDirection linkDirection = jiraTarget.getLinkDirection();
         Long linkId = jiraTarget.getLinkId();
         String issueTypeId = jiraTarget.getIssueTypeId();
         Long projectId = jiraTarget.getProjectId();
         // In CURRENT_PROJECT mode the source issue's project replaces the configured project id.
         if(jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.CURRENT_PROJECT){
            projectId = sourceIssue.getProjectObject().getId();
         }

         if(linkId != null && linkDirection != null && issueTypeId != null && projectId != null){
            for(Issue issue : existingLinkedIssues){
               int matchingLevel = 0;

               if(issueTypeId.equals(issue.getIssueTypeObject().getId())){
                  matchingLevel++;
               }

               if(projectId.equals(issue.getProjectObject().getId())){
                  matchingLevel++;
               }

               // Any direction other than INWARD is checked against outward links.
               if(linkDirection == LinkDirection.INWARD) {
                  final List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(sourceIssue.getId());
                  if(inwardLinks != null && !inwardLinks.isEmpty()){
                     for(IssueLink inwardLink : inwardLinks){
                        if(inwardLink.getIssueLinkType().getId().equals(linkId)){
                           matchingLevel++;
                           break;
                        }
                     }
                  }
               }
               else{
                  final List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(sourceIssue.getId());
                  if(outwardLinks != null && !outwardLinks.isEmpty()){
                     for(IssueLink outwardLink : outwardLinks){
                        if(outwardLink.getIssueLinkType().getId().equals(linkId)){
                           matchingLevel++;
                           break;
                        }
                     }
                  }
               }

               if(matchingLevel == 3) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Returns the issues linked to the given issue, through inward and outward links.
    * @param parentIssue the issue whose links are read
    * @return List of linked issues, empty if the issue is not created yet
    */
   private List<Issue> getExistingLinkedIssues(final Issue parentIssue){
      List<Issue> existingLinkedIssues = new ArrayList<Issue>();

      if(!parentIssue.isCreated()){
         return existingLinkedIssues;
      }

      List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(parentIssue.getId());
      if(inwardLinks != null){
         Iterator<IssueLink> inIterator = inwardLinks.iterator();
         while(inIterator.hasNext()){
            IssueLink issueLinkTemp = inIterator.next();
            // For an inward link the other issue is the link source; for an outward link it is the
            // destination. An issue linked both ways appears twice.
            Issue linkedIssue = issueManager.getIssueObject(issueLinkTemp.getSourceId());
            existingLinkedIssues.add(linkedIssue);
         }
      }

      List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(parentIssue.getId());
      if(outwardLinks != null){
         Iterator<IssueLink> outIterator = outwardLinks.iterator();
         while(outIterator.hasNext()){
            IssueLink issueLinkTemp = outIterator.next();
            Issue linkedIssue = issueManager.getIssueObject(issueLinkTemp.getDestinationId());
            existingLinkedIssues.add(linkedIssue);
         }
      }
      return existingLinkedIssues;
   }

   /**
    * Drops the thread-local once the set is empty, so a pooled thread does not keep an empty set
    * between requests.
    */
   private synchronized void releasePostFunctionLoopGuard(final Operation currentOperation)
   {
      Set<Integer> activeIds = this.postFunctionCurrentOperationId.get();
      if (activeIds != null) {
         activeIds.remove(currentOperation.getId());
         if (activeIds.size() == 0) {
            this.postFunctionCurrentOperationId.remove();
         }
      }
   }

   /**
    * Returns false when the same operation is already running on this thread, for example when
    * creating its target issue fires the same post function again. Otherwise it records the id,
    * creating the per-thread set on first use. Calls for different operations can nest.
    */
   private synchronized boolean checkPostFunctionCreateLoop(final Operation currentOperation){
      Set<Integer> activeIds = this.postFunctionCurrentOperationId.get();
      if(activeIds != null && activeIds.contains(currentOperation.getId())){
         return false;
      }

      if(activeIds == null){
         activeIds = Sets.newHashSet();
      }
      activeIds.add(currentOperation.getId());
      this.postFunctionCurrentOperationId.set(activeIds);
      return true;
   }

}
