/*
 * Immutable wrapper around one subject string that is set at construction.
 */
package com.dalralix.refapp.plugin.base.intern.business;

public class VProductIdentity {
	
	private final String subject;
	
	public VProductIdentity(String aSubject) {
		super();
		
		subject = aSubject;
	}

	
	public String getSubject() {
		return subject;
	}

}
