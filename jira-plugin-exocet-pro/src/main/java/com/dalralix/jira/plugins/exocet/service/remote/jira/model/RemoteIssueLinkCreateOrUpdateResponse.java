package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * Answer of the remote Jira to a remote link creation. Its content is not read, so it declares no
 * fields or methods of its own.
 */
public class RemoteIssueLinkCreateOrUpdateResponse {

}
