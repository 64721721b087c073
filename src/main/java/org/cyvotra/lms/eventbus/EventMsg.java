/*
 * Immutable event holder whose toString prints both the type and the payload, using "null" when
 * there is no data.
 */
package org.cyvotra.lms.eventbus;

/**
 * EventBus消息：flag 为事件类型（见 ECode），data 为附带数据。
 */
public class EventMsg {

    private final int flag;
    private final Object data;

    public EventMsg(int flag, Object data) {
        this.flag = flag;
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EventMsg{flag=" + flag + ", data=" + data + "}";
    }
}
