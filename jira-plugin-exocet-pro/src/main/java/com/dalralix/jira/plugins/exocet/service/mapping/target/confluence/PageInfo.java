package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;

import java.util.List;

public class PageInfo
{
    private String title;
    private PageBody body;
    private List<Label> labels;
    private List<ConfluenceAttachment> attachments;
 
    public String getTitle()
    {
        return title;
    }
 
    public void setTitle(String title)
    {
        this.title = title;
    }
 
    public PageBody getBody()
    {
        return body;
    }
 
    public void setBody(PageBody body)
    {
        this.body = body;
    }
 
    public List<Label> getLabels()
    {
        return labels;
    }
 
    public void addLabels(List<Label> labels)
    {
        if (this.labels == null)
        {
            this.labels = Lists.newArrayList();
        }
        this.labels.addAll(labels);
    }
 
    public void setLabels(List<Label> labels)
    {
        this.labels = labels;
    }
 
    public void setAttachments(List<ConfluenceAttachment> attachments)
    {
        this.attachments = attachments;
    }
 
    public List<ConfluenceAttachment> getAttachments() { return attachments; }
}
