/*
 * Binds the generic macro handling to one macro name. The handler recognises structured-macro
 * elements carrying that name, and createParser hands out a CustomMacroParser that reads only the
 * "variable" parameter and calls back into this handler to resolve it.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import javax.xml.stream.XMLStreamException;

public class CustomMacroHandler extends MacroHandler {
	private final LogConsumerService logConsumerService;

	protected CustomMacroHandler(String macroName,
	                             ValueProviderFactory valueProviderFactory,
	                             ValuesAdapterProvider valuesAdapterProvider,
	                             RemoteConfluenceService remoteConfluenceService,
	                             String applicationId,
	                             LogConsumerService logConsumerService,
	                             NFeedAccessorService nFeedAccessorService) {
		super(macroName, valueProviderFactory, valuesAdapterProvider, remoteConfluenceService, logConsumerService, applicationId, nFeedAccessorService);
		// Kept here as well because the parent's copy is private and the parser needs it for
		// warnings.
		this.logConsumerService = logConsumerService;
	}

	@Override
	public MacroParser createParser() throws XMLStreamException {
		// Each call returns a new parser, since a parser holds per-macro state.
		return new CustomMacroParser(this, logConsumerService);
	}
}
