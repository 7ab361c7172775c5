/*
 * Text view that shows the time since baseTime, formatted by DateUtils as MM:SS or H:MM:SS and
 * passed through the format pattern when one is set. start and stop set started, attach and detach
 * set attached, and updateRunning compares the two together against dispatched to begin or cancel
 * the tick loop. While it runs, TickHandler handles what-2 messages about once a second; each one
 * refreshes the text and calls the OnTickListener. baseTime is set only in the constructor.
 */
package org.symebex.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * TextView showing the time elapsed since baseTime. TickHandler refreshes it about once a second
 * while started and attached to a window.
 */
@RemoteViews.RemoteView
public class MyChronometer extends TextView
{
    /**
     * True while the tick loop runs; TickHandler reads it and stops rescheduling once it is false.
     */
    boolean dispatched;
    private String format;
    private Formatter formatter;
    /**
     * The argument array and the builders are reused on every update.
     */
    private final Object[] formatArgs = new Object[1];
    private StringBuilder formatBuilder;
    private final StringBuilder timeBuilder = new StringBuilder(8);
    private Handler tickHandler = new TickHandler(this);
    private long baseTime;
    private boolean formatErrorLogged;
    /**
     * Locale the formatter was built for; a change of the default locale makes updateText rebuild
     * it.
     */
    private Locale locale;
    private OnTickListener tickListener;
    /**
     * True while the view is attached to a window; ticks run only then.
     */
    private boolean attached;
    private boolean started;

    public MyChronometer(Context context)
    {
        this(context, null, 0);
    }

    public MyChronometer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyChronometer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.baseTime = SystemClock.elapsedRealtime();
        updateText(this.baseTime);
    }

    /**
     * Example: now 65,500 ms after baseTime gives 65 seconds, shown as "01:05"; the integer
     * division drops the 500 ms.
     */
    synchronized void updateText(long now) {
        long seconds= now;
        seconds -= baseTime;
        seconds /= 1000;
        //时分秒
        String text = DateUtils.formatElapsedTime(timeBuilder, seconds);
        //格式化显示的信息
        if (format != null) {

            Locale loc = Locale.getDefault();
            if (formatter == null || !loc.equals(locale)) {
                locale = loc;
                formatter = new Formatter(formatBuilder, loc);
            }
            // Cleared first because the Formatter appends to formatBuilder, so only this update's
            // text remains.
            formatBuilder.setLength(0);
            formatArgs[0] = text;
            try {
                formatter.format(format, formatArgs);
                text = formatBuilder.toString();
                // an illegal format string is logged once and the plain text is shown
            } catch (IllegalFormatException ex) {
                if (!formatErrorLogged) {
                    Log.w("Chronometer", "Illegal format string: " + format);
                    formatErrorLogged = true;
                }
            }
        }
        //显示时分秒信息
        setText(text);
    }

    private void updateRunning() {
        boolean running = this.started && this.attached;
        // Acts only when that differs from dispatched, so repeated start() calls never stack tick
        // loops.
        if (running != dispatched) {
            if (running) {
                // The text is refreshed and the listener called at once. Then the first what-2
                // message is queued a second later so TickHandler keeps the loop going.
                updateText(SystemClock.elapsedRealtime());
                dispatchTick();
                Log.d("MyChronometer", "dispatchChronometerTick 222");
                tickHandler.sendMessageDelayed(Message.obtain(tickHandler,2), 1000);
            } else {
                // Pending what-2 messages are removed, and dispatched turns false below, so a
                // message already being handled does not reschedule.
                tickHandler.removeMessages(2);
            }
            dispatched = running;
        }
    }

    /**
     * While detached, start only records the request; ticking begins on attach.
     */
    public final void start(){
        this.started = true;
        updateRunning();
    }

    public final void setOnTickListener(OnTickListener listener){
        this.tickListener = listener;
    }

    /**
     * Cancels the loop if it runs; the last shown time stays on screen.
     */
    public final void stop(){
        this.started = false;
        updateRunning();
    }

    /**
     * Does nothing when no listener is set.
     */
    final void dispatchTick(){
        if (tickListener != null){
            tickListener.onChronometerTick(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        updateRunning();
        Log.d("MyChronmeter", "onDetachedFromWindow()" +this.attached);
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services in place of TextView's.
        event.setClassName(MyChronometer.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MyChronometer.class.getName());
    }


    /**
     * Visibility changes re-run the check, but the decision rests on started and attachment alone.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        updateRunning();
    }
}
