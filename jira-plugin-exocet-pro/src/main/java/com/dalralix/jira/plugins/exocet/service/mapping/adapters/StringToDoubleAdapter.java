/*
 * Parses a trimmed string into a Double for a target field. It tries the injected Jira
 * DoubleConverter first and falls back to Double.valueOf when the converter throws. Blank input,
 * and text that neither parser accepts, give none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.converters.DoubleConverter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToDoubleAdapter extends AbstractValuesAdapter<Double> {

    private final DoubleConverter doubleConverter;

    @Autowired
    public StringToDoubleAdapter(final @ComponentImport DoubleConverter doubleConverter) {
        super(Double.class, String.class);
        this.doubleConverter = doubleConverter;
    }

    @Override
    public com.atlassian.fugue.Option<Double> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        String value = this.toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }


        // Any Throwable from the converter, not just a parse error, routes to the plain Java
        // fallback.
        try {
            // try with jira's double converter first
            return com.atlassian.fugue.Option.option(doubleConverter.getDouble(value));
        } catch (Throwable e) {
            // nvm, let's try it the java way...
            try {
                // Double.valueOf also accepts forms such as 1e3 or NaN.
                return com.atlassian.fugue.Option.option(Double.valueOf(value));
            } catch (NumberFormatException f) {
                // Text that both parsers reject yields none rather than an exception.
                return com.atlassian.fugue.Option.none();
            }
        }
    }
}
