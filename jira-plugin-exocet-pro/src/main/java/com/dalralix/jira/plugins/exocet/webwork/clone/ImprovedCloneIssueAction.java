/*
 * Web action that shows a clone form for the issue whose id is bound to id, then clones it through
 * CloneService. doDefault checks the issue and shows the input view. The view reads getCurrentDto,
 * which builds a suggested summary, the subtasks and the linked issues grouped by link type and
 * direction. On submit, validate checks the issue again, then doExecute passes the typed summary,
 * the selected subtask ids, the selected linked-issue values and the configured clone link type to
 * cloneService. It then either redirects to the new issue or returns the form with errors. Each
 * issue lookup calls issueService again as the logged-in user.
 */
package com.dalralix.jira.plugins.exocet.webwork.clone;

import com.atlassian.fugue.Either;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.util.TextUtils;
import com.dalralix.jira.plugins.exocet.service.create.jira.CloneService;
import com.dalralix.jira.plugins.exocet.webwork.clone.dto.CloneActionDto;
import com.dalralix.jira.plugins.exocet.webwork.clone.dto.LinkedIssueDto;
import com.dalralix.jira.plugins.exocet.webwork.clone.dto.ListIssuesLinkedByTypeDto;
import com.dalralix.jira.plugins.exocet.webwork.clone.dto.SubtasksDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import webwork.action.ResultException;

@Component
public class ImprovedCloneIssueAction extends JiraWebActionSupport {

	private static final long serialVersionUID = 3639979411607855713L;
	/**
	 * Replaced with a new object on every getCurrentDto call, so a value given to setCurrentDto
	 * does not survive the next read.
	 */
	private CloneActionDto currentDto;
    /**
     * Must hold a decimal issue id, because checkIssue and getIssue parse it with Long.valueOf. A
     * null or non-numeric value throws NumberFormatException.
     */
    private String id;
	private final IssueService issueService;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    protected Map<String, Object> fieldValuesHolder = new HashMap<String, Object>();
    private final CloneService cloneService;
    private final ApplicationProperties applicationProperties;
    /**
     * Both are cached lazily by getCloneLinkTypeName and getCloneIssueLinkType. A null result is
     * looked up again on the next call.
     */
    private String cloneIssueLinkTypeName;
    private IssueLinkType cloneIssueLinkType;
    private String summary;
    private String cloneSubTasksLinks;
    /**
     * Checkbox selections from the form. Subtask values must parse as longs. Linked-issue values
     * go to cloneService unchanged as strings.
     */
    private String[] selectsubtasks;
	private String[] selectlinkedIssues;

    @Autowired
    public ImprovedCloneIssueAction(@ComponentImport IssueService issueService ,
    		@ComponentImport IssueLinkManager issueLinkManager,
    		@ComponentImport IssueLinkTypeManager issueLinkTypeManager,
                                    CloneService cloneService,
    		@ComponentImport ApplicationProperties applicationProperties){
        this.issueService = issueService;
        this.issueLinkManager = issueLinkManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.cloneService = cloneService;
        this.applicationProperties = applicationProperties;
    }

    /**
     * Errors from checkIssue are only recorded, so the input view still renders and shows them.
     */
    public String doDefault() throws Exception
    {
        checkIssue();
        return INPUT;
    }

	@Override
    protected String doExecute() throws Exception{
    	// Any error message recorded before this point, such as one from checkIssue during
    	// validate, stops the clone and shows the form again.
    	if(getErrorMessages().size()>0){
    		return INPUT;
    	}
    	// May be null when no clone link type name is configured or none matches. The null is
    	// passed on to cloneService as it is.
    	IssueLinkType cloneIssueLinkType = getCloneIssueLinkType();
    	// No linked-issue selection becomes an empty list. No subtask selection becomes null from
    	// getSelectedSubtasks instead.
    	List<String> selectedLinkedIssueKeys = Collections.emptyList();
    	if (getSelectlinkedIssues() != null) {
			selectedLinkedIssueKeys = Arrays.asList(getSelectlinkedIssues());
		}
        Either<ErrorCollection, MutableIssue> createdIssueOption =
                cloneService.cloneIssue(getIssue(), summary, getLoggedInApplicationUser(), cloneIssueLinkType, getSelectedSubtasks(), selectedLinkedIssueKeys);

        // The right side holds the created issue. For key ABC-12 the redirect path is
        // "/browse/ABC-12".
        if(createdIssueOption.isRight()){
            final StringBuilder sb = new StringBuilder();
            sb.append("/browse/");
            sb.append(createdIssueOption.right().get().getKey());
            return super.returnCompleteWithInlineRedirect(sb.toString());
        } else {
            // The left side holds the clone errors, which are added to this action so the input
            // view can show them.
            this.addErrorCollection(createdIssueOption.left().get());
            return INPUT;
        }
	}
    
    @Override
	protected void validate() throws ResultException {
		super.validate();
		checkIssue();
    }

    private void checkIssue(){
    	// An invalid result, for example when the issue is missing or not visible to the user,
    	// adds its error collection here. Nothing is thrown.
    	IssueService.IssueResult issueResult = issueService.getIssue(getLoggedInApplicationUser(), Long.valueOf(id));
    	if(!issueResult.isValid()){
    		addErrorCollection(issueResult.getErrorCollection());
    	}
    }
    
