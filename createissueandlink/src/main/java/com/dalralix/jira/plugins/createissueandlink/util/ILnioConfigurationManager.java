package com.dalralix.jira.plugins.createissueandlink.util;

import com.dalralix.jira.plugins.createissueandlink.business.LnioFieldsMappingConfiguration;

/**
 * Lnio configuration manager.
 *
 */
public interface ILnioConfigurationManager {
	
	/**
	 * Provides LNIO configuration object.
	 * @return lnioFieldsMapConfig, it's null if LNIO configuration is unavailable.
	 */
	public LnioFieldsMappingConfiguration getLnioFieldsMappingConfigurationObject();
	
	/**
	 * This method store LNIO configuration object into the LNIO properties.
	 * It's serialized in XML format.
	 * @param lnioFieldsMapConf LNIO configuration object (mappings).
	 */
	public void storeLnioConfigObject(LnioFieldsMappingConfiguration lnioFieldsMapConf);
	
	/**
	 * Method to set LNIO configuration xml data and store it in object format.
	 * @param xmlLnioConfig xmlData
	 * @return boolean value if successfully stored/deserialized data
	 */
	public boolean checkAndStoreLnioConfig(String xmlLnioConfig);
}
