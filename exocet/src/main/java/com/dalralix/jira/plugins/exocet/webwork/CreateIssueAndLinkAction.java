/*
 * Extends the platform's issue-creation action so that an issue created from a parent issue can be
 * pre-filled and linked as a configured operation describes. doDefault loads the parent given by
 * parentid. It either fills the create context from the operation and returns "success" or
 * "subtask", or falls back to the standard create screen and then applies whatever destination
 * project, type and link the operation provides. doExecute splits the submitted linkDesc into a
 * link id and direction before handing over to the standard creation. Each entry point checks the
 * licence first.
 */
package com.dalralix.jira.plugins.exocet.webwork;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.web.action.issue.CreateIssue;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.Collections;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import webwork.action.ActionContext;

public class CreateIssueAndLinkAction extends CreateIssue implements CertifiedAction {

	private static final long serialVersionUID = 4286721201670152913L;
	private static final Logger LOG = Logger
	.getLogger(CreateIssueAndLinkAction.class);
	private Long pid;
	private String issuetype;
	private String linkDesc;
	private String link_direction;
	private Long link_id;
	private Long parentid;
	private Long operationid;
	private final IssueManager issueManger;
	private Issue parentIssue;
	private Long parentIssueId;
	protected final OperationManager operationManager;
	protected final ConfigurationDataProviderService configurationDataProviderService;
	
	
	public CreateIssueAndLinkAction(IssueFactory issueFactory, IssueCreationHelperBean issueCreationHelperBean, 
			IssueManager issueManger, OperationManager operationManager, ConfigurationDataProviderService configurationDataProviderService) 
	{
		super(issueFactory, issueCreationHelperBean);
		this.issueManger = issueManger;
		this.operationManager = operationManager;
		this.configurationDataProviderService = configurationDataProviderService;
	}
    
