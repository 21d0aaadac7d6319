package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public abstract class XMLWriterEventProcessor implements XMLEventProcessor {
    private final XMLEventWriter xmlEventWriter;

    protected XMLWriterEventProcessor(final XMLEventWriter xmlEventWriter) {
        this.xmlEventWriter = xmlEventWriter;
    }

    @Override
    public void entityDeclaration(final EntityDeclaration entityDeclaration) throws XMLStreamException {
        xmlEventWriter.add(entityDeclaration);
    }

    @Override
    public void entityReference(final EntityReference entityReference) throws XMLStreamException {
        xmlEventWriter.add(entityReference);
    }

    @Override
    public void characters(final Characters characters) throws XMLStreamException {
        xmlEventWriter.add(characters);
    }

    @Override
    public void endElement(final EndElement endElement) throws XMLStreamException {
        xmlEventWriter.add(endElement);
    }

    @Override
    public void startElement(final StartElement startElement) throws XMLStreamException {
        xmlEventWriter.add(startElement);
    }

    @Override
    public void endDocument(final EndDocument endDocument) throws XMLStreamException {
        xmlEventWriter.add(endDocument);
    }

    @Override
    public void startDocument(final StartDocument startDocument) throws XMLStreamException {
        xmlEventWriter.add(startDocument);
    }

    public void addAll(List<XMLEvent> events) throws XMLStreamException {
        if (events != null) {
            for (XMLEvent xmlEvent : events) {
                xmlEventWriter.add(xmlEvent);
            }
        }
    }

    public void close() throws XMLStreamException {
        xmlEventWriter.close();
    }
}
