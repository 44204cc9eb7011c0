/*
 * Drives MainActivity under Robolectric and checks its local_socket_plugin channel, its key
 * dispatch and its forwarding of socket datagrams to Dart, with the test itself acting as the
 * Result that stores each answer.
 */
package com.example.control_app;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.ViewGroup;
import io.flutter.plugin.common.MethodChannel.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements Result {
    /**
     * setupActivity runs the creation lifecycle, so any handler the activity registers while being
     * created is already in handlers.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private Object answer;

    /**
     * The call carries no arguments, and its answer lands in answer through success or
     * notImplemented.
     */
    private void call(String method) {
        activity.handlers.get("local_socket_plugin").onMethodCall(new MethodCall(method, null), this);
    }

    public void success(Object result) { answer = result; }

    public void notImplemented() { answer = "notImplemented"; }

    @Test
    public void otherMethodsAreNotImplemented() {
        call("listen");
        assertEquals("notImplemented", answer);
    }

    @Test
    public void keysReachTheFlutterView() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        ((ViewGroup) activity.findViewById(MainActivity.FLUTTER_VIEW_ID)).getChildAt(0).setOnKeyListener((view, code, event) -> event == key);
        assertEquals(true, activity.dispatchKeyEvent(key));
    }

    @Test
    public void datagramsReachDartAsOnCallback() throws Exception {
        call("registerLocalSocket");
        // The expected answer is that of the second registration, so registering twice must still
        // succeed.
        call("registerLocalSocket");
        assertEquals(true, answer);
        // Sends four datagrams to the abstract-namespace name uart0app (the leading NUL) and needs
        // python3 on the path.
        new ProcessBuilder("python3", "-c", "from socket import *\nuart = socket(AF_UNIX, SOCK_DGRAM)\n"
                + "for datagram in b'hi', b'', b'x' * 1500, b'ok': uart.sendto(datagram, '\\0uart0app')").start().waitFor();
        // Polls at most 500 times, 10 ms apart, idling the main looper so posted work runs, until
        // three calls have reached Dart.
        for (int i = 0; i < 500 && activity.sentToDart.size() < 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The empty datagram must produce no call, and the 1500-byte one must arrive as its first
        // 1024 bytes.
        assertEquals(List.of("onCallback hi", "onCallback " + "x".repeat(1024), "onCallback ok"),
                activity.sentToDart.stream().map(call -> call.method + " " + new String((byte[]) call.arguments)).toList());
    }
}