	@Override
	public String doDefault() throws Exception {
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;
		}
		// Clears any creation data left in the session by an earlier attempt before a new context
		// is built.
		clearTmpData();
		// parentIssue must be loaded before generateIssueCreationContext, which reads the parent's
		// project and reporter.
		parentIssue = issueManger.getIssueObject(parentid);
		String context = generateIssueCreationContext();
		if(context!=null){
			return context;
		}else{
			// Fallback path: the standard form is prepared first, and then the operation's partial
			// destination values are put into the field holder on top of it.
			String superReturn =  super.doDefault();
			generatIssueContextForUncompleteTargetIssueMapping(operationid);
			return superReturn;
		}

	}

	@Override
	protected String doExecute() throws Exception {
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;
		}
		if (StringUtils.isNotBlank(linkDesc)) {
			// linkDesc has the form "id_direction". For example, "10000_outward" gives link id
			// 10000 and direction "outward". If several pairs are present, the last one wins.
			StringTokenizer st = new StringTokenizer(linkDesc, "_");
			while(st.hasMoreTokens()){
				this.setLink_id(new Long(st.nextToken()));
				this.setLink_direction(st.nextToken());
			}
			return super.doExecute();
		}
		// A blank linkDesc sends the user back to the form.
		return "input";
	}
	
	private void clearTmpData(){
		HttpSession session = ActionContext.getRequest().getSession();
		session.setAttribute(Constants.SESSION_TMP_DATA, null);
	}

	public String generateIssueCreationContext() throws Exception {
		String context = null;
		// Both checks run in turn. If an operation is both a bypass and a subtask creation, the
		// subtask context is built last and "subtask" is returned.
		if(operationManager.hasAByPassConfiguration(operationid)){
			generatIssueContext(operationid);
			context = "success";
		}
		if(operationManager.isASubtaskCreation(operationid)){
			generateSubtaskContext(operationid);
			context = Constants.SUBTASK;
		}
		return context;
	}
	
	private void generateSubtaskContext(Long operationId) throws Exception{
		String issueTypeId = String.valueOf(operationManager.getOperationById(operationId).getIssueDestination().getIssueTypeId());
		if (issueTypeId != null) {
			// The subtask goes into the parent's project with the parent's reporter, and the
			// security field is left out of the form.
			setPid(parentIssue.getProjectObject().getId());
			setIssuetype(issueTypeId);
			setParentIssueId(parentid);
			getFieldValuesHolder().put(IssueFieldConstants.PROJECT,parentIssue.getProjectObject().getId());
			getFieldValuesHolder().put(IssueFieldConstants.ISSUE_TYPE,issueTypeId);
			getFieldValuesHolder().put(IssueFieldConstants.REPORTER,parentIssue.getReporterId());
			getIgnoreFieldIds().add(IssueFieldConstants.SECURITY);
		}
	}

	private void generatIssueContext(Long operationId) throws Exception{
		Operation ope = operationManager.getOperationById(operationId);
		if(ope != null){

			String issueTypeId = String.valueOf(ope.getIssueDestination().getIssueTypeId());
			// Here the project comes from the operation manager, given the parent issue, and not
			// straight from the destination bean as in the fallback path.
			Long projectId = operationManager.getProjectIdForIssueDestination(ope,parentIssue);


			setLink_direction(ope.getLink().getLinkDirection());
			setLink_id(ope.getLink().getLinkId());
			if (issueTypeId != null) {
				setPid(projectId);
				setIssuetype(issueTypeId);
				setParentIssueId(parentid);
				getFieldValuesHolder().put(IssueFieldConstants.PROJECT,new Long(projectId));
				getFieldValuesHolder().put(IssueFieldConstants.ISSUE_TYPE,issueTypeId);
			}
			// The remaining fields get their defaults for the issue being built, with no field ids
			// excluded.
			populateFieldHolderWithDefaults(getIssueObject(),Collections.EMPTY_LIST);
		}
	}
	
	private void generatIssueContextForUncompleteTargetIssueMapping(Long operationId) throws Exception{
		Operation ope = operationManager.getOperationById(operationId);
		if(ope != null){

			// ObjectUtils.toString with a null default keeps a missing type id as null, so each
			// destination value below is applied only when it is configured.
			String issueTypeId = ObjectUtils.toString(ope.getIssueDestination().getIssueTypeId(), null);
			Long projectId = ope.getIssueDestination().getProjectId();
			String linkDirection = ope.getLink().getLinkDirection();
			Long linkId = ope.getLink().getLinkId();
			if (issueTypeId != null) {
				setIssuetype(issueTypeId);
				getFieldValuesHolder().put(IssueFieldConstants.ISSUE_TYPE,issueTypeId);
			}if (projectId != null) {
				setPid(projectId);
				getFieldValuesHolder().put(IssueFieldConstants.PROJECT,projectId);
				
			}if (linkDirection != null) {
				setLink_direction(operationManager.getOperationById(operationId).getLink().getLinkDirection());
			}if (linkId != null) {
			setLink_id(operationManager.getOperationById(operationId).getLink().getLinkId());
			}
			// The parent id is always set, even when the operation supplies no other value.
			setParentIssueId(parentid);
		}
	}	

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getIssuetype() {
		return issuetype;
	}

	public void setIssuetype(String issuetype) {
		this.issuetype = issuetype;
	}

	public String getLink_direction() {
		return link_direction;
	}

	public void setLink_direction(String link_direction) {
		this.link_direction = link_direction;
	}

	public Long getLink_id() {
		return link_id;
	}

	public void setLink_id(Long link_id) {
		this.link_id = link_id;
	}
	public String getLinkDesc() {
		return linkDesc;
	}
	public void setLinkDesc(String linkDesc) {
		this.linkDesc = linkDesc;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public Long getOperationid() {
		return operationid;
	}

	public void setOperationid(Long operationid) {
		this.operationid = operationid;
	}
	public Long getParentIssueId() {
		return parentIssueId;
	}

	public void setParentIssueId(Long parentIssueId) {
		this.parentIssueId = parentIssueId;
	}

	@Override
	public boolean isLicenceValid() {
		return configurationDataProviderService.isLicenceValid();
	}
}
