/*
 * Collects the XML events of one structured macro and replaces the text of its container parameter
 * with resolved content. Every event is recorded in allElements. Once a parameter start tag whose
 * name passes isContainerParameterName opens, character events are captured in rawContent until
 * the next parameter end tag, which merges them, calls the resolver and fills resolvedContent. A
 * structured-macro end tag sets the done flag, and getContent returns null until a container
 * parameter has been resolved.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public abstract class MacroParser implements XMLEventProcessor {
	private final PageVariableResolver pageVariableResolver;
	private final LogConsumerService logConsumerService;
	/**
	 * Set by a structured-macro end tag and never reset, so a parser serves one macro.
	 */
	private boolean isDone;
	/**
	 * True between the container parameter's start tag and the next parameter end tag.
	 */
	private boolean isParsingContent;
	/**
	 * Character events of the current container parameter, cleared each time a new container
	 * parameter opens.
	 */
	private List<XMLEvent> rawContent;
	/**
	 * This list will always contain ALL parsed elements. In practice, as soon as resolvedContent is filled, the usage of this list is done.
	 */
	private List<XMLEvent> allElements;
	/**
	 * Filled once the container parameter element is closed, with the events resulting from the resolution of its content.
	 */
	private List<XMLEvent> resolvedContent;

	public MacroParser(PageVariableResolver pageVariableResolver, LogConsumerService logConsumerService) throws XMLStreamException {
		this.pageVariableResolver = pageVariableResolver;
		this.logConsumerService = logConsumerService;
		isDone = false;
		isParsingContent = false;
		rawContent = Lists.newArrayList();
		allElements = Lists.newArrayList();
	}

	/**
	 * Specify all allowed parameter names for this macro parser.
	 *
	 * @param name the parameter name to test.
	 * @return true if a parameter name is allowed.
	 */
	protected abstract boolean isContainerParameterName(String name);


	public void endDocument(EndDocument endDocument) throws XMLStreamException {
	}

	public void startDocument(StartDocument startDocument) throws XMLStreamException {
	}

	public void startElement(StartElement startElement) throws XMLStreamException {
		allElements.add(startElement);

		// A second container parameter in the same macro discards the text captured so far; an
		// already resolved result stays until it is overwritten.
		if (isStartContainerElement(startElement)) {
			rawContent.clear();
			isParsingContent = true;
		}

	}

	private boolean isStartContainerElement(StartElement startElement) {
		return isMacroParameterElement(startElement.getName()) && hasMatchingNameAttribute(startElement);
	}

	private String getAttributeByLocalName(StartElement startElement, String name) {
		Iterator attributes = startElement.getAttributes();
		while (attributes.hasNext()) {
			Attribute attribute = (Attribute) attributes.next();
			if (name.equals(getLocalName(attribute.getName()))) {
				return attribute.getValue();
			}
		}
		return null;
	}

	public void endElement(EndElement endElement) throws XMLStreamException {
		allElements.add(endElement);

		// Resolution waits for the parameter to close, since only then is all of its text known.
		if (isParsingContent && isEndContainerElement(endElement)) {
			isParsingContent = false;
			resolveParsedContent();
		}
		// Any structured-macro end tag sets the flag, including one that closes a nested macro.
		if (isStructuredMacroElementName(endElement.getName())) {
			isDone = true;
		}
	}

	private boolean isEndContainerElement(EndElement endElement) {
		return isMacroParameterElement(endElement.getName());
	}

	private boolean isMacroParameterElement(QName qName) {
		return MacroHandler.MACRO_PARAMETER_ELEMENT_NAME.equals(getLocalName(qName));
	}

	private boolean hasMatchingNameAttribute(StartElement startElement) {
		return isContainerParameterName(getAttributeByLocalName(startElement, MacroHandler.MACRO_PARAMETER_NAME_ATTRIBUTE));
	}

	private boolean isStructuredMacroElementName(QName name) {
		return MacroHandler.STRUCTURED_MACRO_ELEMENT_NAME.equals(getLocalName(name));
	}

	public void characters(Characters characters) throws XMLStreamException {
		allElements.add(characters);
		if (isParsingContent) {
			rawContent.add(characters);
		}
	}


	public void entityDeclaration(EntityDeclaration entityDeclaration) throws XMLStreamException {
		allElements.add(entityDeclaration);
	}

	public void entityReference(EntityReference entityReference) throws XMLStreamException {
		allElements.add(entityReference);
	}


	public boolean isParsingDone() {
		return isDone;
	}

	public List<XMLEvent> getContent() {
		return resolvedContent;
	}

	private String getLocalName(QName name) {
		String localPart = name.getLocalPart();

		return localPart.substring(localPart.indexOf(':') + 1);
	}


	private void resolveParsedContent() {
		String variableContent = mergeCharacters(rawContent);
		String resolvedValue = pageVariableResolver.resolve(variableContent);
		// A null result becomes a single empty text event, so getContent still returns a non-empty
		// list.
		if (resolvedValue == null) {
			resolvedContent = Lists.<XMLEvent>newArrayList(XMLEventFactory.newFactory().createCharacters(""));
		} else if (resolvedValue.equals(variableContent)) {
			// Nothing has changed in the content, just copy all elements.
			resolvedContent = allElements;
		} else {
			try {
				// Any other value is parsed as an XHTML fragment into events. On ExocetException a
				// warning is logged and resolvedContent keeps its previous value, which is null if
				// nothing was resolved before.
				resolvedContent = XMLEventUtils.getXMLEventFromFragment(resolvedValue);
			} catch (ExocetException e) {
				logConsumerService.warn("Error parsing macro XHTML content: %s", e.getMessage());
			}
		}
	}

	/**
	 * Concatenates only character events, and the one-element case returns the data directly
	 * without a builder. Example: events "$issue." and "summary" merge to "$issue.summary".
	 */
	private String mergeCharacters(List<XMLEvent> rawContent) {
		if (rawContent == null || rawContent.size() == 0) {
			return "";
		} else if (rawContent.size() == 1) {
			XMLEvent xmlEvent = rawContent.get(0);
			if (xmlEvent.isCharacters()) {
				return xmlEvent.asCharacters().getData();
			} else {
				return "";
			}
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			for (XMLEvent event : rawContent) {
				if (event.isCharacters()) {
					stringBuilder.append(event.asCharacters().getData());
				}
			}
			return stringBuilder.toString();
		}
	}
}
