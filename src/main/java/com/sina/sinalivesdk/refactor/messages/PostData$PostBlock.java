package com.sina.sinalivesdk.refactor.messages;

/**
 * Marks the block a packed request belongs to; PostData only keeps it.
 */
public class PostData$PostBlock {
}
