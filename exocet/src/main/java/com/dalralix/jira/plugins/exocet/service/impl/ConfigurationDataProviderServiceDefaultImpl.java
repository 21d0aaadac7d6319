/*
 * Works with Jira's listener registry and the licence service. It finds the
 * SynchronizeIssuesListener and registers it under a chosen name. The dispatcher creates it only
 * when no listener of that class exists and the name is free. The licence check turns any lookup
 * failure into a plain false, so callers never see an exception from it.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.core.action.ActionDispatcher;
import com.atlassian.jira.action.ActionNames;
import com.atlassian.jira.event.JiraListener;
import com.atlassian.jira.event.ListenerManager;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensing;
import com.dalralix.jira.plugins.exocet.listener.SynchronizeIssuesListener;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseContext;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.manager.VLicenseService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of the configuration data provider service.
 */
public class ConfigurationDataProviderServiceDefaultImpl implements ConfigurationDataProviderService {
	protected final ActionDispatcher actionDispatcher;
	protected final ListenerManager listenerManager;
	private final VLicenseService licenseService;

	public ConfigurationDataProviderServiceDefaultImpl(final ActionDispatcher actionDispatcher, final ListenerManager listenerManager,VLicenseService license) {
		super();
		this.actionDispatcher = actionDispatcher;
		this.listenerManager = listenerManager;
		this.licenseService = license;
	}
	
	/**
	 * True when a listener of the synchronization class is registered under any name.
	 */
	public boolean isListenerRegistered() throws LinkinException{
		return (getListenerName() != null);
	}
	
	/**
	 * Goes through every registered listener and returns the map key of the first one whose
	 * runtime class name equals SynchronizeIssuesListener's name. Returns null when none matches.
	 * A subclass has a different class name and does not match.
	 */
	public String getListenerName() throws LinkinException {
		final Map<String, JiraListener> listeners = listenerManager.getListeners();
		for (Iterator iter = listeners.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entrySet = (Map.Entry) iter.next();
			final Object object = entrySet.getValue();
			// Compares class names instead of using instanceof. A listener whose class has the
			// same name but was loaded by another class loader still matches.
			if (object.getClass().getName().equals(SynchronizeIssuesListener.class.getName())){
				return (String)entrySet.getKey();
			} 
		}
		return null;
	}
	
	/**
	 * Exact, case-sensitive match on registry keys. A null name returns false, because
	 * equals(null) is false.
	 */
	private boolean doesListenerWithNameExist(String aName) throws LinkinException {
		final Map<String, JiraListener> listeners = listenerManager.getListeners();
		for (Iterator iter = listeners.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entrySet = (Map.Entry) iter.next();
			final String nameStr = (String)entrySet.getKey();
			if (nameStr.equals(aName)){
				return true;
			} 
		}
		return false;
		
	}
	
	public void registerSynchronizationListener(String aName) throws LinkinException {
		// Both checks must pass. An existing synchronization listener under another name, or any
		// listener already using aName, makes this a silent no-op.
		if (!isListenerRegistered() && !doesListenerWithNameExist(aName)){
			final Map<String,String> params = new HashMap<String,String>();
			params.put("name", aName);
			params.put("clazz",SynchronizeIssuesListener.class.getName());
			try {
				// Asks Jira's action dispatcher to create the listener from the name and fully
				// qualified class name. Any failure is rethrown as LinkinException with the cause
				// kept.
				actionDispatcher.execute(ActionNames.LISTENER_CREATE, params);
			} catch (Exception e) {
				throw new LinkinException("Error while creating listener", e);
			}
		}
	}
	@Override
	public boolean isLicenceValid() {
		// Stays null when either lookup exception is thrown, which makes the method return false.
		VLicenseStatus licenseStatus = null;
		try
		{
			// Get the VLicense Context
			VLicenseContext licenseContext = this.licenseService.getLicenseContext(new ExocetLicensing());
			licenseStatus = licenseContext.getLicenseStatus();
		}
		catch (DalralixException e) {
			// Failures are only printed to standard error and are not rethrown.
			e.printStackTrace();
		}
		catch (VLicenseException e) {
			e.printStackTrace();
		}
		// Only VALID counts as valid. Any other status, or null after a failure, gives false.
		return (licenseStatus == VLicenseStatus.VALID);
	}
	

}
