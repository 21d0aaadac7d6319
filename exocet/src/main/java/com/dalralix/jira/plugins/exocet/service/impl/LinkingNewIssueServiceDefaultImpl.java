/*
 * Creates a new Jira issue from a parent issue according to a configured Operation, links the two,
 * and keeps related data in step: attachments, watchers, values written back to the parent, and
 * create-screen values inherited from the parent. In createAndLinkNewIssue the new issue first
 * gets its project and type, then custom field defaults, then mapped values and a fallback
 * assignee; only then is it created, linked, given copies of attachments and reindexed. Operations
 * are looked up by id through OperationManager, and field mappings through FieldsMappingManager.
 * The service keeps no per-call state; all collaborators are injected once through the
 * constructor.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.EntityNotFoundException;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.datetime.DateTimeFormatterFactory;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderTab;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderer;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.plugin.assignee.AssigneeResolver;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.AttachmentUtils;
import com.atlassian.jira.util.ImportUtils;
import com.atlassian.jira.web.util.AttachmentException;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.ContextBean;
import com.dalralix.jira.plugins.exocet.bean.MappingOfFieldBean;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.bean.OperationContext;
import com.dalralix.jira.plugins.exocet.bean.ParentFieldToUpdate;
import com.dalralix.jira.plugins.exocet.bean.Watcher;
import com.dalralix.jira.plugins.exocet.manager.FieldsMappingManager;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.service.LinkingNewIssueService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.ofbiz.core.entity.GenericValue;

/**
 * Stateless service: each public method takes the parent issue or operation it needs as arguments
 * and works only through the injected Jira managers.
 */
public class LinkingNewIssueServiceDefaultImpl implements LinkingNewIssueService {
  protected final FieldManager fieldManager;
  protected final JiraAuthenticationContext jiraAuthenticationContext;
  protected final DateTimeFormatterFactory dateTimeFormatterFactory;
  protected final AttachmentManager attachmentManager;
  protected final ApplicationProperties applicationProperties;
  protected final IssueIndexManager indexManager;
  protected DateTimeFormatter userFormatter;
  protected final OperationManager operationManager;
  protected final UserManager userManager;
  protected final WatcherManager watcherManager;
  protected final CustomFieldManager customFieldManager;
  protected final IssueManager issueManager;
  protected final FieldsMappingManager fieldsMappingManager;
  protected final IssueLinkManager issueLinkManager;
  protected final IssueLinkTypeManager issueLinkTypeManager;
  protected final IssueFactory issueFactory;
  protected final PermissionManager permissionManager;
  protected final AssigneeResolver assigneeResolver;
  protected final ProjectComponentManager projectcomponentManager;
  protected final VersionManager versionManager;


  /**
   * Stores each collaborator as given, without null checks; no work is done here.
   */
  public LinkingNewIssueServiceDefaultImpl(FieldManager fieldManager, JiraAuthenticationContext jiraAuthenticationContext,
                                           DateTimeFormatterFactory dateTimeFormatterFactory, AttachmentManager attachmentManager,
                                           ApplicationProperties applicationProperties, OperationManager operationManager, UserManager userManager,
                                           WatcherManager watcherManager, CustomFieldManager customFieldManager, IssueIndexManager indexManager,
                                           IssueManager issueManager, FieldsMappingManager fieldsMappingManager, IssueLinkManager issueLinkManager, IssueFactory issueFactory, 
                                           IssueLinkTypeManager issueLinkTypeManager, PermissionManager permissionManager, AssigneeResolver assigneeResolver, ProjectComponentManager projectcomponentManager, VersionManager versionManager) {
    this.fieldManager = fieldManager;
    this.jiraAuthenticationContext = jiraAuthenticationContext;
    this.dateTimeFormatterFactory = dateTimeFormatterFactory;
    this.attachmentManager = attachmentManager;
    this.applicationProperties = applicationProperties;
    this.operationManager = operationManager;
    this.userManager = userManager;
    this.watcherManager = watcherManager;
    this.customFieldManager = customFieldManager;
    this.indexManager = indexManager;
    this.issueManager = issueManager;
    this.fieldsMappingManager = fieldsMappingManager;
    this.issueLinkManager = issueLinkManager;
    this.issueFactory = issueFactory;
    this.issueLinkTypeManager = issueLinkTypeManager;
    this.permissionManager = permissionManager;
    this.assigneeResolver = assigneeResolver;
    this.projectcomponentManager = projectcomponentManager;
    this.versionManager = versionManager;
  }
  
