/*
 * Recognises one named Confluence structured macro in a stream of XML events and resolves the text
 * inside it. Subclasses supply a parser through createParser, and that parser calls resolve with
 * the merged text of the macro parameter it captures. resolve hands text to the value provider
 * factory's Velocity resolution only when it starts with $issue, $exocetResolver or $currentUser
 * and has no '#'. Otherwise, or when resolution gives nothing, the text comes back unchanged,
 * which the parser treats as no change.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ConfluenceVelocityContextFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public abstract class MacroHandler implements PageVariableResolver {
	public static final String STRUCTURED_MACRO_ELEMENT_NAME = "structured-macro";
	public static final String MACRO_NAME_ATTRIBUTE = "name";
	public static final String MACRO_PARAMETER_ELEMENT_NAME = "parameter";
	public static final String MACRO_PARAMETER_NAME_ATTRIBUTE = "name";
	private final String macroName;
	private final ValueProviderFactory valueProviderFactory;
	private final ValuesAdapterProvider valuesAdapterProvider;
	private final RemoteConfluenceService remoteConfluenceService;
	private final LogConsumerService logConsumerService;
	private final String applicationId;
	private final NFeedAccessorService nFeedAccessorService;

	protected MacroHandler(String macroName, ValueProviderFactory valueProviderFactory, ValuesAdapterProvider valuesAdapterProvider,
	                       RemoteConfluenceService remoteConfluenceService, LogConsumerService logConsumerService, String applicationId, NFeedAccessorService nFeedAccessorService) {
		this.macroName = macroName;
		this.valueProviderFactory = valueProviderFactory;
		this.valuesAdapterProvider = valuesAdapterProvider;
		this.remoteConfluenceService = remoteConfluenceService;
		this.logConsumerService = logConsumerService;
		this.applicationId = applicationId;
		this.nFeedAccessorService = nFeedAccessorService;
	}

	public abstract MacroParser createParser() throws XMLStreamException;

	/**
	 * True only for a structured-macro element whose first name attribute equals this handler's
	 * macro name; the search stops at the first name attribute found.
	 */
	public boolean isMacroElement(StartElement startElement) {
		String localName = getLocalName(startElement.getName());
		if (STRUCTURED_MACRO_ELEMENT_NAME.equals(localName)) {
			Iterator attributes = startElement.getAttributes();
			while (attributes.hasNext()) {
				Attribute attribute = (Attribute) attributes.next();
				if (MACRO_NAME_ATTRIBUTE.equals(getLocalName(attribute.getName()))) {
					return macroName.equals(attribute.getValue());
				}
			}
		}
		return false;
	}

	/**
	 * Drops everything up to the first colon, so "ac:structured-macro" and "structured-macro" both
	 * give "structured-macro". Without a colon, indexOf returns -1 and the whole string is kept.
	 */
	private String getLocalName(QName name) {
		String localPart = name.getLocalPart();

		return localPart.substring(localPart.indexOf(':') + 1);
	}

	@Override
	public String resolve(String variableContent) {
		if (doesMatchAllowedPattern(variableContent)) {
			// A fresh XHTML Confluence Velocity context factory is built on each call, and an
			// empty result falls back to the original text.
			return valueProviderFactory
					.resolveVelocity(variableContent, new ConfluenceVelocityContextFactory(PageContentType.XHTML, valuesAdapterProvider, remoteConfluenceService, applicationId, logConsumerService, nFeedAccessorService))
					.getOrElse(variableContent);
		} else {
			return variableContent;
		}
	}

	private boolean doesMatchAllowedPattern(String variableContent) {
		// The trim applies only to this check, and resolve passes the untrimmed text on. Example:
		// " $issue.summary " passes, while "#set($x = 1)$issue" is rejected.
		variableContent = Strings.nullToEmpty(variableContent).trim();
		// Reject content containing a sharp: Velocity directives are prefixed with '#'.
		if (variableContent.indexOf('#') != -1) {
			// Found sharp in content
			return false;
		}
		// Just checks the minimal thing, no format validation here. But it will help to filter out the matches.
		return variableContent.startsWith("$issue") ||
				variableContent.startsWith("$exocetResolver") ||
				variableContent.startsWith("$currentUser");
	}
}
