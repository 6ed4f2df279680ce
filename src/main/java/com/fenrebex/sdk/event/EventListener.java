package com.fenrebex.sdk.event;

public interface EventListener {
    void onEvent(int event, int videoEvent, int reason, Object data);
}
