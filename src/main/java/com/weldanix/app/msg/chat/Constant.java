/*
 * String keys: two message attributes marking video or voice calls, and names for the chat room,
 * group, new-friends and account-removed cases.
 */
package com.weldanix.app.msg.chat;

public class Constant {
	
	// message type 消息类型 是否是视频聊天
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	// message type 消息类型  是否是语音聊天
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String ACCOUNT_REMOVED = "account_removed";

}
