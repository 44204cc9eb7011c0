/*
 * Hosts a Flutter UI in a fullscreen, screen-on activity and connects it to a local datagram
 * socket. Dart calls "registerLocalSocket" on the method channel. The activity then binds the
 * socket once, starts a reader thread, and replies with whether binding succeeded. Each datagram
 * read is copied and posted to the main looper, where it is sent back to Dart as "onCallback". Key
 * events go to the Flutter view captured in onStart.
 */
package com.example.control_app;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.IOException;

public class MainActivity extends FlutterActivity{
    private static final String CHANNEL = "local_socket_plugin";
    private View view = null;
    private LocalSocket Client = null;
    private BufferedReader is = null;
    private boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        super.onCreate(savedInstanceState);

        MethodChannel methodChannel = new MethodChannel(
                getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                CHANNEL);
        // Only "registerLocalSocket" is handled; it replies with isConnect after the attempt, so
        // false means bind threw.
        methodChannel.setMethodCallHandler((call, result) -> {
            if(call.method.equals("registerLocalSocket")) {
                initLocalSocket();
                result.success(isConnect);
            }else{
                result.notImplemented();
            }
        });
    }
    private void initLocalSocket() {
        // A repeat registration returns true without opening a second socket or reader thread.
        if (isConnect) return;
        try {
            Client = new LocalSocket(LocalSocket.SOCKET_DGRAM);
            Client.bind(new LocalSocketAddress ("uart0app"));
            // isConnect is set only after bind succeeds, so a failed bind leaves it false and a
            // later call tries again.
            isConnect = true;
            (new ReadThread()).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void triggerCallback(byte[] message) {
        // Channel calls are made on the main thread, so the reader thread posts here instead of
        // invoking Dart directly.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Drops the message if the activity was destroyed before this task ran.
                if (isDestroyed()) return;
                MethodChannel methodChannel = new MethodChannel(
                        getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                        CHANNEL);
                methodChannel.invokeMethod("onCallback", message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //获取flutter的view
        ViewGroup viewGroup = getWindow().findViewById(FLUTTER_VIEW_ID);
        // The first child of the Flutter container becomes the target for forwarded key events.
        view = viewGroup.getChildAt(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return view.dispatchKeyEvent(event);
    }

    class ReadThread extends Thread {
        @Override
        public void run() {
            int size;
            byte[] buffer = new byte[1024];
            try
            {
                while (!this.isInterrupted()) {
                    if (Client.getInputStream() == null) return;
                    size = Client.getInputStream().read(buffer);
                    // Reads returning 0 or -1 deliver nothing to Dart.
                    if (size <= 0) continue;
                    if (this.isAlive()) {
                        // Copies exactly size bytes because buffer is reused by the next read; a
                        // 12-byte datagram yields a 12-byte array.
                        final byte[] recvd = new byte[size];
                        System.arraycopy(buffer, 0, recvd, 0, size);
                        triggerCallback(recvd);

                    }
                }
            } catch (IOException e) {
                // An IOException ends the reader thread.
                e.printStackTrace();
            }
        }
    }
}
