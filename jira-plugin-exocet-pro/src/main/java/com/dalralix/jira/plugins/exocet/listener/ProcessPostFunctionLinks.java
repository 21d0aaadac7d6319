/*
 * Completes issue creation and Confluence page creation left pending by workflow post functions
 * once the matching issue event is published, and logs the outcome. Spring calls
 * afterPropertiesSet to register with the event publisher and destroy to unregister, so events
 * reach onIssueEvent only between the two. For workflow events the pending issue work is finalised
 * first, then the pending page work. The second step runs even when the first reports errors.
 */
package com.dalralix.jira.plugins.exocet.listener;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fugue.Option;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluenceActionResult;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluencePageActionService;
import com.dalralix.jira.plugins.exocet.service.create.jira.PostFunctionService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProcessPostFunctionLinks implements InitializingBean, DisposableBean
  {
    private final PostFunctionService postFunctionService;
    private final ConfluencePageActionService confluencePageActionService;
    private final LogConsumerService logConsumerService;
    private final EventPublisher eventPublisher;

    @Autowired
    public ProcessPostFunctionLinks(final PostFunctionService jiraIssueCreateService,
            final ConfluencePageActionService confluencePageActionService,
            final LogConsumerService logConsumerService,
            @ComponentImport final EventPublisher eventPublisher)
      {
        this.postFunctionService = jiraIssueCreateService;
        this.confluencePageActionService = confluencePageActionService;
        this.logConsumerService = logConsumerService;
        this.eventPublisher = eventPublisher;
      }

    @Override
    public void afterPropertiesSet() throws Exception
      {
        this.logConsumerService.info("Registering ExocetListener with event publisher");
        this.eventPublisher.register(this);
      }

    @Override
    public void destroy() throws Exception
      {
        this.logConsumerService.info("Unregistering ExocetListener with event publisher");
        this.eventPublisher.unregister(this);
      }

    @EventListener
    public void onIssueEvent(final IssueEvent event)
      {
        // Only events whose parameter map has eventsource equal to workflow are handled; putting
        // the constant first makes a missing key a non-match.
        if ((event != null) && "workflow".equals(event.getParams().get("eventsource")))
          {
            final Option<ErrorCollection> errorCollections = this.postFunctionService.finalisePendingPostFunctionIssueCreation(event);
            // A defined option carries the errors; the failure is only logged as a warning and
            // does not stop the Confluence step below.
            if (errorCollections.isDefined())
              {
                this.logConsumerService.warn("Issue creation by post function failed: %s", errorCollections.get());
              }
            final ConfluenceActionResult actionResult = this.confluencePageActionService.finalisePendingPostFunctionConfluencePageCreation(event);
            // Created and updated pages log their id at debug level, and NO_ACTION logs the
            // result's errors at ERROR level; any other status logs nothing in this switch.
            switch (actionResult.getStatus())
            {
            case CREATED:
                this.logConsumerService.debug("Page %s created successfully", actionResult.getConfluenceContent().getId());
                break;
            case UPDATED:
                this.logConsumerService.debug("Page %s updated successfully", actionResult.getConfluenceContent().getId());
                break;
            case NO_ACTION:
                actionResult.logErrors(this.logConsumerService, LogConsumerService.LogLevel.ERROR);
                break;
            }
            // Infos and warnings are logged after the switch for every status, each at one level
            // below its own kind.
            actionResult.logInfos(this.logConsumerService, LogConsumerService.LogLevel.DEBUG);
            actionResult.logWarnings(this.logConsumerService, LogConsumerService.LogLevel.INFO);

          }
      }
  }
