// Stand-in for Flutter's MethodChannel, kept on the FlutterActivity stand-in.
package io.flutter.plugin.common;

import io.flutter.embedding.android.FlutterActivity;

public class MethodChannel {
    private final FlutterActivity messenger;
    private final String name;

    public MethodChannel(FlutterActivity messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) { messenger.handlers.put(name, handler); }

    /**
     * Only records the call, unlike Flutter, which sends it to Dart.
     */
    public void invokeMethod(String method, Object arguments) { messenger.sentToDart.add(new MethodCall(method, arguments)); }

    public interface Result { void success(Object result); void notImplemented(); }

    public interface MethodCallHandler { void onMethodCall(MethodCall call, Result result); }

    public static class MethodCall {
        public final String method;
        public final Object arguments;

        public MethodCall(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }
    }
}
