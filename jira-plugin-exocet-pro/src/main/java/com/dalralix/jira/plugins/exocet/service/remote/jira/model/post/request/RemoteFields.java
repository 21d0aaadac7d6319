/*
 * Empty class with no fields or methods of its own.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model.post.request;

public class RemoteFields {

}
