package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;

public interface XMLEventProcessor
{
    public void entityDeclaration(EntityDeclaration entityDeclaration) throws XMLStreamException;
    public void entityReference(EntityReference entityReference) throws XMLStreamException;
    public void characters(Characters characters) throws XMLStreamException;
    public void endElement(EndElement endElement) throws XMLStreamException;
    public void startElement(StartElement startElement) throws XMLStreamException;
    public void endDocument(EndDocument endDocument) throws XMLStreamException;
    public void startDocument(StartDocument startDocument) throws XMLStreamException;
}
