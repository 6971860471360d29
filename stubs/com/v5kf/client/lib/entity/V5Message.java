// Stand-in for the V5 customer chat SDK's com.v5kf.client.lib.entity.V5Message: a chat message with its text.
package com.v5kf.client.lib.entity;

public class V5Message {
    private String content;

    public V5Message() {
    }

    public V5Message(String content) {
        this.content = content;
    }

    /** The text the chat screen shows for this message. */
    public String getDefaultContent() {
        return content;
    }
}
