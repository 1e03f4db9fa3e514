/*
 * Saves the application context in a static field and, if the intent has a "who" extra, starts
 * CallService with that intent's extras; endCall stops the service through the saved context.
 */
package uz.zuhrstar.zuhr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MainActivity extends Activity {

    public static Context context;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        if (getIntent().hasExtra("who")) {
            startService(new Intent(this, CallService.class).putExtras(getIntent()));
        }
    }

    public static void endCall() {
        // Throws if onCreate never ran, because context is then null.
        context.stopService(new Intent(context, CallService.class));
    }
}
