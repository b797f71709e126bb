package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.refactor.services.IAuthProvider;

/**
 * Base of every message to or from the chat service: the auth provider its header is built from,
 * and the id and name it is logged under.
 */
public abstract class BaseMessage {

	protected final IAuthProvider authProvider;
	/**
	 * The same provider, under the name that most message constructors read it by.
	 */
	protected final IAuthProvider client;

	/**
	 * Both fields hold the same provider, so subclasses may read either name.
	 */
	public BaseMessage(IAuthProvider provider) {
		this.authProvider = provider;
		this.client = provider;
	}

	public abstract int requestId();

	public abstract String requestName();

	/**
	 * For example, name "AckMessage" with id 7 gives "AckMessage[7]".
	 */
	public String requestInfo() {
		return requestName() + "[" + requestId() + "]";
	}
}
