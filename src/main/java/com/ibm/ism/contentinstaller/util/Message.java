package com.ibm.ism.contentinstaller.util;

/**
 * A message that a package tag keeps about itself: its id (a key such as Message.Invalid_Filepath),
 * its arguments and its severity.
 */
public class Message {

	public static final int ERROR = 2;

	private final String msgId;
	private final Object[] args;
	private final int severity;

	public Message(String msgId, Object[] args, int severity) {
		this.msgId = msgId;
		this.args = args;
		this.severity = severity;
	}

	public static Message newError(String msgId, Object[] args) {
		return new Message(msgId, args, ERROR);
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return msgId + java.util.Arrays.toString(args);
	}
}
