package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import javax.xml.stream.XMLStreamException;

public class StatusMacroHandler extends MacroHandler
{
     private final LogConsumerService logConsumerService;
 
    public StatusMacroHandler(String macroName,
                              ValueProviderFactory valueProviderFactory,
                              ValuesAdapterProvider valuesAdapterProvider,
                              RemoteConfluenceService remoteConfluenceService,
                              String applicationId,
                              LogConsumerService logConsumerService,
                              NFeedAccessorService nFeedAccessorService)
    {
        super(macroName, valueProviderFactory, valuesAdapterProvider, remoteConfluenceService, logConsumerService,applicationId,nFeedAccessorService);
         this.logConsumerService = logConsumerService;
    }
 
    @Override
     public MacroParser createParser() throws XMLStreamException {
         return new StatusMacroParser(this, logConsumerService);
     }
}
