/*
 * Registers inner listener objects whose methods carry Receiver annotations with an action,
 * priority and thread model. It posts Envelopes through the static TbEvent and records each
 * delivery as a string in calls, so order and count can be asserted. Main-thread receivers only
 * run once the Robolectric main looper is idled, which post does after each send.
 */
package com.baidu.nani.corelib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The event bus: receivers of an action get the posted envelope on their thread, urgent ones first;
 * after unregistering nothing arrives; an action of 0 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TbEventTest {
    /**
     * Shared by all listeners because they are inner classes. JUnit creates a fresh test instance
     * per test, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    class NormalListener {
        @Receiver(action = 113, priority = Priority.Normal, thread = ThreadModel.Main)
        void onLogin(Envelope envelope) {
            calls.add("normal:" + envelope.readObject("who"));
        }
    }

    class UrgentListener {
        @Receiver(action = 113, priority = Priority.Urgent, thread = ThreadModel.Main)
        void onLogin(Envelope envelope) {
            calls.add("urgent:" + envelope.readObject("who"));
        }

        /**
         * Action 11 with Origin threading, and no priority given. The test expects it to run on
         * the posting thread without any looper idling.
         */
        @Receiver(action = 11, thread = ThreadModel.Origin)
        void onLogout(Envelope envelope) {
            calls.add("origin");
        }
    }

    /**
     * The Receiver names a thread but no action, which register must reject with the method name
     * in the exception message.
     */
    class Broken {
        @Receiver(thread = ThreadModel.Main)
        void noAction(Envelope envelope) {
        }
    }

    private void post(int action, String who) {
        Envelope envelope = Envelope.obtain(action);
        envelope.writeObject("who", who);
        TbEvent.post(envelope);
        // Idling the main looper drains the deliveries queued for ThreadModel.Main. Without it,
        // calls would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiversGetTheirActionUrgentFirstUntilUnregistered() {
        NormalListener normal = new NormalListener();
        UrgentListener urgent = new UrgentListener();
        TbEvent.register(normal);
        TbEvent.register(urgent);
        post(113, "ann");
        assertEquals(2, calls.size());
        assertEquals("urgent:ann", calls.get(0));
        assertEquals("normal:ann", calls.get(1));

        // An Origin receiver runs inside post, on the sending thread.
        TbEvent.post(Envelope.obtain(11));
        assertEquals("origin", calls.get(2));

        TbEvent.unRegister(normal);
        TbEvent.unRegister(urgent);
        post(113, "bob");
        post(11, null);
        // After unregistering, the posts of 113 and 11 deliver nothing, so the count stays at the
        // three entries recorded earlier.
        assertEquals(3, calls.size());
    }

    @Test
    public void receiverWithoutActionIsRefused() {
        try {
            TbEvent.register(new Broken());
            // Reached only if register accepted Broken. An AssertionError is not an
            // IllegalArgumentException, so it escapes the catch and fails the test.
            throw new AssertionError("a receiver needs an action");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("noAction"));
        }
    }
}
