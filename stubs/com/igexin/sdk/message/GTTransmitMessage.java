// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTTransmitMessage): a pass-through message,
// its payload with the ids of its push task and of the message.
package com.igexin.sdk.message;

public class GTTransmitMessage {

	private final String taskId;
	private final String messageId;
	private final byte[] payload;

	public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
		this.taskId = taskId;
		this.messageId = messageId;
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getMessageId() {
		return messageId;
	}
}
