/*
 * Shared string keys for this plugin: session attribute names, configuration file names, criteria
 * identifiers and form-parameter prefixes that the web actions read.
 */
package com.dalralix.jira.plugins.exocet.utils;

public final class Constants {
	private Constants() {
		//cant be instantiate
	}

	public static final String SESSION_TMP_DATA = "CREATION_TMP_DATA";
	
	public static final String DEFAULT_LINK_KEY = "default.link.key";
	public static final String SUBTASK = "subtask";
	public static final String SYNCHRO_POLICY = "synchronization-policy.properties";
	public static final String EXOCET_PATH = "Exocet";
	public static final String EXOCET_CONFIG_XML = "Exocet-plugin-property";
	public static final String CONFIG_FILE_NAME = "operations.xml";
	public static final String CONFIG_SYNCHRO_FILE_NAME = "synchronizedIssues.json";
	// Criteria.
	public static final String ID_TYPE = "ID_TYPE";
	public static final String ID_STATUS = "ID_STATUS";
	public static final String ID_PROJECT = "ID_PROJECT";
	public static final String ALL = "ALL";
	/**
	 * The mapping form pairs its parameters by origin field id: "active_X" marks field X as
	 * mapped, and "map_X" holds the destination field id for X.
	 */
	public static final String PREFIX_MAP = "map_";
	public static final String PREFIX_ACTIVE = "active_";
	/**
	 * Built once at class load with the platform separator, for example "plugins/Exocet" on Unix.
	 */
	public static final String CONFIG_PATH = "plugins"+
			System.getProperty("file.separator")+EXOCET_PATH;
	public static final String INVALID_LICENSE = "invalidlicense";
	
	/** Watcher values for destination item link creation */
	public static final String WATCHER_ASSIGNEE = "assignee";
	public static final String WATCHER_REPORTER = "reporter";
}
