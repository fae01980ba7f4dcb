/*
 * An event payload carrying one id string, set only at construction.
 */
package com.jalnenor.devicemodule.Bean;

public class MessageEvent {
    private String id;

    public MessageEvent(String str) {
        this.id = str;
    }
}
