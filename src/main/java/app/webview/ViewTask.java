/*
 * A Runnable that carries one UI action, chosen by the constructor that built it: mode 0 sets the
 * activity's fullscreen state, and mode 1 brings up the soft keyboard for a view. It is meant to
 * be posted to the UI thread, as WebAppInterface does with runOnUiThread.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import online.streamengine.app.MainActivity;

public final class ViewTask implements Runnable {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback so one field can hold either the activity or the EditText; run
     * casts it according to mode.
     */
    public final KeyEvent.Callback target;
    public final boolean flag;

    // mode 0: switches the activity's fullscreen state
    public ViewTask(MainActivity activity, boolean fullscreen) {
        this.mode = 0;
        this.target = activity;
        this.flag = fullscreen;
    }

    // mode 1: shows the soft keyboard for the given view
    public ViewTask(EditText target) {
        this.mode = 1;
        this.target = target;
        this.flag = false;
    }

    @Override
    public void run() {
        if (this.mode == 0) {
            ((MainActivity) this.target).setFullscreen(this.flag);
        } else {
            View v = (View) this.target;
            // When flag is set, the keyboard is shown through the window insets controller.
            // Otherwise, or when no controller is found, the code falls back to
            // InputMethodManager.
            if (this.flag) {
                WindowInsetsControllerCompat controller;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // Walk up the context chain to find the hosting activity's window
                    controller = null;
                    Context context = v.getContext();
                    // Example: a view inflated with a ContextThemeWrapper around the activity
                    // needs one getBaseContext step. A chain that never reaches an Activity leaves
                    // controller null.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) {
                                controller = new WindowInsetsControllerCompat(window, v);
                            }
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                } else {
                    controller = ViewCompat.getWindowInsetsController(v);
                }
                if (controller != null) {
                    controller.show(WindowInsetsCompat.Type.ime());
                    return;
                }
            }
            InputMethodManager imm = ContextCompat.getSystemService(v.getContext(), InputMethodManager.class);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may not show
            // it.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
