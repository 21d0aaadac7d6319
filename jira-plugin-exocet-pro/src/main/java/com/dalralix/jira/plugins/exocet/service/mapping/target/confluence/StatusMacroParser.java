package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import javax.xml.stream.XMLStreamException;

public class StatusMacroParser extends MacroParser
{
    private static final String TITLE_MACRO_PARAM = "title";
 
    public StatusMacroParser(PageVariableResolver pageVariableResolver, LogConsumerService logConsumerService) throws XMLStreamException
    {
        super(pageVariableResolver, logConsumerService);
    }
 
    @Override
    protected boolean isContainerParameterName(String name)
    {
        return TITLE_MACRO_PARAM.equals(name);
    }
}
