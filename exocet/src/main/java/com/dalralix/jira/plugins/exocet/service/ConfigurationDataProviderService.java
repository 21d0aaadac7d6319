/*
 * Contract for checking and registering the issue-synchronization listener, and for checking
 * whether the licence is valid.
 */
package com.dalralix.jira.plugins.exocet.service;

import com.dalralix.jira.plugins.exocet.LinkinException;

public interface ConfigurationDataProviderService {
	public boolean isListenerRegistered() throws LinkinException;

	public String getListenerName() throws LinkinException;

	public void registerSynchronizationListener(String name) throws LinkinException;
	boolean isLicenceValid();
}
