package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLEventUtils
{
    private static final String ROOT_DOC_START = "<document>";
    private static final String ROOT_DOC_END = "</document>";
    private final String xml;
    private final boolean isFragment;
    private StringWriter stringWriter;
    private XMLEventReader reader;
    private XMLEventWriter writer;
 
    private XMLEventUtils(String xml, boolean isFragment)
    {
        this.xml = xml;
        this.isFragment = isFragment;
    }
 
    public static XMLEventUtils newFragmentInstance(String xmlFragment)
    {
        return new XMLEventUtils(xmlFragment, true);
    }
 
    public static List<XMLEvent> getXMLEventFromFragment(String xmlFragment) throws ExocetException
    {
        try
        {
            List<XMLEvent> events = Lists.newArrayList();
            XMLEventUtils xmlEventUtils = XMLEventUtils.newFragmentInstance(xmlFragment);
            XMLEventReader reader = xmlEventUtils.getReader();
            while (reader.hasNext())
            {
                events.add(reader.nextEvent());
            }
            xmlEventUtils.close();
            removeFirst(events, EntityDeclaration.class);
            removeFirst(events, StartDocument.class);
            removeFirst(events, StartElement.class);
            removeLast(events, EndDocument.class);
            removeLast(events, EndElement.class);
            return events;
        }
        catch (XMLStreamException e)
        {
            throw new ExocetException(e.getMessage());
        }
    }
 
    private static void removeFirst(List<XMLEvent> events, Class<? extends XMLEvent> eventClass)
    {
        if(events == null || events.size() == 0)
            return ;
        XMLEvent first = events.get(0);
        if(first != null && eventClass.isAssignableFrom(first.getClass()))
        {
            events.remove(0);
        }
    }
 
    private static void removeLast(List<XMLEvent> events, Class<? extends XMLEvent> eventClass)
    {
        if(events == null || events.size() == 0)
            return ;
        XMLEvent last = events.get(events.size() -1);
        if(last != null && eventClass.isAssignableFrom(last.getClass()))
        {
            events.remove(events.size() -1);
        }
    }
 
    public String removeDocumentElementFromFragment(String xmlContent) throws ExocetException
    {
        if(xmlContent.startsWith("<?xml"))
        {
            int index = xmlContent.indexOf('>');
            if(index == -1)
            {
                throw new ExocetException("Malformed XHTML content:" + xmlContent);
            }
            xmlContent = xmlContent.substring(index +1);
        }
        return xmlContent.substring(ROOT_DOC_START.length(), xmlContent.length() - ROOT_DOC_END.length());
    }
 
    public XMLEventReader getReader() throws ExocetException
    {
        if (reader == null)
        {
            if (isFragment)
            {
                reader = createXMLEventReader(new StringReader(ROOT_DOC_START + xml + ROOT_DOC_END));
            }
            else
            {
                reader = createXMLEventReader(new StringReader(xml));
            }
        }
        return reader;
    }
 
    public XMLEventWriter getWriter() throws ExocetException
    {
        try
        {
            if (writer == null)
            {
                stringWriter = new StringWriter();
                XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
                xmlOutputFactory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, false);
                writer = xmlOutputFactory.createXMLEventWriter(stringWriter);
            }
            return writer;
        }
        catch (XMLStreamException e)
        {
            throw new ExocetException(e.getMessage());
        }
    }
 
 
    private XMLEventReader createXMLEventReader(Reader content) throws ExocetException
    {
        try
        {
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
            return xmlInputFactory.createXMLEventReader(content);
        }
        catch (XMLStreamException e)
        {
            throw new ExocetException(e.getMessage());
        }
    }
 
    public void close() throws ExocetException
    {
        try
        {
            if (reader != null)
            {
                reader.close();
                reader = null;
            }
            if (writer != null)
            {
                writer.close();
                writer = null;
            }
            stringWriter = null;
        }
        catch (XMLStreamException e)
        {
            throw new ExocetException(e.getMessage());
        }
    }
 
    public String getResult() throws ExocetException
    {
        if (stringWriter == null)
        {
            return "";
        }
        if (isFragment)
        {
            return removeDocumentElementFromFragment(stringWriter.toString());
        }
        return stringWriter.toString();
    }
}
