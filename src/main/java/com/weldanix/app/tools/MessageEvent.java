package com.weldanix.app.tools;

/**
 * An EventBus event: a message ("update" makes the friend lists reload) and its data.
 */
public class MessageEvent<T> {

	private final String message;
	private final T data;

	public MessageEvent(String message, T data) {
		this.message = message;
		this.data = data;
	}

	public String getMessage() {
		return message;
	}
}
