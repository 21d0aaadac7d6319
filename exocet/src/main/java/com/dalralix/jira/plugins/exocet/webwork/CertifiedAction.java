package com.dalralix.jira.plugins.exocet.webwork;

public interface CertifiedAction {
	/**
	 * Return the validity of the licence.
	 * @return true if licence is valide, false otherwise.
	 */
	public boolean isLicenceValid();
}
