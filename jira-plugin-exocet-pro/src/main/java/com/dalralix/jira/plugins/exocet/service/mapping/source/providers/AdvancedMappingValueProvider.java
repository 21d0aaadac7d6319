/*
 * Renders a Velocity template against a context built for each source, and returns the rendered
 * text as the single mapped value. getValues asks the VelocityContextFactory for a fresh
 * name-to-object map for the given MappingSource. It wraps that map in a Velocity context and
 * evaluates the stored template with the shared engine. Rendering errors never escape as
 * VelocityException or IOException: they are logged, and their message text becomes the value
 * instead.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.VelocityException;

public class AdvancedMappingValueProvider implements ValueProvider {

    /**
     * Context keys under which templates reach their objects, as $issue, $exocetResolver and
     * $currentUser; the context factories decide which of them are filled.
     */
    public static final String ISSUE_REF = "issue";
    public static final String EXOCET_RESOLVER_REF = "exocetResolver";
    public static final String CURRENT_USER_REF = "currentUser";

    private final String velocity;
    private final VelocityEngine velocityEngine;
    private final VelocityContextFactory velocityContextFactory;
    private final LogConsumerService logConsumerService;

    public AdvancedMappingValueProvider(String content, VelocityEngine velocityEngine, VelocityContextFactory velocityContextFactory, LogConsumerService logConsumerService) {

        this.velocityEngine = velocityEngine;
        this.velocity = content;
        this.velocityContextFactory = velocityContextFactory;
        this.logConsumerService = logConsumerService;
    }

    @Override
    public Option<Collection> getValues(MappingSource mappingSource) {
        // Always defined and always one element, either the rendered text or the error text from
        // getVelocityResult, so a failed render still yields a value.
        return Option.some(Collections.singleton(getVelocityResult(buildVelocityContext(mappingSource))));
    }

    public String getVelocityResult(Map<String, Object> velocityContext) {
        try {
            StringWriter out = new StringWriter();
            Context context = new VelocityContext(velocityContext);
            // The string "ExocetPro" is only the log tag Velocity attaches to messages about this
            // evaluation; the template text itself comes from the velocity field.
            velocityEngine.evaluate(context, out, "ExocetPro", velocity);
            return out.toString();

        } catch (VelocityException e) {
            // Both catch branches log the message and then return it in the same wording, so the
            // mapped value reads like the log line.
            logConsumerService.error("Error while evaluating advanced mapping velocity template: '%s'", e.getMessage());
            return "Error while evaluating advanced mapping velocity template: '" + e.getMessage() + "'";
        } catch (IOException e) {
            logConsumerService.error("Error while evaluating advanced mapping velocity template: '%s'", e.getMessage());
            return "Error while evaluating advanced mapping velocity template: '" + e.getMessage() + "'";
        }
    }

    private Map<String, Object> buildVelocityContext(MappingSource mappingSource) {
        return velocityContextFactory.getVelocityContext(mappingSource);
    }
}
