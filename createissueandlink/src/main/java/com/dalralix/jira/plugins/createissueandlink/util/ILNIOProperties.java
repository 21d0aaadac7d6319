package com.dalralix.jira.plugins.createissueandlink.util;

/**
 * LNIO properties. The LNIO configuration is stored as a Jira property.
 */
public interface ILNIOProperties {

 	/** LNIO configuration object in Jira property */
	public static final String LNIO_CONFIG_XML = "lnio.config.xml";
	
	/**
	 * Set text value into LNIO property set.
	 * @param key required.
	 * @param value optional.
	 */
	public void setText(String key, String value);
	
	/**
	 * Get text value from LNIO property set.
	 * @param key LNIO key property.
	 * @return LNIO text property
	 */
	public String getText(String key);

}
