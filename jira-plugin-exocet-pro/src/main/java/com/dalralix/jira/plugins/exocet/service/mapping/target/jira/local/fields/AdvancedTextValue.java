package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

/**
 * Class that encapsulates a textual content of a Jira field, with its rendering type
 */
public class AdvancedTextValue extends AbstractAdvancedTextValue {


    /**
     * @param type    the type of text
     * @param content the text itself
     */
    public AdvancedTextValue(final TextType type, final String content) {
        super(type, content);
    }

    /**
     * Fixes the type to RAW; content is not checked and may be null.
     */
    public static AdvancedTextValue raw(final String content) {
        return new AdvancedTextValue(TextType.RAW, content);
    }

    /**
     * Fixes the type to WIKI; content is not checked and may be null.
     */
    public static AdvancedTextValue wiki(final String content) {
        return new AdvancedTextValue(TextType.WIKI, content);
    }

}
