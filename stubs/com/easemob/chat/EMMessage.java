// Stand-in for the chat SDK's EMMessage (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message. The sender keeps the object it sent; each receiver gets its own RECEIVE copy
 * with the same msgId.
 */
public class EMMessage {
    /** Order matters: the app passes ordinal() values through intents. */
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    /** Upload / download progress in percent. */
    public int progress;
    /** Sent: the receiver has read it. Received: a read receipt was sent. */
    public boolean isAcked;

    final Type type;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    int error;
    boolean listened;
    final Map<String, Object> attributes = new HashMap<String, Object>();
    EMCallBack statusCallback;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = ChatStore.nextId();
        this.msgTime = System.currentTimeMillis();
    }

    /** A new outgoing message from the logged-in user; set the receiver with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = ChatStore.currentUser();
        return m;
    }

    /** The RECEIVE copy a receiver gets of a sent message. */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.msgId = msgId;
        m.msgTime = msgTime;
        m.chatType = chatType;
        m.from = from;
        m.to = to;
        m.body = body == null ? null : body.copy();
        m.attributes.putAll(attributes);
        m.status = Status.SUCCESS;
        m.progress = 100;
        return m;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    /** Sets the receiver: a user name, group id or chat room id. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    /** EMError code of the last failed send, 0 if none. */
    public int getError() {
        return error;
    }

    /** Told when a download of this message's attachment (asyncFetchMessage) ends. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public boolean isListened() {
        return listened;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object v = attribute(name);
        return v instanceof String ? (String) v : String.valueOf(v);
    }

    public String getStringAttribute(String name, String defaultValue) {
        try {
            return getStringAttribute(name);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String name) throws EaseMobException {
        Object v = attribute(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        throw new EaseMobException("attribute " + name + " is not a boolean: " + v);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        try {
            return getBooleanAttribute(name);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    private Object attribute(String name) throws EaseMobException {
        Object v = attributes.get(name);
        if (v == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return v;
    }
}
