package com.dalralix.jira.plugins.createissueandlink.util;

import com.atlassian.jira.propertyset.JiraPropertySetFactory;
import com.opensymphony.module.propertyset.PropertySet;

/**
 * LNIO properties. The LNIO configuration is stored as a Jira property.
 */
public class LNIOPropertiesImpl implements ILNIOProperties
{

	/** LNIO property name. */
	private static final String LNIO_PROPERTY_NAME = "lnil-jira-plugin.properties";
	
	private PropertySet propertySet;
	private JiraPropertySetFactory jiraPropertySetFactory; 
	
	/**
	 * Constructor with a JiraPropertySetFactory from DI.
	 * @param jiraPropertySetFactory
	 */
	public LNIOPropertiesImpl(JiraPropertySetFactory jiraPropertySetFactory) {
		this.jiraPropertySetFactory = jiraPropertySetFactory;
	}

	/**
	 * convenience to remove a property 
	 * @param keyName
	 */
	public void removeProperty(String keyName)
	{
		// Removing a key that is not present does nothing.
		if(getPropertySet().exists(keyName))
		{
			getPropertySet().remove(keyName);
		}
	}
	
	/**
	 * Returns the property set instance 
	 * @return PropertySet
	 */
	protected PropertySet getPropertySet()
	{
		if(propertySet == null)
		{
			// Built on first use and then reused for every get, set and remove. All LNIO keys live
			// under this one property set name.
			propertySet = jiraPropertySetFactory.buildCachingDefaultPropertySet(LNIO_PROPERTY_NAME,true);
		}
		
		return propertySet;
	}
	
	/**
	 * Set text value into LNIO property set.
	 * @param key required.
	 * @param value optional.
	 */
	public void setText(String key, String value)
	{
		// The value may be null, as the interface allows.
		getPropertySet().setText(key, value);                                              
	}
	
	/**
	 * Get text value from LNIO property set.
	 * @param key LNIO key property.
	 * @return LNIO text property
	 */
	public String getText(String key)
	{
		return getPropertySet().getText(key);
	}

}
