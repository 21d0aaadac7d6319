/*
 * Renders Velocity templates and loads template text from resources. The constructor sets up one
 * engine that logs through Log4J at debug level. getTemplateContent reads a resource as UTF-8 and
 * records it in a map by name, and evaluate renders such text against a context into a writer.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.manager.IVelocityRenderingService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;

/**
 * Velocity rendering service.
 * 
 */
public class VelocityRenderingService implements IVelocityRenderingService {
	private final VelocityEngine velocityEngine;

	private final Map<String, String> templatesCache = new HashMap<String, String>();

	/**
	 * Constructor.
	 * 
	 * @throws Exception
	 *             if engine initialisation goes wrong.
	 */
	public VelocityRenderingService() throws Exception {
		final Properties properties = new Properties();
		properties.put("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
		properties.put("runtime.log.logsystem.log4j.logger", "dalralix");
		properties.put("runtime.log.logsystem.log4j.logger.level", "debug");
		velocityEngine = new VelocityEngine();

		// Initialisation must finish before evaluate is called. A failure here makes the
		// constructor throw.
		velocityEngine.init(properties);
	}

	@Override
	public void evaluate(final Context aContext, final Writer aOut, final String aLoggerName,
	        final String aTemplateContent) throws DalralixException {
		try {
			velocityEngine.evaluate(aContext, aOut, aLoggerName, aTemplateContent);
		} catch (final Exception e) {
			// Any engine exception becomes a DalralixException carrying only the message, without
			// the cause attached.
			throw new DalralixException("Error during evaluation of request template: '" + e.getMessage() + "'");
		}
	}

	@Override
	public String getTemplateContent(final String aTemplateName) throws DalralixException {

		String templateContent = templatesCache.get(aTemplateName);

		// Open the InputStream for the resource
		final InputStream is = getClass().getResourceAsStream(aTemplateName);
		// A missing resource gives an empty string rather than an exception, and that empty string
		// is recorded in the map.
		if (is == null) {
			templatesCache.put(aTemplateName, "");
			return "";
		}
		try {
			// Read the content into a string
			final Reader r = new InputStreamReader(is, "UTF-8");
			final StringWriter sw = new StringWriter();
			copy(r, sw);
			templateContent = sw.toString();
			templatesCache.put(aTemplateName, templateContent);
			return templateContent;
		} catch (final IOException e) {
			throw new DalralixException("Error reading template " + aTemplateName, e);
		} finally {
			// The stream is closed on both success and failure, and an error while closing is
			// ignored.
			try {
				is.close();
			} catch (final IOException e) {
				// nothing more to do once the content has been read or has failed
			}
		}
	}

	private void copy(final Reader r, final Writer w) throws IOException {
		final char[] buffer = new char[4096];
		// The loop stops when read returns -1. For example, 10000 characters are copied in chunks
		// of 4096, 4096 and 1808.
		for (int length = r.read(buffer); length >= 0; length = r.read(buffer)) {
			w.write(buffer, 0, length);
		}
	}
}
