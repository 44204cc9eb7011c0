package com.example.control_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import io.flutter.plugin.common.MethodChannel.MethodCall;
import java.nio.ByteBuffer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.newsclub.net.unix.AFUNIXDatagramChannel;
import org.newsclub.net.unix.AFUNIXSocketAddress;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private boolean notImplemented;

    private void call(String method) {
        activity.handlers.get("local_socket_plugin").onMethodCall(new MethodCall(method, null), () -> notImplemented = true);
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        call("listen");
        assertTrue(notImplemented);
    }

    @Test
    public void keysReachTheFlutterView() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        ((ViewGroup) activity.findViewById(MainActivity.FLUTTER_VIEW_ID)).getChildAt(0).setOnKeyListener((view, code, event) -> event == key);
        assertTrue(activity.dispatchKeyEvent(key));
    }

    @Test
    public void datagramsReachDartAsOnCallback() throws Exception {
        call("registerLocalSocket");
        call("registerLocalSocket");
        try (AFUNIXDatagramChannel uart = AFUNIXDatagramChannel.open()) {
            for (String datagram : new String[] {"hi", "", "x".repeat(1500), "ok"}) {
                uart.send(ByteBuffer.wrap(datagram.getBytes()), AFUNIXSocketAddress.inAbstractNamespace("uart0app"));
            }
        }
        for (int i = 0; i < 500 && activity.sentToDart.size() < 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("onCallback hi", "onCallback " + "x".repeat(1024), "onCallback ok"),
                activity.sentToDart.stream().map(call -> call.method + " " + new String((byte[]) call.arguments)).toList());
    }
}
