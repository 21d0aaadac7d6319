/*
 * Restricts macro parsing to the parameter named "variable", whose text is resolved through the
 * handler passed in.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import javax.xml.stream.XMLStreamException;

public class CustomMacroParser extends MacroParser {
	private static final String VARIABLE_MACRO_PARAM = "variable";

	public CustomMacroParser(PageVariableResolver pageVariableResolver, LogConsumerService logConsumerService) throws XMLStreamException {
		super(pageVariableResolver, logConsumerService);
	}

	/**
	 * A null name, from a parameter with no name attribute, compares false.
	 */
	@Override
	protected boolean isContainerParameterName(String name) {
		// Only the "variable" parameter of this macro type holds content to resolve.
		return VARIABLE_MACRO_PARAM.equals(name);
	}
}
