/*
 * Custom on/off switch drawn from four bitmaps. A window the frame's width is cut from the wider
 * bottom and button bitmaps at a position set by checked and offset, then the frame and mask are
 * layered on top. Clicks, touch-downs in SwitchTouchListener and long enough drags flip checked
 * and call the listener, while setOn and setOff change state silently. offset holds the horizontal
 * drag distance in pixels and is zero at rest.
 */
package org.symebex.android.ui.switchbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.symebex.android.R;

public class SwitchButton extends View implements View.OnClickListener {
    private float touchX = 0;
    /**
     * checked, downX, offset, listener and slideRange are package-visible because
     * SwitchTouchListener reads and writes them.
     */
    boolean checked = false;
    float downX = 0;
    private Rect frameRect = null;
    private Rect srcRect = null;
    /**
     * Drag distance from downX, kept within plus or minus slideRange by the move handling.
     */
    int offset = 0;
    private Paint maskPaint = null;
    SwitchButtonListener listener = null;
    /**
     * Set when a move goes in the blocked direction; the up handling clears it.
     */
    private boolean dragged = false;
    /**
     * Decoded from resources when the view is built; bottomBitmap must be wider than frameBitmap
     * for slideRange to be positive.
     */
    private Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.switch_bottom);
    private Bitmap pressedBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.switch_btn_pressed);
    private Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.switch_frame);
    private Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.switch_mask);
    /**
     * 开关最大滑动范围
     */
    int slideRange;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        setOnTouchListener(new SwitchTouchListener(this));
        // Example: a 100-pixel-wide bottom and a 60-pixel frame give a slideRange of 40 pixels,
        // the full travel.
        slideRange=bottomBitmap.getWidth()-frameBitmap.getWidth();
        //初始化矩形
        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        srcRect = new Rect();
        //初始化画笔
        maskPaint = new Paint();
        //设置抗锯齿
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(255);
        // DST_IN keeps the layer's pixels only where the mask is opaque, so the mask shapes
        // everything drawn before it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }

    /**
     * Turns the switch off without notifying the listener; offset ends at zero.
     */
    public final void setOff() {
        if (checked) {
            offset = slideRange;
        }else{
            offset = -slideRange;
        }
        checked = false;
        invalidate();
        offset = 0;
    }

    public final void setListener(SwitchButtonListener switchButtonListener) {
        listener = switchButtonListener;
    }

    /**
     * Turns the switch on without notifying the listener; offset ends at zero.
     */
    public final void setOn() {
        if (checked) {
            offset = slideRange;
        }else{
            offset = -slideRange;
        }
        checked = true;
        invalidate();
        offset = 0;
    }

    /**
     * A click flips checked and passes the new value to the listener, if one is set.
     */
    @Override
    public void onClick(View view) {
        if (checked) {
            offset = slideRange;
        }else{
            offset = -slideRange;
        }

        checked = (!checked);
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
        invalidate();
        offset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked at rest cuts columns 0 to the frame width; with a 100-pixel bottom and a
        // 60-pixel frame that is 0 to 60.
        if (offset > 0 || (offset==0 && checked==true)) {
            if (srcRect != null) {
                srcRect.set(-offset, 0, frameBitmap.getWidth() - offset, frameBitmap.getHeight());
            }
        } else if (offset < 0 || (offset==0 && checked==false)) {
            if (srcRect != null) {
                srcRect.set(slideRange - offset, 0, bottomBitmap.getWidth() - offset,
                        frameBitmap.getHeight());
            }
        }
        // saveLayer gives an offscreen layer so the DST_IN mask clips only this view's drawing;
        // restoreToCount then composites it.
        int saveCount = canvas.saveLayer(new RectF(frameRect), null, Canvas.ALL_SAVE_FLAG);
        //绘制底部
        canvas.drawBitmap(bottomBitmap, srcRect, frameRect, null);
        //绘制开关
        canvas.drawBitmap(pressedBitmap, srcRect, frameRect, null);
        //绘制上面框架
        canvas.drawBitmap(frameBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the frame bitmap's size, whatever the measure specs say.
        setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    /**
     * SwitchTouchListener returns true for down and up, so while it is installed this method sees
     * only the other actions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bool = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            // fall through
        default:
            invalidate();
            bool = super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_UP:
            // A release under half the range snaps back without a state change; with slideRange
            // 40, offsets 1 to 19 return to zero. Exactly half matches no snap branch and goes to
            // the base handler.
            if ((Math.abs(offset) > 0) && (Math.abs(offset) < slideRange / 2)) {
                offset = 0;
                invalidate();
            } else if (Math.abs(offset) > slideRange / 2 && Math.abs(offset) <= slideRange ) {
                if (offset > 0){
                    offset = slideRange;
                }else{
                    offset = -slideRange;
                }

                checked = !checked;
                if (listener != null) {
                    listener.onCheckedChanged(checked);
                }
                invalidate();
                offset = 0;
            } else if (offset == 0 && dragged){
                offset = 0;
                dragged = false;
            } else{
                bool = super.onTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            touchX = event.getX();
            // Example: checked, downX 10 and x 70 give 60, which the clamp below cuts to 40. A
            // move toward the side the switch already rests on is zeroed.
            offset = (int)(touchX - downX);
            if ((checked && offset < 0) || (!checked && offset > 0)) {
                dragged = true;
                offset = 0;
            }
            if (Math.abs(offset) > slideRange) {
                if (offset > 0){
                    offset = slideRange;
                }else {
                    offset = -slideRange;
                }
            }
            invalidate();
        }
        return bool;
    }
}
