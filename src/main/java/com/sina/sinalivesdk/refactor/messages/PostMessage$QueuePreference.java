package com.sina.sinalivesdk.refactor.messages;

/**
 * Which post queue a request goes through.
 */
public enum PostMessage$QueuePreference {
	MultiQueuePreferred, MultiQueueOnly, SingleQueueOnly
}
