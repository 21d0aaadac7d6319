/*
 * Validation for the operations configuration that accepts every model: the single-model validate
 * returns Option.none() without reading it, so the inherited list overload adds nothing from its
 * elements.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationsConfigurationModelValidationService extends ValidationService<OperationsConfiguration> {

    @Autowired
    public OperationsConfigurationModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Option<ErrorCollection> validate(OperationsConfiguration model) {
        // No field of the model is read, so even a null model gets no errors.
        return Option.none();
    }
}
