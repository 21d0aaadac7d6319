package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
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

public class XhtmlProcessor extends XMLWriterEventProcessor
{
    private final XMLEventReader xmlEventReader;
    private final MacroHandler macroHandler;
    private MacroParser macroParser;
 
    public XhtmlProcessor(XMLEventReader xmlEventReader, XMLEventWriter xmlEventWriter, MacroHandler macroHandler) throws XMLStreamException
    {
        super(xmlEventWriter);
        this.xmlEventReader = xmlEventReader;
        this.macroHandler = macroHandler;
    }
 
    public void execute() throws XMLStreamException
    {
        while (xmlEventReader.hasNext())
        {
            XMLEvent xmlEvent = xmlEventReader.nextEvent();
            if (xmlEvent instanceof StartDocument)
            {
                startDocument((StartDocument) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof EndDocument)
            {
                endDocument((EndDocument) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof StartElement)
            {
                startElement((StartElement) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof EndElement)
            {
                endElement((EndElement) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof Characters)
            {
                characters((Characters) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof EntityReference)
            {
                entityReference((EntityReference) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof EntityDeclaration)
            {
                entityDeclaration((EntityDeclaration) xmlEvent);
                continue;
            }
            if (xmlEvent instanceof EntityDeclaration)
            {
                entityDeclaration((EntityDeclaration) xmlEvent);
            }
        }
    }
 
    @Override
    public void startElement(final StartElement startElement) throws XMLStreamException
    {
        if (macroParser != null)
        {
            macroParser.startElement(startElement);
        }
        else if (macroHandler.isMacroElement(startElement))
        {
            macroParser = macroHandler.createParser();
            macroParser.startElement(startElement);
        }
        else 
        {
            super.startElement(startElement);
        }
    }
 
    @Override
    public void endElement(final EndElement endElement) throws XMLStreamException
    {
        if (macroParser != null)
        {
            macroParser.endElement(endElement);
            if (macroParser.isParsingDone())
            {
                super.addAll(macroParser.getContent());
                macroParser = null;
            }
        }
        else
        {
            super.endElement(endElement);
        }
    }
 
    private Characters createCharactersEvent(String content)
    {
        return XMLEventFactory.newInstance().createCharacters(content);
    }

    @Override
    public void entityReference(final EntityReference entityReference) throws XMLStreamException
    {
        if (macroParser != null)
        {
            macroParser.entityReference(entityReference);
        }
        else
        {
            super.entityReference(entityReference);
        }
    }

    @Override
    public void characters(final Characters characters) throws XMLStreamException {
        if (macroParser != null)
        {
            macroParser.characters(characters);
        }
        else
        {
            super.characters(characters);
        }
    }
 
}