    public CloneActionDto getCurrentDto() {
    	// The id is always set, but summary, subtasks and links are filled only when the issue can
    	// be loaded. getIssue runs again for each of these parts.
    	currentDto = new CloneActionDto();
		currentDto.setId(id);
		if(getIssue() != null){
			currentDto.setSuggestedSummary(getSuggestedSummary());
			currentDto.setListSubtasksDto(getSubtasksDto());
			currentDto.setListIssuesLinkedByType(getListIssuesLinkedByType());
		}
		return currentDto;
	}

	/**
	 * Returns null rather than an empty list when the issue has no subtasks. Assignee, reporter
	 * and priority are optional, and the issue type is read without a null check.
	 */
	private List<SubtasksDto> getSubtasksDto() {
		List<SubtasksDto> allSubtasks = null;
		Collection<Issue> subtasks = getIssue().getSubTaskObjects();
		if ((subtasks != null) && !subtasks.isEmpty()) {
			allSubtasks = new ArrayList<SubtasksDto>();
			for (Issue issue : subtasks) {
				SubtasksDto subtasksDto = new SubtasksDto();
				
				ApplicationUser assignee = issue.getAssigneeUser();
				if(assignee != null){
					subtasksDto.setAssignee(assignee.getDisplayName());
				}
				subtasksDto.setId(String.valueOf(issue.getId()));
				if (issue.getPriorityObject() != null) {
					// Stores the priority icon as ready-made HTML, not a name or id.
					subtasksDto.setPriority(issue.getPriorityObject().getIconUrlHtml());
				}

				ApplicationUser reporter = issue.getReporterUser();
				if(reporter != null){
					subtasksDto.setReporter(reporter.getDisplayName());
				}
				subtasksDto.setSummary(issue.getSummary());
				subtasksDto.setType(issue.getIssueTypeObject().getIconUrl());
				allSubtasks.add(subtasksDto);
			}
		}
		return allSubtasks;
	}
	
	/**
	 * Goes through every link type and asks for the issue's outward and inward links once for each
	 * type and direction. Entries keep link-type order with outward before inward, and a direction
	 * with no matching links adds nothing. For example, a type with 2 outward links and none
	 * inward adds one entry holding 2 issues. The result is null when no link matches at all.
	 */
	private List<ListIssuesLinkedByTypeDto> getListIssuesLinkedByType() {
		
		List<ListIssuesLinkedByTypeDto>  listIssuesLinkedByTypeDto = null;
		Collection<IssueLinkType> allLinkTypes  = issueLinkTypeManager.getIssueLinkTypes();
		if(allLinkTypes != null && allLinkTypes.size() > 0){
			for(IssueLinkType issueLinkType : allLinkTypes){
				ListIssuesLinkedByTypeDto outward = convertToListIssuesLinkedByTypeDto(issueLinkManager.getOutwardLinks(getIssue().getId()),false, issueLinkType.getOutward(), issueLinkType.getId());
				if(outward != null){
					if(listIssuesLinkedByTypeDto == null){
						listIssuesLinkedByTypeDto =  new ArrayList<ListIssuesLinkedByTypeDto>();
					}					
					listIssuesLinkedByTypeDto.add(outward);
				}
				ListIssuesLinkedByTypeDto inward = convertToListIssuesLinkedByTypeDto(issueLinkManager.getInwardLinks(getIssue().getId()),true, issueLinkType.getInward(), issueLinkType.getId());
				if(inward != null){
					if(listIssuesLinkedByTypeDto == null){
						listIssuesLinkedByTypeDto =  new ArrayList<ListIssuesLinkedByTypeDto>();
					}					
					listIssuesLinkedByTypeDto.add(inward);
				}
			}
		}
		
		return listIssuesLinkedByTypeDto;
	}
	
