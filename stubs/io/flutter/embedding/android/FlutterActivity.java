// Stand-in for Flutter's FlutterActivity: its own engine, Dart executor and messenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterActivity extends Activity {
    public static final int FLUTTER_VIEW_ID = android.R.id.content;
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodChannel.MethodCall> sentToDart = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    /**
     * Returns the activity itself, unlike Flutter, which returns the engine, its executor and a
     * messenger.
     */
    public FlutterActivity getFlutterEngine() { return this; }
    public FlutterActivity getDartExecutor() { return this; }
    public FlutterActivity getBinaryMessenger() { return this; }
}
