/*
 * Registers extra plugin modules at startup from XML fragments bundled on the classpath. The
 * constructor records the running host version and maps version thresholds to fragment paths.
 * onStart parses the base fragment and the one fragment chosen for that version, and turns each
 * top-level element into a module descriptor bound to this plugin. It then hands the whole batch
 * to DynamicModuleRegistration in one call. onStop does nothing.
 */
package com.dalralix.jira.plugins.exocet.loader;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(LifecycleAware.class)
public class DynamicModulesLoader implements LifecycleAware {

	/**
	 * The leading slash makes getResourceAsStream resolve these paths from the classpath root, not
	 * from this class's package.
	 */
	private static final String BASE_COMPONENTS = "/atlassian-plugin-fragments/base-modules.xml";
	
	private static final String JIRA7_SPECIFIC_DESCRIPTOR = "/atlassian-plugin-fragments/jira7/modules.xml";
	
	private static final String JIRA71_SPECIFIC_DESCRIPTOR = "/atlassian-plugin-fragments/jira71/modules.xml";
	
    private final ModuleDescriptorFactory moduleDescriptorFactory;
    
    private final DynamicModuleRegistration dynamicModuleRegistration;
    
    private final PluginAccessor pluginAccessor;
    
    private final Version JIRA7_VERSION = new Version(7, 0);
    
    private final Version JIRA71_VERSION = new Version(7, 1);
    
    private Version jiraVersion;
    
    private JiraVersionBeanScope moduleByVersion;

    @Autowired
    public DynamicModulesLoader(@ComponentImport("salApplicationProperties") final ApplicationProperties applicationProperties,
    		@ComponentImport final ModuleDescriptorFactory moduleDescriptorFactory,
    		final DynamicModuleRegistration dynamicModuleRegistration, 
    		@ComponentImport final PluginAccessor pluginAccessor) {
        this.moduleDescriptorFactory = moduleDescriptorFactory;
        this.dynamicModuleRegistration = dynamicModuleRegistration;
        this.pluginAccessor = pluginAccessor;
        // This is parsed once here, and onStart picks the version-specific fragment from this
        // stored value.
        this.jiraVersion = new Version(applicationProperties.getVersion());
        this.moduleByVersion = new JiraVersionBeanScope();
        
        // Each key opens a range that runs up to the next key, so versions from 7.0 up to but not
        // including 7.1 use the jira7 fragment, and 7.1 and later use jira71.
        this.moduleByVersion.addScope(JIRA7_VERSION,  JIRA7_SPECIFIC_DESCRIPTOR);
        this.moduleByVersion.addScope(JIRA71_VERSION,  JIRA71_SPECIFIC_DESCRIPTOR);
    }

    @Override
    public void onStart() {
        try {
        	final Plugin plugin = pluginAccessor.getPlugin("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro");
        	
            // The base list is a mutable ArrayList, so the version-specific elements are appended
            // after the base ones and keep that order at registration.
            final List<Element> baseElements = this.loadBaseDescriptors();
            baseElements.addAll(this.loadJiraVersionSpecificComponents());
            
            final List<ModuleDescriptor> moduleDescriptors = Lists.newArrayList();
            for (Element element: baseElements) {
            	// The element's tag name selects the descriptor type, and init binds the new
            	// descriptor to this plugin and to that element.
            	final ModuleDescriptor<?> moduleDescriptor = moduleDescriptorFactory.getModuleDescriptor(element.getName());
                moduleDescriptor.init(plugin, element);
                moduleDescriptors.add(moduleDescriptor);
            }
            dynamicModuleRegistration.registerDescriptors(plugin, moduleDescriptors);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStop() {
    }

    private List<Element> loadBaseDescriptors() throws IOException, DocumentException {
    	return this.loadDomDescriptor(BASE_COMPONENTS);
    }
    
    private List<Element> loadJiraVersionSpecificComponents() throws IOException, DocumentException {
        return this.loadDomDescriptor(moduleByVersion.getBeanNameForVersion(jiraVersion));
    }

    private List<Element> loadDomDescriptor(final String resourcePath) throws IOException, DocumentException
    {
    	final SAXReader saxReader = new SAXReader();
        final InputStream fileInputStream = this.getClass().getResourceAsStream(resourcePath);

        // getResourceAsStream returns null for a path that is not on the classpath, so that case
        // becomes a checked error here.
        if (fileInputStream == null)
        {
            throw new IOException("Unable to find plugin element descriptor");
        }

        Reader reader = new InputStreamReader(fileInputStream, "UTF-8");

        final Document document = saxReader.read(reader);

        reader.close();
        
        List<Element> elements = Lists.newArrayList();
        
        // Only direct children of the root become module definitions, and nested elements stay
        // inside their parent for the descriptor to read.
        for (Iterator iter = document.getRootElement().elementIterator(); iter.hasNext(); ) {
            final Object o = iter.next();
            if (o instanceof Element)
                elements.add( (Element) o );
        }
        
        return elements;
    }
}
