/*
 * Root object of the operations configuration as XStream maps it. It holds three boolean switches,
 * each stored as its own child element, and an array of Operation entries that appear as repeated
 * operation elements with no wrapper. The switches are false unless they are set, because Java
 * gives boolean fields that default.
 */
package com.dalralix.jira.plugins.exocet.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

@XStreamAlias("OperationConfigBean")
public class OperationConfigBean {

	@XStreamAlias("linkDisplayingActivate")
	boolean linkDisplayingActivate;

	@XStreamAlias("multiLinkActivate")
	boolean multiLinkActivate;

	@XStreamAlias("defaultLinkActivate")
	boolean defaultLinkActivate;

	/**
	 * No array is created here, so this stays null until it is set. Code that iterates it needs a
	 * null check.
	 */
	@XStreamImplicit
	@XStreamAlias("operation")
	Operation[] operations;


	public boolean isLinkDisplayingActivate() {
		return linkDisplayingActivate;
	}

	public void setLinkDisplayingActivate(boolean linkDisplayingActivate) {
		this.linkDisplayingActivate = linkDisplayingActivate;
	}

	public boolean isMultiLinkActivate() {
		return multiLinkActivate;
	}

	public void setMultiLinkActivate(boolean multiLinkActivate) {
		this.multiLinkActivate = multiLinkActivate;
	}

	public boolean isDefaultLinkActivate() {
		return defaultLinkActivate;
	}

	public void setDefaultLinkActivate(boolean defaultLinkActivate) {
		this.defaultLinkActivate = defaultLinkActivate;
	}

	public Operation[] getOperations() {
		return operations;
	}

	public void setOperations(Operation[] operations) {
		this.operations = operations;
	}

}
