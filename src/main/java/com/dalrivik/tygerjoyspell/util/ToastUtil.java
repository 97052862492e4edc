/*
 * Shows a toast from any thread: each call starts a short thread that posts to a main-looper
 * Handler, so the Toast is always made and changed on the main thread. One static Toast is reused,
 * with its text and duration replaced on later calls.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Bound to the main looper, so the posted block runs on the UI thread whichever thread called
     * showMessage.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    static Object synObj = new Object();

    public static void showMessage(final Context act, final String msg,final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                                toast.show();
                            } else {
                                // The application Context of the first caller builds the Toast,
                                // and the static field keeps it afterwards.
                                toast = Toast.makeText(act.getApplicationContext(), msg,len);
                            }
                            toast.show();
                        }
                    }
                });
            }

        }).start();
    }

}
