/*
 * Static wrappers over the default EventBus. postEvent wraps a type code and payload in an
 * EventMsg, and register/unregister attach or detach a subscriber.
 */
package org.cyvotra.lms.util;

import org.greenrobot.eventbus.EventBus;
import org.cyvotra.lms.eventbus.EventMsg;

/**
 * EventBus事件辅助工具类（封装EventMsg）
 */
public class EventBusHelper {
    public static void postEvent(int type,Object obj){
        EventBus.getDefault().post(new EventMsg(type,obj));
    }
    public static void register(Object subscriber){
        EventBus.getDefault().register(subscriber);
    }
    public static void unregister(Object subscriber){
        EventBus.getDefault().unregister(subscriber);
    }
}
