/*
 * Shows toast-like text in a system overlay window through a singleton that INIT must create
 * before any showMessage call; without it a request only prints a stack trace. Each showMessage
 * wraps the text in an NToast and posts it to a main-looper Handler whose what code picks a
 * queueing rule: replace the pending entry, or drop a text equal to the last one. One shared
 * TextView is added to the WindowManager per toast, and a delayed HIDE removes it after the
 * toast's length and shows whatever is pending. The queue, the last texts and the visibility flag
 * are static and shared by every caller.
 */
package com.selsavex.mobileexpress.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ToastShow {

    /**
     * Set in show and cleared in cancelCurrentToast; SHOW_NO_REPEAT reads it to let a repeated
     * text through once the earlier one has gone.
     */
    private static boolean hasToastVisible = false;

    /**
     * One request; type records the message code that queued it, which addToast2Start checks on
     * the head entry.
     */
    static class NToast {
        CharSequence text = "";
        int length = SHOW_DEFAULT_TIME;
        int color = Color.WHITE;
        int gravity = Gravity.CENTER;
        int type = SHOW_AT_TIME;
    }

    /**
     * These values serve both as Message.what codes for the handler below and as NToast.type.
     */
    private static final int SHOW = 1101;
    private static final int HIDE = 1110;
    public static final int SHOW_AT_TIME = 1111;
    public static final int TIME_DELAY = 50;
    public static final int SHOW_DEFAULT_TIME = 1000 * 3;
    public static final int SHOW_AT_DELAY = 1112;
    private static final int SHOW_NO_REPEAT = 1113;
    private static final int SHOW_GATEWAY_ONLINE = 1114;


    private TextView tv;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;

    /**
     * Kept from the first INIT so the resource-id overloads can resolve strings.
     */
    private static Context context;

    private static ToastShow toastUtil;
    /**
     * Pending toasts, guarded by synchronizing on the list; both add methods clear or replace
     * before adding, so it never holds more than one entry.
     */
    private static List<NToast> toasts = new ArrayList<NToast>();
    private Handler handler;

    /**
     * Last text handled by SHOW_NO_REPEAT; isonline plays the same role for SHOW_GATEWAY_ONLINE,
     * which drops a repeat even after the earlier toast has hidden.
     */
    private static String recentText = "";
    private static String isonline = "";

    /**
     * y is the vertical offset of the window, computed once in INIT.
     */
    private static int x = 0;
    private static int y = 0;

    ToastShow(Context context) {
        ToastShow.context = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so the overlay never takes input from the screen
        // beneath it; the screen stays on while it shows.
        params.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.setTitle("Toast");
        // Bound to the main looper, so every queue change and WindowManager call runs on the UI
        // thread whichever thread posted the request.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only a text that differs from the previous one is queued: "online" twice
                    // shows once, then "offline" shows.
                    case SHOW_GATEWAY_ONLINE: {
                        NToast th = (NToast) msg.obj;
                        if (!isonline.equals(th.text.toString()))//如果是两条不一样的信息
                        {
                            addToast2End(th);
                        }
                        isonline = th.text.toString();
                        break;
                    }
                    case SHOW:
                        NToast t = (NToast) msg.obj;
                        show(t);
                        break;
                    // Posted by show after the toast's length; removes the view and then pulls any
                    // pending toast.
                    case HIDE:
                        cancelCurrentToast();
                        break;
                    case SHOW_AT_TIME:
                        addToast2Start((NToast) msg.obj);
                        break;
                    case SHOW_NO_REPEAT:


                        NToast gth = (NToast) msg.obj;
                        if (!recentText.equals(gth.text.toString()))//如果是两条不一样的信息
                        {
                            addToast2End(gth);
                        } else {
                            // The same text is queued again only when nothing is on screen, so a
                            // repeat shows after the first has hidden.
                            if (recentText.equals(gth.text.toString()) && !hasToastVisible)//如果是两条相同的信息，但是上一条已经不在显示
                            {
                                addToast2End(gth);
                            }
                        }
                        // Recorded even when the toast was dropped, so the next comparison is
                        // always against the latest request.
                        recentText = gth.text.toString();

                        break;
                    case SHOW_AT_DELAY:
                        addToast2End((NToast) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Only the first call builds the singleton; later calls, even from another Activity, change
     * nothing, so the stored Context stays that first Activity.
     */
    public static void INIT(Activity context) {
        if (toastUtil == null) {
            Log.d("ToastShow", "ToastShow已初始化完成");
            toastUtil = new ToastShow(context);
            toastUtil.tv = new TextView(context);
            toastUtil.tv.setTextSize(18);
            toastUtil.tv.setTextColor(Color.WHITE);
            toastUtil.tv.setSingleLine(false);
            toastUtil.tv.setPadding(8, 4, 8, 4);

            // y is static and set only once: a 1920 px high display gives 1920 * 3 / 8 = 720.
            if (y == 0) {
                Display display = context.getWindowManager().getDefaultDisplay();
                y = display.getHeight() * 3 / 8;
            }

        }
    }

    /**
     * The resource-id overloads read the static context, which stays null until INIT has run.
     */
    public static void showMessage(int id) {
        showMessage(context.getString(id), SHOW_DEFAULT_TIME, Color.WHITE,
                Gravity.CENTER, SHOW_NO_REPEAT);
    }

    public static void showMessage(int id, int length) {
        showMessage(context.getString(id), length, Color.WHITE, Gravity.CENTER,
                SHOW_AT_DELAY);
    }

    public static void showMessageByColor(int id, int color) {
        showMessage(context.getString(id), SHOW_DEFAULT_TIME, color,
                Gravity.CENTER, SHOW_AT_DELAY);
    }

    public static void showMessage(int id, int length, int color) {
        showMessage(context.getString(id), length, color, Gravity.CENTER,
                SHOW_AT_DELAY);
    }

    public static void showMessage(CharSequence text) {
        showMessage(text, SHOW_DEFAULT_TIME, Color.WHITE, Gravity.CENTER,
                SHOW_NO_REPEAT);
    }

    public static void showMessageNoRepeat(CharSequence text) {
        showMessage(text, SHOW_DEFAULT_TIME, Color.WHITE, Gravity.CENTER,
                SHOW_GATEWAY_ONLINE);
    }

    public static void showMessageAtTime(CharSequence text) {
        showMessage(text, SHOW_DEFAULT_TIME, Color.WHITE, Gravity.CENTER,
                SHOW_AT_TIME);
    }

    public static void showMessage(CharSequence text, int length) {
        showMessage(text, length, Color.WHITE, Gravity.CENTER, SHOW_AT_DELAY);
    }

    public static void showMessageByColor(CharSequence text, int color) {
        showMessage(text, SHOW_DEFAULT_TIME, color, Gravity.CENTER, SHOW_AT_DELAY);
    }

    /**
     * Unlike the other overloads with a length, this one queues through SHOW_AT_TIME, so it goes
     * through addToast2Start.
     */
    public static void showMessage(CharSequence text, int length, int color) {
        showMessage(text, length, color, Gravity.CENTER, SHOW_AT_TIME);
    }

    public static void showMessage(CharSequence text, int length, int color,
                                   int gravity, int type) {
        // Without INIT the request is dropped; the exception is built only to print a stack trace.
        if (toastUtil == null) {
            try {
                throw new Exception("Intend to use uninitialized ToastShow");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            NToast th = new NToast();
            th.color = color;
            // The caller's gravity is not stored; show places every toast by params.gravity and y
            // instead.
            th.gravity = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;
            th.text = text;
            th.length = length;
            th.type = type;
            // Message.what equals the type, so the handler's switch chooses the queueing rule.
            Message msg = toastUtil.handler.obtainMessage();
            msg.what = type;
            msg.obj = th;

            toastUtil.handler.sendMessage(msg);
        }

    }

    /**
     * Clearing first means a newer request discards any pending one; start shows it at once only
     * if nothing is on screen.
     */
    private void addToast2End(NToast th) {

        synchronized (toasts) {
            toasts.clear();
            toasts.add(0, th);
            start();
        }
    }


    /**
     * Whether the whole list is cleared or only the head is removed, the list holds at most one
     * entry, so it ends with this toast alone.
     */
    private void addToast2Start(NToast th) {

        synchronized (toasts) {
            if (!toasts.isEmpty()) {
                if (toasts.get(0).type == SHOW_AT_DELAY) {
                    toasts.clear();
                    toasts.add(0, th);
                } else {
                    toasts.remove(0);
                    toasts.add(0, th);
                }
            } else {

                toasts.add(0, th);
            }
            start();
        }

    }

    /**
     * remove(0) throws on an empty list, which is why showNext checks isEmpty before calling this.
     */
    private NToast toast() {
        synchronized (toasts) {
            return toasts.remove(0);
        }
    }


    /**
     * While a toast is attached, its pending HIDE will call showNext later, so nothing is started
     * here.
     */
    private void start() {
        if (!toasts.isEmpty()) {

            if (tv.getParent() == null) {
                showNext();
            }
        }
    }


    /**
     * Runs only on HIDE; removes the view if attached, then shows whatever was queued in the
     * meantime.
     */
    private void cancelCurrentToast() {


        if (tv != null && tv.getParent() != null) {
            mWindowManager.removeView(tv);
        }

        hasToastVisible = false;

        showNext();
    }

    private void showNext() {
        if (!toasts.isEmpty()) {
            NToast nt = toast();
            show(nt);
        }
    }

    private void show(NToast toast) {
        if (toast != null) {
            Log.d("Toast", "" + toast.text);
            tv.setText(toast.text);
            tv.setTextColor(toast.color);
            tv.setBackgroundResource(android.R.drawable.toast_frame);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.y = y;
            // Removing first keeps the shared view from being added twice, which WindowManager
            // refuses.
            if (tv.getParent() != null)
                mWindowManager.removeView(tv);
            mWindowManager.addView(tv, params);
            // length is in milliseconds, so the default of 3000 keeps a toast up for three
            // seconds.
            toastUtil.handler.sendEmptyMessageDelayed(HIDE, toast.length);
            hasToastVisible = true;
        }
    }
}
