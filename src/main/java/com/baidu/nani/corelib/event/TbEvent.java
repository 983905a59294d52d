/*
 * Static shortcuts that forward registration and posting to the Poster singleton.
 */
package com.baidu.nani.corelib.event;

/**
 * Description: 事件发送对外接口
 */
public class TbEvent {
    public static void register(Object listener) {
        Poster.getPoster().register(listener);
    }

    public static void unRegister(Object listener) {
        Poster.getPoster().unRegister(listener);
    }

    /**
     * Poster.send drops null envelopes and envelopes with action 0.
     */
    public static void post(Envelope envelope) {
        Poster.getPoster().send(envelope);
    }
}
