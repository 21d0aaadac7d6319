package com.dalralix.jira.plugins.exocet.service.create.confluence;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService.LogLevel;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;

import java.util.List;
import java.util.Map;

/**
 * This is the result of a Confluence page action operation.
 * <p/> This class contains the objects created by this operation and the messages resulting from each operation if any (info, warnings or errors).
 */
public class ConfluenceActionResult {

	/**
	 * Shared result for calls that changed nothing and have nothing to report: status NO_ACTION,
	 * no content, no messages.
	 */
	public static ConfluenceActionResult NO_ACTION = new ConfluenceActionResult.Builder().status(ContentActionStatus.NO_ACTION).build();

	/**
	 * The resulting confluence page objects. It could be the created one or the updated one if any.
	 */
	private ConfluenceContent confluenceContent;

	/**
	 * The status of the operation.
	 */
	private ContentActionStatus status;

	/**
	 * The messages resulting of the operation with a severity. Some rules may just log some informations for log purposes, problems could exist without
	 * raising any errors and should be log so then can be fixed.
	 */
	private Map<MessageLevel, List<String>> messagesMap = Maps.newHashMap();

	/**
	 * Private constructor, can only be created with the Builder class.
	 */
	private ConfluenceActionResult() {
	}

	/**
	 * Reports a failure as status NO_ACTION with one ERROR message and no content, so hasErrors()
	 * is true.
	 */
	public static ConfluenceActionResult error(String errorMessage) {
		return new ConfluenceActionResult.Builder().status(ContentActionStatus.NO_ACTION).error(errorMessage).build();
	}

	/**
	 * Same as error() but the message is recorded at WARNING level, so hasErrors() stays false.
	 */
	public static ConfluenceActionResult warning(String warningMessage) {
		return new ConfluenceActionResult.Builder().status(ContentActionStatus.NO_ACTION).warning(warningMessage).build();
	}

	public ConfluenceContent getConfluenceContent() {
		return confluenceContent;
	}

	public ContentActionStatus getStatus() {
		return status;
	}

	public List<String> getInfos() {
		return getMessages(MessageLevel.INFO);
	}

	public List<String> getWarnings() {
		return getMessages(MessageLevel.WARNING);
	}

	public List<String> getErrors() {
		return getMessages(MessageLevel.ERROR);
	}

	/**
	 * Never returns null. A level with no messages yields a new empty list that is not stored, so
	 * adding to it does not change this result.
	 */
	private List<String> getMessages(MessageLevel level) {
		List<String> messages = messagesMap.get(level);
		if (messages == null) {
			messages = Lists.newArrayList();
		}
		return messages;
	}

	public void logInfos(LogConsumerService logConsumerService, LogLevel logLevel) {
		log(MessageLevel.INFO, logConsumerService, logLevel);
	}

	public void logWarnings(LogConsumerService logConsumerService, LogLevel logLevel) {
		log(MessageLevel.WARNING, logConsumerService, logLevel);
	}

	public void logErrors(LogConsumerService logConsumerService, LogLevel logLevel) {
		log(MessageLevel.ERROR, logConsumerService, logLevel);
	}

	public boolean hasInfos() {
		return hasMessages(MessageLevel.INFO);
	}

	public boolean hasWarnings() {
		return hasMessages(MessageLevel.WARNING);
	}

	public boolean hasErrors() {
		return hasMessages(MessageLevel.ERROR);
	}

	/**
	 * False both when the level was never used and when its list is empty.
	 */
	private boolean hasMessages(MessageLevel level) {
		List<String> messages = messagesMap.get(level);
		return messages != null && messages.size() > 0;
	}

	/**
	 * Writes each message of the given level, in the order added. MessageLevel only selects the
	 * messages; logLevel sets the severity they are written with. Nothing is logged for a level
	 * without messages.
	 */
	public void log(MessageLevel level, LogConsumerService logConsumerService, LogLevel logLevel) {
		List<String> messages = getMessages(level);
		if (messages != null) {
			for (String message : messages) {
				logConsumerService.logger(logLevel).message(message).log();
			}
		}
	}

	/**
	 * Builds ConfluenceActionResult objects.
	 */
	public static class Builder {

		private ConfluenceContent confluenceContent;

		/**
		 * A builder that never sets a status builds a NO_ACTION result.
		 */
		private ContentActionStatus status = ContentActionStatus.NO_ACTION;

		private Map<MessageLevel, List<String>> messagesMap = Maps.newHashMap();

		public Builder created(ConfluenceContent confluenceContent) {
			return status(ContentActionStatus.CREATED).content(confluenceContent);
		}

		public Builder updated(ConfluenceContent confluenceContent) {
			return status(ContentActionStatus.UPDATED).content(confluenceContent);
		}

		public Builder noAction() {
			return status(ContentActionStatus.NO_ACTION);
		}

		public Builder status(ContentActionStatus status) {
			this.status = status;
			return this;
		}

		public Builder content(ConfluenceContent confluenceContent) {
			this.confluenceContent = confluenceContent;
			return this;
		}

		public Builder info(String message) {
			return message(MessageLevel.INFO, message);
		}

		public Builder warning(String message) {
			return message(MessageLevel.WARNING, message);
		}

		public Builder error(String message) {
			return message(MessageLevel.ERROR, message);
		}

		/**
		 * A list is created per level on first use. Messages keep insertion order, and duplicates
		 * are kept.
		 */
		public Builder message(MessageLevel level, String message) {
			List<String> messages = messagesMap.get(level);
			if (messages == null) {
				messages = Lists.newArrayList();
				messagesMap.put(level, messages);
			}
			messages.add(message);
			return this;
		}

		/**
		 * The result receives this builder's message map itself, not a copy.
		 */
		public ConfluenceActionResult build() {
			ConfluenceActionResult taskPageActionResult = new ConfluenceActionResult();
			taskPageActionResult.confluenceContent = this.confluenceContent;
			taskPageActionResult.status = this.status;
			taskPageActionResult.messagesMap = this.messagesMap;
			return taskPageActionResult;
		}
	}

	public enum MessageLevel {
		INFO, WARNING, ERROR
	};
}
