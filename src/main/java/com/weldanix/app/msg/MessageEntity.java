package com.weldanix.app.msg;

/**
 * A row of the message list: sender nick, time text and content.
 */
public class MessageEntity {

	private String nick;
	private String time;
	private String content;

	public MessageEntity(String nick, String time, String content) {
		this.nick = nick;
		this.time = time;
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
