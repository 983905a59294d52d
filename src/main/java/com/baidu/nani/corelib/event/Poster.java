/*
 * Process-wide singleton that routes events. Registrations go to the IMailQueue; send looks up the
 * listeners for the envelope's action and hands the envelope and listeners to the IMailHandler.
 * Either component can be replaced at runtime.
 */
package com.baidu.nani.corelib.event;

/**
 * Description: 发消息端对外接口
 */
public class Poster {
    private static volatile Poster sPoster;
    private IMailHandler mMailHandler = new DefaultMailHandler();
    private IMailQueue mMailQueue = new DefaultMailQueue();

    public static Poster getPoster() {
        // Double-checked locking; the volatile field ensures the second check sees a fully built
        // instance.
        if (sPoster == null) {
            synchronized (Poster.class) {
                if (sPoster == null) {
                    sPoster = new Poster();
                }
            }
        }
        return sPoster;
    }

    public void changeHandler(IMailHandler customMailHandler) {
        // The old handler is told to quit before the replacement takes over.
        if (mMailHandler != null) {
            mMailHandler.quit();
        }
        mMailHandler = customMailHandler;
    }

    public void changeQueue(IMailQueue customMailQueue) {
        mMailQueue = customMailQueue;
    }

    public void send(Envelope envelope) {
        // Null envelopes and those with action 0 are dropped; readAction throws if the envelope
        // was already recycled.
        if (envelope != null && envelope.readAction() != 0) {
            int action = envelope.readAction();
            mMailHandler.onSend(envelope, mMailQueue.getRegisteredListener(action));
        }
    }

    public void register(Object listener) {
        mMailQueue.register(listener);
    }

    public void unRegister(Object listener, int... actions) {
        mMailQueue.unRegister(listener, actions);
    }

    public void unRegister(Object listener) {
        mMailQueue.unRegister(listener);
    }
}
