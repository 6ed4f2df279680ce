/*
 * Gets every EventBus post: timeId, event code, reason, data.
 */
package com.fenrebex.sdk.event;

public interface EventListener {
    void onEvent(int timeId, int event, int reason, Object data);
}