  /**
   * Sets the project and issue type of the issue being built. A destination project id of -1 means
   * "same project as the parent", so with -1 and a parent in project 10000 the new issue gets
   * project 10000; any other value is used as is.
   */
  public void affectMappingFields(MutableIssue destiniationIssue, Issue parentIssue, Operation operation) {
	    Long destinationProjectId = null;
        String idDestinationProject = String.valueOf(operation.getIssueDestination().getProjectId());
        if ("-1".equals(idDestinationProject)) destinationProjectId = parentIssue.getProjectObject().getId();
        else destinationProjectId = operation.getIssueDestination().getProjectId();	      
        destiniationIssue.setIssueTypeId(String.valueOf(operation.getIssueDestination().getIssueTypeId()));
        destiniationIssue.setProjectId(destinationProjectId);
  }

  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public void createAndLinkNewIssue(Issue parentIssue, Operation operation) throws LinkinException {
    try {
      //On cherche l'id du projet associe a la creation et on l'affecte au champs projectId
      MutableIssue newIssue = issueFactory.getIssue();
      // Project and type must be set before the next step, because the custom fields returned for
      // newIssue depend on its project and issue type.
      affectMappingFields(newIssue, parentIssue, operation);
      
      /* Manage custom field default value hence it is not populate by "populateIssueWithFieldMapping" if no mapping exists. */
      List<CustomField> customFieldObjects = customFieldManager.getCustomFieldObjects(newIssue);
      // Defaults are applied before the mapping step so that mapped values overwrite them, while
      // unmapped fields keep their configured default.
      for (CustomField customField : customFieldObjects) {
        newIssue.setCustomFieldValue(customField, customField.getDefaultValue(newIssue));
      }
      
      // populate new Issue with fields mapping
      fieldsMappingManager.populateIssueWithFieldMapping(newIssue, parentIssue, operation, OperationContext.WORKFLOW, false);
      // The default assignee is resolved only when the mapping left no assignee. The resolver
      // reads component ids from the holder under "components"; with components 10 and 12 it gets
      // [10, 12], and with none the entry is null.
      if(newIssue.getAssignee() == null){
          Map fieldValuesHolder = new HashMap();
          List<Long> componentsId = null;
          if(newIssue.getComponentObjects() != null)
          {
              for(ProjectComponent c : newIssue.getComponentObjects())
              {
                  if(componentsId == null)
                      componentsId = new ArrayList<Long>();
                  componentsId.add(c.getId());
              }
          }
          fieldValuesHolder.put("components", componentsId);
          newIssue.setAssignee(assigneeResolver.getDefaultAssignee(newIssue, fieldValuesHolder));
      }
      
      // create the new Issue
      Issue newCreatedIssue = issueManager.createIssueObject(jiraAuthenticationContext.getLoggedInUser(), newIssue);
      // create the link between the new issue and the parent one
      String link_direction = operation.getLink().getLinkDirection();
      Long link_id = operation.getLink().getLinkId();
      // Direction "outward" (any case) makes the new issue the link source and the parent the
      // destination; any other value, "inward" included, makes the parent the source.
      if (link_direction.equalsIgnoreCase("outward")) {
        issueLinkManager.createIssueLink(newCreatedIssue.getId(), parentIssue.getId(), link_id, null, jiraAuthenticationContext.getLoggedInUser());
      } 
      else {
        issueLinkManager.createIssueLink(parentIssue.getId(), newCreatedIssue.getId(), link_id, null, jiraAuthenticationContext.getLoggedInUser());
      }
      // duplicate attachements from parent  issue  in new Issue
      if(operationManager.isDuplicateAttachmentsActivated(parentIssue, operation.getOperationId()))
        duplicatAttachments(parentIssue, newCreatedIssue);
      // reindex the new issue
      ImportUtils.setIndexIssues(true);
      indexManager.reIndex(newCreatedIssue);
      ImportUtils.setIndexIssues(false);
    } catch (CreateException e) {
      // A failed creation is rethrown as LinkinException, while an IndexException is only printed,
      // so the issue then stays created and linked but may be missing from search.
      throw new LinkinException(e);
    } catch (final IndexException e) {
      e.printStackTrace();
    }
  }

  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
   public void addWatcherToChildIssue(Issue parentIssue, Issue currentIssue, Long operationId){
    String role = null;
    Operation operation;
    List<Watcher> watchers;
    try{
      operation = operationManager.getOperationById(operationId);
      watchers = operation.getWatchers();

      for(Watcher watcher : watchers){
        // The per-watcher try lets one bad watcher entry be skipped while the rest are still
        // processed; the outer catch handles a failed lookup of the operation, for example a null
        // operation.
        try{
        // retrieve the role linked to this watcher
        role = watcher.getRole();

        if(StringUtils.isNotBlank(role)){
          // add the assignee or the reporter as a watcher of this issue depending on the value of the 'role' field
          if(role.equals("assignee")){
            watcherManager.startWatching(parentIssue.getAssigneeUser(), currentIssue);
          } else if(role.equals("reporter")){
            watcherManager.startWatching(parentIssue.getReporterUser(), currentIssue);
          }
        }
        else{
          // retrieve the custom field linked to this watcher
          String cfId = watcher.getCustomFieldId();

          // Long.valueOf throws for a missing or non-numeric id. The catch inside the loop then
          // skips this watcher, and the watchers after it are still added.
          if(customFieldManager.getCustomFieldObject(Long.valueOf(cfId)) != null){
            // The numeric id was used for the existence check above, and the same id is then
            // passed as a string and looked up as "customfield_" plus the id, which names the same
            // field.
            List<User> users = getListOfWatchersToAdd(cfId,parentIssue);
            for(User user : users){
              watcherManager.startWatching(user,currentIssue);
            }
          }
        }
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Reads a user custom field on the parent and returns its users. A single User becomes a
   * one-element list; from a collection only User elements are kept, so [u1, "x", u2] gives [u1,
   * u2]; a null or empty id, or any other value type, gives an empty list. The caller checks that
   * the field exists, since a missing field would fail here.
   */
  private List<User> getListOfWatchersToAdd(String cfId, Issue parentIssue){
    List<User> watchersToAdd = new ArrayList<User>();

    if(cfId != null && !cfId.isEmpty()){
      Object users = customFieldManager.getCustomFieldObject("customfield_".concat(cfId)).getValue(parentIssue);
      if(users instanceof User){
        watchersToAdd.add((User)users);
      } else if(users instanceof Collection){
        Collection usersColl = (Collection)users;
        if(usersColl != null && !usersColl.isEmpty()){
          Iterator i = usersColl.iterator();
          while(i.hasNext()){
            Object user = i.next();
            if(user instanceof User){
              watchersToAdd.add((User)user);
            }
          }
        }
      }
    }
    return watchersToAdd;
  }

   /**
    * Implements method in <code>LinkingNewIssueService</code> interface.
    */
   public void duplicatAttachments(Issue issueParent, Issue issueChild) {
    // attached files
    ArrayList attachments = (ArrayList) issueParent.getAttachments();

    if (attachments.size() == 0) return;
    for (int i = 0; i < attachments.size(); i++) {
      Attachment att = (Attachment) attachments.get(i);
      File origAttachment = AttachmentUtils.getAttachmentFile(att);

      String attachmentHome = applicationProperties.getString("jira.path.attachments");
      File attachmentFolder = new File(attachmentHome + File.separator);
      // The copy path is built from the stored filename, so a filename containing path parts could
      // resolve outside the folder; the check below skips such entries.
      File newAttachment = new File(attachmentHome + File.separator + att.getFilename());

      try {
        // Example: with home /data/att, the filename "../etc/x" resolves to /data/etc/x, which
        // does not start with "/data/att/", so that attachment is skipped.
        if (!isInsideFolder(attachmentFolder, newAttachment)) continue;
        // A file already in the folder with the same name is overwritten by this copy.
        FileUtils.copyFile(origAttachment, newAttachment);
        attachmentManager.createAttachment(newAttachment,  // attachement
          newAttachment.getName(), // filename   
          att.getMimetype(), // content type
          jiraAuthenticationContext.getLoggedInUser(), // author
          issueChild.getGenericValue()); // issue GV
      } catch (IOException e) {
        e.printStackTrace();
      } catch (AttachmentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
   * separator stops a sibling prefix from matching: folder /data/att does not contain
   * /data/attic/f because "/data/attic/f" does not start with "/data/att/".
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String folderPath = folder.getCanonicalPath();
    if (!folderPath.endsWith(File.separator)) folderPath = folderPath + File.separator;
    return file.getCanonicalPath().startsWith(folderPath);
  }
  
  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public void updateParentFieldsValue(Issue parentIssue, Issue currentIssue, Long operationId) {
    try {
      Operation operation = operationManager.getOperationById(operationId);
        if (operation != null) {
            List<ParentFieldToUpdate> fieldsToUpdate = operation.getParentFieldsToUpdate();
            // if exists some field to update
            if (fieldsToUpdate != null && !fieldsToUpdate.isEmpty()) {
                for (ParentFieldToUpdate field : fieldsToUpdate) {
                    CustomField cf;
                    // if the update is about a custom field
                    if (field.getId() != null && !field.getId().isEmpty()) {
                        // Custom field updates go through updateCFValue and are written by the
                        // field itself, not through an issue store.
                        cf = customFieldManager.getCustomFieldObject("customfield_" + field.getId());
                        if (cf != null) {
                          updateCFValue(cf, field, parentIssue);
                        }
                    } else if (field.getName() != null && !field.getName().isEmpty()) {
                        // if the update is about a custom field which have the same name in several project
                        cf = customFieldManager.getCustomFieldObjectByName(field.getName());
                        if (cf != null) {
                          updateCFValue(cf, field, parentIssue);
                        } else {
                          //if the field to update is not a custom field
                          Field jiraField = fieldManager.getField(field.getName());
                          if (jiraField != null) {
                            // System fields are set the way a submitted form would set them: the
                            // value is wrapped as a one-element String array under the field id,
                            // parsed into a holder, applied to a freshly loaded mutable copy of
                            // the parent, and stored.
                            OrderableField orderableField = (OrderableField) jiraField;
                            try {
                              MutableIssue mut = issueManager.getIssueObject(parentIssue.getId());
                              Map holder = new HashMap();
                              Map params = new HashMap();
                              params.put(orderableField.getId(), new String[]{field.getValue()});
                              orderableField.populateFromParams(holder, params);
                              orderableField.updateIssue(null, mut, holder);
                              mut.store();
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                          }
                        }
                    }
                }
            }
            indexManager.reIndex(parentIssue);
        }
    } catch (IndexException e) {
      e.printStackTrace();
    } catch (LinkinException e) {
      e.printStackTrace();
    } catch(IllegalArgumentException e){
      e.printStackTrace();
    }
  }

  /**
   * Picks the value to write and writes it directly. For a field with options, the text must match
   * an option in the parent's relevant configuration, otherwise nothing is written; for a field
   * without options the raw text is used. The text is tried first; on a ClassCastException it is
   * parsed to match a Double or Integer previous value. Example: previous 3.0 and text "5" make
   * 5.0. With no previous value the retry is skipped and nothing is written.
   */
  private void updateCFValue(CustomField cf, ParentFieldToUpdate field, Issue parentIssue){
    Options options = cf.getOptions(null, cf.getRelevantConfig(parentIssue), null);
    String newValue = null;
    if(options != null){
      if(options.getOptionForValue(field.getValue() , null) != null){
        Option option = options.getOptionForValue(field.getValue(), null);
        newValue = option.getValue();
      }
    } else{
      newValue = field.getValue();
    }

    if(newValue != null) {
      Object previousValue = null;
      try{
        previousValue = parentIssue.getCustomFieldValue(cf);
        cf.updateValue(null, parentIssue, new ModifiedValue(previousValue, newValue), new DefaultIssueChangeHolder());
      }catch (ClassCastException e){
        if(previousValue != null){
          if(previousValue instanceof Double){
            // A non-numeric text throws NumberFormatException here, which is not caught in this
            // method.
            Double newValueDouble = Double.valueOf(newValue);
            cf.updateValue(null,parentIssue,new ModifiedValue(parentIssue.getCustomFieldValue(cf), newValueDouble), new DefaultIssueChangeHolder());
          } else if(previousValue instanceof Integer){
            Integer newValueInteger = Integer.valueOf(newValue);
            cf.updateValue(null,parentIssue,new ModifiedValue(parentIssue.getCustomFieldValue(cf), newValueInteger), new DefaultIssueChangeHolder());
          } else {
            // For other previous value types the text is tried once more, and any failure is only
            // printed.
            try {
              cf.updateValue(null, parentIssue, new ModifiedValue(parentIssue.getCustomFieldValue(cf), newValue), new DefaultIssueChangeHolder());
            } catch (Exception e1) {
              e1.printStackTrace();
            }
          }
        }
      }
    }

  }

  
  /**
   * Reports Jira's global issue linking setting as returned by the link manager.
   */
  public boolean isLinkingEnabled() {
    return issueLinkManager.isLinkingEnabled();
  }

  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public boolean existsLinkedIssuesWithSameIssueChildScheme(Issue parentIssue, List<Issue> existingLinkedIssues, Operation operation) {
    boolean existsLinkedIssuesWithSameIssueChildScheme = false;
    issueLinkTypeManager.getIssueLinkTypes();
    String linkDirection = operation.getLink().getLinkDirection();
    Long linkId = operation.getLink().getLinkId();
    String issueTypeId = String.valueOf(operation.getIssueDestination().getIssueTypeId());
    String projectId = String.valueOf(operation.getIssueDestination().getProjectId());

    if (linkId == null || (StringUtils.isBlank(linkDirection)) || StringUtils.isBlank(issueTypeId) || StringUtils.isBlank(projectId)) {
      return false;
    }
    // Check that all parameters (issue type and project) match
    int matchingLevel = 0;
    // matchingLevel is reset for each issue, so both points must come from the same issue; a match
    // is never cleared by later issues. Example: type "3" and project "10000" both equal gives 2,
    // and true.
    for (final Issue issue : existingLinkedIssues) {
      matchingLevel = 0;
      if (issueTypeId.equals(issue.getIssueTypeObject().getId()))
        matchingLevel += 1;
      if (projectId.equals(String.valueOf(issue.getProjectObject().getId())))
        matchingLevel += 1;
      if (matchingLevel == 2)
        existsLinkedIssuesWithSameIssueChildScheme = true;
    }
    return existsLinkedIssuesWithSameIssueChildScheme;
  }

  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public List<Issue> getExistingLinkedIssues(Issue parentIssue) {
    List<Issue> existingLinkedIssues = new ArrayList<Issue>();
    List<IssueLink> inwardLinks;
    List<IssueLink> outwardLinks;
    Issue linkedIssue;
    IssueLink issueLinkTemp = null;

    // Recherche des issues inward liees
    inwardLinks = issueLinkManager.getInwardLinks(parentIssue.getId());
    if (inwardLinks != null) {
      Iterator<IssueLink> inIterator = inwardLinks.iterator();
      while (inIterator.hasNext()) {
        issueLinkTemp = inIterator.next();
        linkedIssue = issueManager.getIssueObject(issueLinkTemp.getSourceId());
        existingLinkedIssues.add(linkedIssue);
      }
    }
    // Recherche dans la liste outward des issues liees
    outwardLinks = issueLinkManager.getOutwardLinks(parentIssue.getId());
    if (outwardLinks != null) {
      Iterator<IssueLink> outIterator = outwardLinks.iterator();
      while (outIterator.hasNext()) {
        issueLinkTemp = outIterator.next();
        linkedIssue = issueManager.getIssueObject(issueLinkTemp.getDestinationId());
        existingLinkedIssues.add(linkedIssue);
      }
    }
    return existingLinkedIssues;
  }
  
  /**
   * Implement method in <code>LinkingNewIssueService</code> interface.
   */
  public boolean isUserAllowedToLink(Issue currentIssue) {
    User currentUser = jiraAuthenticationContext.getLoggedInUser();
    if (currentUser != null)
      // 21: link issue permission
      return permissionManager.hasPermission(21, currentIssue, currentUser);
    else return false;
  }
  
  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public void populateFieldHolderWithInheritValues(FieldScreenRenderer fieldScreenRenderer, Long operationid, Issue parentIssue, Issue currentIssue, Map fieldValuesHolder) throws LinkinException, RemoveException {
    for (Iterator iterator = fieldScreenRenderer.getFieldScreenRenderTabs().iterator(); iterator.hasNext();) {
      FieldScreenRenderTab fieldScreenRenderTab = (FieldScreenRenderTab) iterator.next();
      for (Iterator iterator1 = fieldScreenRenderTab.getFieldScreenRenderLayoutItems().iterator(); iterator1.hasNext();) {
        FieldScreenRenderLayoutItem fieldScreenRenderLayoutItem = (FieldScreenRenderLayoutItem) iterator1.next();
        if (fieldScreenRenderLayoutItem.isShow(currentIssue)) {
          boolean isFieldMapped = fieldsMappingManager.isFieldSpecificMapped(String.valueOf(operationid), fieldScreenRenderLayoutItem.getOrderableField().getId());
          populate(operationid, fieldScreenRenderLayoutItem, // FieldScreenRenderLayoutItem
          fieldValuesHolder, // Map
          parentIssue,  // Issue
          currentIssue, // Issue
          true,  // boolean
          isFieldMapped); // boolean
        }
      }
    }
  }
  
  

  /**
   * The only caller shown passes true for hasSpecificFieldMapping, so the choice between the
   * mapped value and the screen default rests on isFieldMapped.
   */
  private void populate(Long operationid, FieldScreenRenderLayoutItem fieldScrRenderLayItem, Map fieldValuesHolder, Issue parentIssue, Issue currentIssue,
    boolean hasSpecificFieldMapping, boolean isFieldMapped) throws LinkinException {
    OrderableField field = fieldScrRenderLayItem.getOrderableField();
    if (hasSpecificFieldMapping && isFieldMapped)  populateCustomfieldsWithSpecificMapping(operationid, field, fieldValuesHolder, parentIssue);
    else fieldScrRenderLayItem.populateDefaults(fieldValuesHolder, currentIssue);
  }
  
  /**
   * Finds the mapping whose destination is this field (the last match wins) and reads the parent's
   * value from its origin field. Collections are converted for the target project read from the
   * holder's "project" entry; other values are stored as they are, and null when no mapping is
   * found.
   */
  private void populateCustomfieldsWithSpecificMapping(Long operationid, OrderableField field, Map customFieldValuesHolder, Issue parentIssue) {
    Object valueField = null;
    String fieldId = field.getId();
    MappingOfFieldBean selectedMappingOfFields = null;
    ContextBean contextBean = fieldsMappingManager.getContextObjectById(String.valueOf(operationid));
    if (contextBean != null) {
      List listOfMappedFields = contextBean.getListOfFieldsMapping();
      if (listOfMappedFields != null && listOfMappedFields.size() > 0) {
        for (int i = 0; i < listOfMappedFields.size(); i++) {
          MappingOfFieldBean mappingOfFields = (MappingOfFieldBean) listOfMappedFields.get(i);
          if (fieldId != null && (fieldId.equals(mappingOfFields.getDestinationFieldId()))) selectedMappingOfFields = mappingOfFields;
        }
      }
      if (selectedMappingOfFields != null) valueField = fieldsMappingManager.getFieldValue(parentIssue, selectedMappingOfFields.getOriginFieldId(), fieldId);
    }
    if (valueField instanceof Collection) {
      Collection objToRenderIds = new LinkedList();
      Long targetProjectId = (Long) customFieldValuesHolder.get("project");
      for (Iterator iterator = ((Collection) valueField).iterator(); iterator.hasNext();) {
        Object objToRender = iterator.next();

        //loop on each version / component
        if (objToRender instanceof Version) {
          Version version = (Version)objToRender;
          if(version != null){
             Collection<Version> versions = versionManager.getVersionsByName(version.getName());
             for(Version v : versions){
                if(v.getProjectObject().getId().equals(targetProjectId))
                   objToRenderIds.add(v.getId());
             }
          }
        } else if (objToRender instanceof GenericValue){     // convert components
          //get component id from projectComponent
          Long componentIdSrc = ((GenericValue)objToRender).getLong("id");
          ProjectComponent componentSource = null;
          try {
            componentSource = projectcomponentManager.find(componentIdSrc);
          } catch (EntityNotFoundException e) {
            e.printStackTrace();
          }
          if(componentSource != null){
            ProjectComponent projectComponentTarget = projectcomponentManager.findByComponentName(targetProjectId, componentSource.getName());
            if (projectComponentTarget != null)
            objToRenderIds.add(projectComponentTarget.getId());
          }
        }else objToRenderIds.add(objToRender);
      }
      customFieldValuesHolder.put(field.getId(), objToRenderIds);
    } else customFieldValuesHolder.put(field.getId(), valueField);
  }
  
  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public boolean creationByPostFunctionCouldBeDone(Operation operation, Issue issue) {
    // Creation from a post function is possible only when every required field of the destination
    // has a mapping.
    return !fieldsMappingManager.existsRequiredFieldsNotMapped(operation, issue);
  }
  
  /**
   * Implements method in <code>LinkingNewIssueService</code> interface.
   */
  public boolean hasSpecificMapping(Long operationId) {
    // A failure to read the mapping setting is printed and treated as "no specific mapping".
    try {
      return fieldsMappingManager.isSpecificMappingActivated(String.valueOf(operationId));
    } catch (LinkinException e) {
      e.printStackTrace();
    }
    return false;
  }
}
