/*
 * Finds a bean inside another OSGi plugin: it finds the bundle whose symbolic name equals the
 * plugin key, loads the bean class through that bundle, fetches the Spring ApplicationContext the
 * bundle publishes as a service, and returns the first bean of that type. A step that comes up
 * empty yields null, and nothing is cached, so each findBean call repeats the whole lookup.
 */
package com.dalralix.jsd.api.util;

import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.context.ApplicationContext;

public class PluginBeanFinder {
	private final BundleContext bundleContext;
	private final String pluginKey;

	public PluginBeanFinder(String pluginKey, BundleContext bundleContext){
		this.bundleContext = bundleContext;
		this.pluginKey = pluginKey;
	}

	public Object findBean(String beanClassName) throws Exception {
		return getPluginBean(pluginKey, beanClassName);
	}

	private<T> T getPluginBean(Bundle bundle, Class<T> beanClass) throws Exception {
		if(bundle == null || bundle.getState() != Bundle.ACTIVE) {
			return null;
		}

		final BundleContext pluginBundleContext = bundle.getBundleContext();
		final ServiceReference applicationContextRef = getApplicationContextRef(pluginBundleContext);
		final ApplicationContext applicationContext = applicationContextRef != null
				? (ApplicationContext) pluginBundleContext.getService(applicationContextRef)
				: null;
		if(applicationContext == null) {
			return null;
		}

		try {
			Map beansOfType = applicationContext.getBeansOfType(beanClass);
			if(beansOfType.size() > 0) {
				// With several beans of the type, the first one the map's values yield is
				// returned.
				return beanClass.cast(beansOfType.values().iterator().next());
			}
			return null;
		} finally {
			// The context service is released in finally, whether a bean was found or not.
			pluginBundleContext.ungetService(applicationContextRef);
		}

	}

	private Object getPluginBean(String pluginKey, String beanClassName) throws Exception {
		final Bundle bundle = getPluginBundle(pluginKey);
		if(bundle == null || bundle.getState() != Bundle.ACTIVE) {
			return null;
		}
		Class<?> beanClass = bundle.loadClass(beanClassName);
		if(beanClass == null) {
			return null;
		}
		return getPluginBean(bundle, beanClass);
	}

	private ServiceReference getApplicationContextRef(BundleContext bundleContext) throws Exception {
		// Matches the context service registered with the bundle's own symbolic name as its
		// service name property.
		final String filter = "(org.springframework.context.service.name=" + bundleContext.getBundle().getSymbolicName() + ")";
		final ServiceReference[] applicationContextRefs = bundleContext.getServiceReferences(ApplicationContext.class.getName(), filter);;
		return applicationContextRefs != null && applicationContextRefs.length > 0 ? applicationContextRefs[0] : null;
	}

	private Bundle getPluginBundle(String pluginKey) {
		final Bundle[] bundles = bundleContext.getBundles();
		for (Bundle bundle : bundles) {
			// pluginKey must be non-null since equals is called on it; the first bundle with that
			// symbolic name wins.
			if (pluginKey.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}
}
