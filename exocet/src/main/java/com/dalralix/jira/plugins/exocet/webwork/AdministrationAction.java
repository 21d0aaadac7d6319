/*
 * Serves the administration pages that set, for each operation, which origin fields are copied to
 * which destination fields. Each do method checks the licence first and then, for the edit and
 * update actions, the administer permission, and returns a result name that the web framework maps
 * to a view. doUpdateConfig turns the submitted "active_"/"map_" parameters into mapping beans,
 * rejects sets that reuse a destination field, and stores the whole context map through the
 * fields-mapping manager under operationId. The public getters feed the page with the operations,
 * the candidate fields, the active origin fields and the destination chosen for each origin.
 */
package com.dalralix.jira.plugins.exocet.webwork;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.fields.FieldException;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.ContextBean;
import com.dalralix.jira.plugins.exocet.bean.CriteriaType;
import com.dalralix.jira.plugins.exocet.bean.MappingOfFieldBean;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.manager.FieldsMappingManager;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AdministrationAction extends JiraWebActionSupport implements CertifiedAction {

	private static final Logger LOG = Logger.getLogger(AdministrationAction.class);
	private static final long serialVersionUID = 351916174672386910L;

	private final JiraAuthenticationContext authenticationContext;
	private final PermissionManager permissionManager;
	private final OperationManager operationManager; 
	private final FieldManager fieldManager;
	private final FieldsMappingManager fieldsMappingManager;

	/**
	 * Name under which doRegisterSynchronizationListener registers the listener.
	 */
	private static final String LISTENER_NAME = "Linked Issues Synchronization Listener";
	protected final ConfigurationDataProviderService configurationDataProviderService;


	/**
	 * Filled from the request through setOperationId, and used as the key of the context map in
	 * doUpdateConfig.
	 */
	protected String operationId;
	/**
	 * Holds the key reported to the view when doUpdateConfig rejects a mapping.
	 */
	protected String resultOperation;

	public AdministrationAction(
			ConfigurationDataProviderService configurationDataProviderService,
			JiraAuthenticationContext authenticationContext,
			PermissionManager permissionManager,
			OperationManager operationManager,
			FieldManager fieldManager, 
			FieldsMappingManager fieldsMappingManager) {
		this.configurationDataProviderService = configurationDataProviderService;
		this.authenticationContext = authenticationContext;
		this.operationManager = operationManager;
		this.permissionManager = permissionManager;
		this.fieldManager = fieldManager;
		this.fieldsMappingManager = fieldsMappingManager;
	}

	public final String doEditConfig() {
		// If licence is not valideted we redirect to invalidlicense action.
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;
		}
		if(isUserAllowed()){
			return "success";
		}else{
			return "error";
		}
	}

	public final String doEditSpecificMapping() {
		// If licence is not valid we redirect to invalidlicense action.
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;
		}
		if(isUserAllowed()){
			return "success";
		}else {
			return "error";
		}
	}

	public final String doUpdateConfig(){
		// If licence is not valideted we redirect to invalidlicense action.
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;
		}
		if(isUserAllowed()){
			// Loads the existing context for this operation, or starts a new one, so the first
			// save for an operation creates its entry.
			ContextBean contextBean = fieldsMappingManager.getContextObjectById(operationId);
			if (contextBean == null) {
				contextBean = new ContextBean();
				contextBean.setIdContext(operationId);
			}
			// Null when no "active_" parameter was posted. The validator accepts null, so saving
			// an empty form stores a context with no mappings.
			List listOfFieldsMapping = updateListOfFieldsMapping();
			// Controle de validité.
			if(isListOfFieldsMappingIsValide(listOfFieldsMapping)){
				contextBean.setListOfFieldsMapping(listOfFieldsMapping);
				// The whole map is fetched, this operation's entry is replaced, and the map is
				// stored again as one unit.
				Map<String, ContextBean> contexts = fieldsMappingManager.getAllConfiguredContexts();
				contexts.put(operationId, contextBean);
				fieldsMappingManager.storeConfiguration(contexts);
				return "success";
			}else{
				resultOperation = "action.lnio.config.validation.error";
				return "input";
			}
		}else{
			// A user without permission gets "none" here, while the edit actions return "error".
			return "none";
		}
	}

	/**
	 * Check permission for the connected user to execute checked action. If no,
	 * an error is returned.
	 * @return true if user has permission, false otherwise.
	 */
	private boolean isUserAllowed(){
		// An anonymous request has no user and is refused without a permission lookup.
		User currentUser = authenticationContext.getLoggedInUser();
		if(currentUser!=null)
			return permissionManager.hasPermission(Permissions.ADMINISTER, currentUser);
		else
			return false;
	}

	public final Collection getAllOperations() {
		try {
			// On a LinkinException the stack trace is printed and null is returned, so the view
			// must handle null.
			return Arrays.asList(operationManager.getAllOperations());
		} catch (LinkinException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final Operation getOperationById(String operationId) {
		try {
			// A non-numeric id throws NumberFormatException inside the try block, and both
			// failures end in null.
			return operationManager.getOperationById(new Long(operationId));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (LinkinException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final String doRegisterSynchronizationListener() throws LinkinException{
		// If licence is not valid we redirect to invalidlicense action.
		if (!isLicenceValid()) {
			return Constants.INVALID_LICENSE;

		} 
		configurationDataProviderService.registerSynchronizationListener(LISTENER_NAME);
		// After registering, the redirect reloads the configuration page.
		return forceRedirect("EditExocetConfig.jspa");
	}


	public final Collection getFieldsByContext(String idOperation, boolean isDestinationFields) {
		Collection fields = null;
		try {
			Operation op = operationManager.getOperationById(new Long(idOperation));
			if(op!=null){
				// Destination fields use the project and issue type of the operation's destination
				// issue. Origin fields use the operation's project and type criteria.
				if(isDestinationFields){
					if(op.getIssueDestination()!=null)
						fields = getListOfAvailableFields(String.valueOf(op.getIssueDestination().getProjectId()),String.valueOf(op.getIssueDestination().getIssueTypeId()));					
				} 
				else {
					fields = getListOfAvailableFields(operationManager.getOperationCriteria(new Long(idOperation), CriteriaType.ID_PROJECT), operationManager.getOperationCriteria(new Long(idOperation), CriteriaType.ID_TYPE));
				}
			}

		} catch (FieldException e) {
			LOG.error("An error occurs : "+ e.getMessage());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (LinkinException e) {
			e.printStackTrace();
		}
		// Fields that the mapping manager reports as unmappable are removed. fields stays null if
		// the operation is missing or a lookup failed.
		if (fields != null) {
			fields.removeAll(fieldsMappingManager.fieldsUnmappable());
		}
		return fields;
	}

	/**
	 * Both arguments go unused: every navigable field is returned whatever the project or issue
	 * type.
	 */
	private Collection getListOfAvailableFields(String issueIdProject, String issueIdType) throws FieldException{
		return fieldManager.getAllAvailableNavigableFields();
	}

	

	/**
	 * Returns the origin field ids of the active mappings. The result is null when the operation
	 * has no context or no list, and empty when a list exists but none of its entries are active.
	 */
	public final List getFieldsMappingActiveByContext(String idOperation) {
		List fieldsActive = null;
		ContextBean contextBean = fieldsMappingManager.getContextObjectById(idOperation);
		if (contextBean != null) {
			List fieldsActiveTmp = contextBean.getListOfFieldsMapping();
			if (fieldsActiveTmp != null) {
				fieldsActive = new ArrayList();
				MappingOfFieldBean lnioMappingOfFieldBean;
				for (int i = 0; i < fieldsActiveTmp.size(); i ++) {
					lnioMappingOfFieldBean = (MappingOfFieldBean)fieldsActiveTmp.get(i);
					if (lnioMappingOfFieldBean.isMappingActive()) {
						fieldsActive.add(lnioMappingOfFieldBean.getOriginFieldId());
					}
				}
			}
		}
		if (fieldsActive != null) {
			LOG.debug("fieldsActive : " + fieldsActive.size());
		}
		return fieldsActive;
	}

	private List<MappingOfFieldBean> updateListOfFieldsMapping(){
		List<MappingOfFieldBean> activeMapping = null;
		Enumeration<String> paramatersHttp = request.getParameterNames();
		String keyParam =  null;
		MappingOfFieldBean aMappingOfField;
		String fieldIdOrigin = null;
		String fieldIdDestination = null;
		while (paramatersHttp.hasMoreElements()) {
			keyParam = paramatersHttp.nextElement();
			// An index of 0 means the name starts with the prefix. For example, "active_summary"
			// gives the origin "summary", and the destination is read from "map_summary", which
			// gives null if that parameter is absent.
			if (keyParam.indexOf(Constants.PREFIX_ACTIVE) == 0) {
				if (activeMapping == null) {
					activeMapping = new ArrayList<MappingOfFieldBean>();
				}
				fieldIdOrigin = keyParam.replaceFirst(Constants.PREFIX_ACTIVE, "");
				fieldIdDestination = request.getParameter(Constants.PREFIX_MAP + fieldIdOrigin);
				aMappingOfField = new MappingOfFieldBean();
				aMappingOfField.setDestinationFieldId(fieldIdDestination);
				aMappingOfField.setOriginFieldId(fieldIdOrigin);
				// Every mapping built here is active, because inactive fields are not posted with
				// an "active_" parameter.
				aMappingOfField.setMappingActive(true);
				LOG.debug(" Mapping added : " + aMappingOfField);
				activeMapping.add(aMappingOfField);
			}
		}
		return activeMapping;
	}

	/**
	 * Check if all the field mapping are valide. Check if only one value is selected for the
	 * destination field. If more than one is selected we considere it as wrong.
	 * @param listOfFieldsMapping The List<MappingOfFieldBean> to validate.
	 * @return true if mapping is valide, false otherwise.
	 */
	private boolean isListOfFieldsMappingIsValide(List listOfFieldsMapping){
		// Example: if origins a and b both map to destination x, the second x is already in
		// destinationFields, so the set is invalid. Two null destinations also count as a clash.
		// The loop goes on after a clash, but the result stays false.
		boolean isValide = true;
		List destinationFields = new ArrayList();
		if (listOfFieldsMapping != null) {
			Iterator<MappingOfFieldBean> fieldsMapping = listOfFieldsMapping.iterator();
			while (fieldsMapping.hasNext()) {
				String destinationFieldId = fieldsMapping.next().getDestinationFieldId();
				if(destinationFields.contains(destinationFieldId)){
					isValide = false;
				}else{
					destinationFields.add(destinationFieldId);
				}
			}
		}
		LOG.debug(" The list of mapped fields is valid : " + isValide);
		return isValide;
	}

	/**
	 * Matches the origin id without regard to case. The first match wins, and null is returned
	 * when nothing matches.
	 */
	public final String getFieldDestinationSelectedByContextAndFieldOrigin(String idCtx, String fieldOrg) {
		ContextBean contextBean = fieldsMappingManager.getContextObjectById(idCtx);
		if (contextBean != null) {
			List fieldsActive = contextBean.getListOfFieldsMapping();
			if (fieldsActive != null) {
				MappingOfFieldBean lnioMappingOfFieldBean;
				for (int i = 0; i < fieldsActive.size(); i ++) {
					lnioMappingOfFieldBean = (MappingOfFieldBean)fieldsActive.get(i);
					if (lnioMappingOfFieldBean.getOriginFieldId().equalsIgnoreCase(fieldOrg)) {
						return lnioMappingOfFieldBean.getDestinationFieldId();
					}
				}
			}
		}
		return null;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}


	public String getResultOperation() {
		return resultOperation;
	}


	public void setResultOperation(String resultOperation) {
		this.resultOperation = resultOperation;
	}


	@Override
	public boolean isLicenceValid() {
		return configurationDataProviderService.isLicenceValid();
	}


	/**
	 * A failure during the check is reported as "not registered".
	 */
	public boolean isSynchroListenerRegistered(){
		try {
			return configurationDataProviderService.isListenerRegistered();
		} catch (LinkinException e) {
			e.printStackTrace();
			return false;
		}
	}

}
