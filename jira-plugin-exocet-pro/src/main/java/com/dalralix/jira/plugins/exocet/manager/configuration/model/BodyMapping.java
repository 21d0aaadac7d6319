/*
 * Describes how body content is produced. BodyMappingMode selects the kind, and separate fields
 * hold the text content, a source field id, a page id and a replacement macro name. Every property
 * is a plain value with no default or check, so each stays null until it is set.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class BodyMapping
{
   private String content;
   private String sourceFieldId;
   private BodyMappingMode mode;
   private String replacementMacroName;
   private String pageId;
   
   public String getContent()
   {
      return content;
   }
   
   public void setContent(String content)
   {
      this.content = content;
   }
   
   public String getSourceFieldId()
   {
      return sourceFieldId;
   }
   
   public void setSourceFieldId(String sourceFieldId)
   {
      this.sourceFieldId = sourceFieldId;
   }

   public BodyMappingMode getMode()
   {
      return mode;
   }

   public void setMode(BodyMappingMode mode)
   {
      this.mode = mode;
   }

   public void setPageId(String pageId)
   {
      this.pageId = pageId;
   }

   public String getPageId()
   {
      return pageId;
   }

   public String getReplacementMacroName()
   {
      return replacementMacroName;
   }

   public void setReplacementMacroName(String replacementMacroName)
   {
      this.replacementMacroName = replacementMacroName;
   }
}
