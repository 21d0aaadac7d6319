/*
 * Declares two template operations: reading a template's text by name, and evaluating a template
 * string against a Velocity context into a writer.
 */
package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.refapp.plugin.base.DalralixException;

import java.io.Writer;

import org.apache.velocity.context.Context;

public interface IVelocityRenderingService {
	public String getTemplateContent(String templateName) throws DalralixException;
	
	public void evaluate(Context context, Writer writer, String velocityLogTag, String template) throws DalralixException;
}