	/**
	 * Keeps only the links whose type id equals idLinkType and returns null when none do. Inward
	 * links take the source issue and outward links the destination, since those are the issues on
	 * the other end.
	 */
	private ListIssuesLinkedByTypeDto convertToListIssuesLinkedByTypeDto(
			List<IssueLink> issueLinks, boolean isInward, String linkDirection, Long idLinkType) {
		ListIssuesLinkedByTypeDto listIssuesLinkedByTypeDto = null;
		if(issueLinks != null && issueLinks.size() > 0){
			
			List<LinkedIssueDto> linkedIssues = new ArrayList<LinkedIssueDto>();
			for(IssueLink issueLink : issueLinks){
				if(Objects.equals(issueLink.getIssueLinkType().getId(), idLinkType)){
					if(listIssuesLinkedByTypeDto == null){
						listIssuesLinkedByTypeDto = new ListIssuesLinkedByTypeDto();
						listIssuesLinkedByTypeDto.setLinkDirection(linkDirection);
					}
					LinkedIssueDto linkedIssueDto = new LinkedIssueDto();
					Issue linkedIssue = null;
					String issueLinkId = null;
					if(isInward){
						linkedIssue = issueLink.getSourceObject();
						// The id encodes direction, link type and linked issue. Link type 10000
						// and issue 10200 give "LinkCheckIn_10000_10200" inward and
						// "LinkCheckOut_10000_10200" outward.
						issueLinkId = "LinkCheckIn_" + idLinkType + "_" + linkedIssue.getId();
					}else {
						linkedIssue = issueLink.getDestinationObject();
						issueLinkId = "LinkCheckOut_" + idLinkType + "_" + linkedIssue.getId();
					}
					linkedIssueDto.setId(issueLinkId);
					linkedIssueDto.setKey(linkedIssue.getKey());
					linkedIssueDto.setStatus(linkedIssue.getStatusObject().getIconUrlHtml());
					linkedIssueDto.setSummary(linkedIssue.getSummary());
					// Sets the fixed text "resolution" only as a marker for resolved issues. The
					// actual resolution name is not carried.
					if(StringUtils.isNotBlank(linkedIssue.getResolutionId())){
						linkedIssueDto.setResolution("resolution");
					}
					linkedIssues.add(linkedIssueDto);
				}
			}
			if(listIssuesLinkedByTypeDto != null){
				listIssuesLinkedByTypeDto.setLinkedIssues(linkedIssues);
			}
		}

		return listIssuesLinkedByTypeDto;
	}

	/**
	 * Joins the i18n text for "icio.prefix", a space and the original summary. A prefix P and
	 * summary "Fix login" give "P Fix login".
	 */
	private String getSuggestedSummary() {
    	final StringBuilder sb = new StringBuilder();
        sb.append(getText("icio.prefix"));
    	sb.append(" ");
        sb.append(getIssue().getSummary());
		return sb.toString();
	}

    /**
     * Fetches the issue again on every call. getCurrentDto checks the result for null before using
     * it, while the other callers use it directly.
     */
    private Issue getIssue(){
    	return issueService.getIssue(getLoggedInApplicationUser(), Long.valueOf(id)).getIssue();
    }
    
	public void setCurrentDto(CloneActionDto currentDto) {
		this.currentDto = currentDto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public Map<String, Object> getFieldValuesHolder() {
		return fieldValuesHolder;
	}
	
	/**
	 * Returns null when nothing is selected. Otherwise each value is parsed as a long, so
	 * ["10001","10002"] becomes [10001, 10002], and a non-numeric value throws
	 * NumberFormatException.
	 */
	private List<Long> getSelectedSubtasks() {
		if(selectsubtasks != null && selectsubtasks.length > 0){
			List<Long> selectedSubtasks = new ArrayList<Long>();
			for(String subtaskId : selectsubtasks){
				selectedSubtasks.add(new Long(subtaskId));
			}
			return selectedSubtasks;
		}
		return null;
	}
	
	public IssueLinkType getCloneIssueLinkType() {
        // The result is cached only when a match is found. A null result repeats the name lookup
        // on every call.
        if (cloneIssueLinkType == null) {
            // Logs a warning if the link type does not exist.
            Collection<IssueLinkType> cloneIssueLinkTypes = issueLinkTypeManager.getIssueLinkTypesByName(getCloneLinkTypeName());

            // The name lookup above has already run at this point, even when the name is not set.
            if (!TextUtils.stringSet(getCloneLinkTypeName())) {
                cloneIssueLinkType = null;
            } else if ((cloneIssueLinkTypes == null) || cloneIssueLinkTypes.isEmpty()) {
                log.warn("The clone link type '" + getCloneLinkTypeName() + "' does not exist. A link to the original issue will not be created.");
                cloneIssueLinkType = null;
            } else {
            	// Matches names exactly and case-sensitively, and the last exact match wins. If
            	// types come back but none match exactly, the result stays null and no warning is
            	// logged.
            	for(IssueLinkType issueLinkType : cloneIssueLinkTypes){
            		if(issueLinkType.getName().equals(getCloneLinkTypeName())){
            			cloneIssueLinkType = issueLinkType;
            		}
            	}
            }
        }
        return cloneIssueLinkType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
        
	public String getCloneSubTasksLinks() {
		return cloneSubTasksLinks;
	}

	public void setCloneSubTasksLinks(String cloneSubTasksLinks) {
		this.cloneSubTasksLinks = cloneSubTasksLinks;
	}
	
    /**
     * Reads the "jira.clone.linktype.name" application property on the first call and caches it. A
     * null value is read again on the next call.
     */
    public String getCloneLinkTypeName() {
        if (cloneIssueLinkTypeName == null) {
            cloneIssueLinkTypeName = applicationProperties.getDefaultBackedString("jira.clone.linktype.name");
        }

        return cloneIssueLinkTypeName;
    }

	public String[] getSelectsubtasks() {
		return selectsubtasks;
	}
	
	public void setSelectsubtasks(String[] selectsubtasks) {
		this.selectsubtasks = selectsubtasks;
	}

	public String[] getSelectlinkedIssues() {
		return selectlinkedIssues;
	}

	public void setSelectlinkedIssues(String[] selectlinkedIssues) {
		this.selectlinkedIssues = selectlinkedIssues;
	}
}
