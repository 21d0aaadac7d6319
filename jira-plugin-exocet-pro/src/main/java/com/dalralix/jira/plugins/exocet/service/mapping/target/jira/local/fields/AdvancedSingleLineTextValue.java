package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

/**
 * Class that encapsulates a single text line of a Jira field, with its rendering type
 */
public class AdvancedSingleLineTextValue extends AbstractAdvancedTextValue {


    /**
     * @param type    the type of text
     * @param content the text itself
     */
    public AdvancedSingleLineTextValue(final TextType type, final String content) {
        super(type, content);
    }

    /**
     * Fixes the type to RAW; content is not checked and may be null.
     */
    public static AdvancedSingleLineTextValue raw(final String content) {
        return new AdvancedSingleLineTextValue(TextType.RAW, content);
    }

    /**
     * Fixes the type to WIKI; content is not checked and may be null.
     */
    public static AdvancedSingleLineTextValue wiki(final String content) {
        return new AdvancedSingleLineTextValue(TextType.WIKI, content);
    }

}
