/*
 * Keeps the field-mapping configuration persisted as XML text under one property key, using
 * XStream to convert it, and caches the object in memory. Reads parse the stored XML lazily on
 * first use. Stores serialize the object, write the property and replace the cache.
 * checkAndStoreLnioConfig parses the incoming XML first and stores it only if that succeeds.
 */
package com.dalralix.jira.plugins.createissueandlink.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.dalralix.jira.plugins.createissueandlink.business.LnioFieldsMappingConfiguration;

import org.apache.log4j.Logger;

/**
 * LNIO configuration manager.
 *
 */
public class LnioConfigurationManager implements ILnioConfigurationManager
{
	
	/** Jira Logger. */
	protected static final Logger LOG = Logger
			.getLogger(LnioConfigurationManager.class);

	/** Xstream object instance for XML parsing. */
	private XStream transformer = null;
	
	/** Object map for LNIO configuration. */
	private LnioFieldsMappingConfiguration lnioFieldsMapConfig = null;
	
	/** Jira LNIO properties. */
	private final ILNIOProperties properties; 
		
	/**
	 * Constructs the LNIO configuration.
	 * @param lnioProperties LNIO properties.
	 */
	public LnioConfigurationManager(ILNIOProperties lnioProperties) {
		// ID_REFERENCES writes an object reached twice only once and refers back to it by id, so
		// shared references survive a round trip.
		transformer = new XStream(new DomDriver("UTF-8"));
		transformer.setMode(XStream.ID_REFERENCES);
		// After the default security setup, only types under the plugin package and its
		// subpackages (the ** wildcard) are allowed on deserialization.
		XStream.setupDefaultSecurity(transformer);
		transformer.allowTypesByWildcard(new String[] {
				"com.dalralix.jira.plugins.createissueandlink.**" });
		properties = lnioProperties;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalralix.jira.plugins.createissueandlink.util.ILnioConfigurationManager#getLnioFieldsMappingConfigurationObject()
	 */
	public final LnioFieldsMappingConfiguration getLnioFieldsMappingConfigurationObject() {
		// Once a parse yields a non-null object, later calls return the cache without reading the
		// property. While the property is absent, the result stays null and the property is read
		// again on the next call.
		if (lnioFieldsMapConfig == null) {
			final String lnioConfigXml = properties
					.getText(ILNIOProperties.LNIO_CONFIG_XML);
			if (lnioConfigXml != null)
				lnioFieldsMapConfig = (LnioFieldsMappingConfiguration) transformer
						.fromXML(lnioConfigXml);
		}
		return lnioFieldsMapConfig;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalralix.jira.plugins.createissueandlink.util.ILnioConfigurationManager#storeLnioConfigObject(com.dalralix.jira.plugins.createissueandlink.business.LnioFieldsMappingConfiguration)
	 */
	public final void storeLnioConfigObject(
			LnioFieldsMappingConfiguration lnioFieldsMapConf) {
		// A null argument is ignored; the property and the cache both stay as they were.
		if (lnioFieldsMapConf != null) {
			/*
			 * serialized LNIO configuration object into XML format, so it can be
			 * saved as a Jira property
			 */
			final String xml = transformer.toXML(lnioFieldsMapConf);
			// The property is written before the cache is updated, so if toXML throws, neither one
			// changes.
			properties.setText(ILNIOProperties.LNIO_CONFIG_XML, xml);
			lnioFieldsMapConfig = lnioFieldsMapConf;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.dalralix.jira.plugins.createissueandlink.util.ILnioConfigurationManager#checkAndStoreLnioConfig(java.lang.String)
	 */
	public final boolean checkAndStoreLnioConfig(String xmlLnioConfig) {
		boolean status = false;
		LnioFieldsMappingConfiguration config = null;
		if (xmlLnioConfig == null)
			throw new NullPointerException(
					"checkAndStoreSlaConfig method, parameter is null value.");
		// Both parse errors and a ClassCastException from XML of another allowed type are caught
		// here, logged only at debug level, and leave config null.
		try {
			config = (LnioFieldsMappingConfiguration) transformer
					.fromXML(xmlLnioConfig);
		} catch (Exception e) {
			final StringBuffer msg = new StringBuffer();
			msg.append("Error when parsing xml data : ");
			msg.append(e.getMessage());
			LOG.debug(msg.toString());
		}
		// Nothing is stored on failure and false is returned; on success the store also refreshes
		// the cache.
		if (config != null) {
			storeLnioConfigObject(config);
			status = true;
		}
		return status;
	}


}
