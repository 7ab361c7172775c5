/*
 * Gauge view. It draws a thin 250-degree outer arc, a thick inner arc split into an active part
 * proportional to progress and a white rest, two center circles, a fan of tick lines, a needle
 * turned to the progress, and a centered label below. Sizes scale by density, the smaller of the
 * width/480 and height/800 screen ratios. onMeasure stores viewWidth and viewHeight, which onDraw
 * relies on; the setters only store a value and redraw.
 */
package org.symebex.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import org.symebex.android.R;
import org.symebex.android.utils.DimenUtils;

public class PanelView extends View {
    private String text = "";
    private Context context;
    private float density;

    private int knobRadius;
    private int progress;
    private float tickLength;
    private int innerOffset;

    private int viewWidth;
    private int viewHeight;
    private int activeColor;
    private int textColor;
    private int knobColor;
    private int tickCount;
    private int textSize;
    private int padding;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: a 720x1280 screen gives min(1.5, 1.6) = 1.5, so padding becomes 75 px.
        this.density = Math.min(displayMetrics.widthPixels/480.0f, displayMetrics.heightPixels/800.0f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PanelView, defStyle, 0);
        this.activeColor = typedArray.getColor(R.styleable.PanelView_panelActiveColor,Color.parseColor("#00b02f"));
        this.knobColor = typedArray.getColor(R.styleable.PanelView_panelKnobColor,Color.parseColor("#6cde33"));
        this.tickCount = typedArray.getInt(R.styleable.PanelView_panelTickCount, 10);
        // Defaults to 22 times density, rounded; that is 33 px at density 1.5.
        this.textSize = typedArray.getDimensionPixelSize((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 0.0f,this.context.getResources().getDisplayMetrics()),
                Math.round(22.0f * this.density));
        // Without the text attribute the label stays empty until setText.
        if (typedArray.hasValue(R.styleable.PanelView_panelText)) {
            this.text=typedArray.getString(R.styleable.PanelView_panelText);
        }
        typedArray.recycle();
        // padding is also the inner arc's stroke width.
        this.padding=Math.round(50.0f * this.density);
    }

    /**
     * Diagonal in inches from pixel counts over dpi; 6 or more counts as large. Example: 1200x1920
     * at 240 dpi is 5 by 8 inches, a diagonal of about 9.4.
     */
    private boolean isLargeScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double a = Math.pow((double)(displayMetrics.widthPixels / displayMetrics.xdpi), 2.0);
        double b = Math.pow((double)(displayMetrics.heightPixels / displayMetrics.ydpi), 2.0);
        return Math.sqrt(a + b) >= 6.0D;
    }
    
    /**
     * progress is a percentage and is not clamped; 0 to 100 keeps the arc and needle within the
     * dial.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public final void setText(String text) {
        this.text = text;
        invalidate();
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.activeColor);
        // Inset by 3 px so the 3-px stroke is not clipped at the view's edge.
        RectF outerRect = new RectF(3, 3, this.viewWidth - 3, viewHeight - 3);
        // Angles run clockwise from 3 o'clock. From 145 to 395 degrees the arc goes from lower
        // left over the top to lower right, leaving a 110-degree gap at the bottom.
        canvas.drawArc(outerRect, 145.0f, 250.0f, false, paint);
        paint.setStrokeWidth(this.padding);
        // Inset by 3 plus 50 times density, the same as padding, so the thick stroke sits inside
        // the outer arc.
        RectF innerRect = new RectF(3 + Math.round(50.0f * this.density), 3 + Math.round(50.0f * this.density), this.viewWidth - 3 - Math.round(50.0f * this.density), this.viewHeight - 3 - Math.round(50.0f * this.density));
        // innerSize is the inner rectangle's height.
        int innerSize = viewHeight - 3 - Math.round(50.0f * this.density) - (3 + Math.round(50.0f * this.density));
        // Example: progress 40 gives ratio 0.4, a sweep of 100 and 150 degrees remaining.
        float ratio = this.progress / 100.0F;
        float sweep = 250.0f * ratio;
        float remaining = 250.0f - sweep;
        // At zero progress the start cap at 135 degrees is white like the rest; otherwise it takes
        // activeColor.
        if (ratio == 0.0F) {
            paint.setColor(Color.WHITE);
        }
        canvas.drawArc(innerRect, 135.0f, 11.0f, false, paint);
        canvas.drawArc(innerRect, 145.0f, sweep, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(innerRect, 145.0f + sweep, remaining, false, paint);
        // At full progress the end cap just past the arc takes activeColor; otherwise it stays
        // white.
        if (ratio == 1.0F) {
            paint.setColor(this.activeColor);
        }
        canvas.drawArc(innerRect, 144 + sweep + remaining, 10.0f, false, paint);

        //绘制中心圆形
        paint.setColor(this.activeColor);
        paint.setStrokeWidth(3.0f);
        // Center ring with a radius of 30 times density.
        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, Math.round(30.0f * this.density), paint);

        paint.setColor(this.knobColor);
        paint.setStrokeWidth(8.0f);
        // knobRadius is recomputed on every draw and also marks where the needle stops.
        this.knobRadius = Math.round(15.0f * this.density);
        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.knobRadius, paint);

        //绘制竖线
        paint.setColor(this.activeColor);
        this.tickLength = 20;
        paint.setStrokeWidth(3.0f);
        // Tick at the top center, 20 px down from the view's top edge.
        canvas.drawLine(this.viewWidth / 2, 0.0f, this.viewWidth / 2, this.tickLength, paint);
        // Example: tickCount 10 gives 25 degrees per step, and 5 ticks on each side reach 125
        // degrees, the two ends of the arc.
        float tickAngle = 250.0f / this.tickCount;
        //绘制竖线
        for (int i = 0;  i < this.tickCount / 2; i += 1) {
            // Rotating the canvas about the center turns the same top line into each tick.
            canvas.rotate(tickAngle, this.viewWidth / 2, this.viewHeight / 2);
            canvas.drawLine(this.viewWidth / 2, 0.0f, this.viewWidth / 2, this.tickLength, paint);
        }
        // Undoes the first loop's rotation, one step per tick drawn (tickCount / 2 of them), so the
        // second loop starts again from the top.
        canvas.rotate(-tickAngle * (this.tickCount / 2), this.viewWidth / 2, this.viewHeight / 2);
        //绘制竖线
        for (int i = 0;  i < this.tickCount / 2; i += 1) {
            canvas.rotate(-tickAngle, this.viewWidth / 2, this.viewHeight / 2);
            canvas.drawLine(this.viewWidth / 2, 0.0f, this.viewWidth / 2, this.tickLength, paint);
        }
        // Undoes the second loop's rotation, so the needle's angle is measured from straight up.
        canvas.rotate(tickAngle * (this.tickCount / 2), this.viewWidth / 2, this.viewHeight / 2);
        paint.setColor(this.knobColor);
        paint.setStrokeWidth(4.0f);
        //绘制指针
        canvas.rotate(sweep - 125.0f, this.viewWidth / 2, this.viewHeight / 2);
        // The needle runs from just inside the thick arc's inner edge toward the center and stops
        // at the knob's radius.
        canvas.drawLine(this.viewWidth / 2, this.viewHeight / 2 - innerSize / 2.0f + this.padding / 2 + 2,this.viewWidth / 2, this.viewHeight / 2 - this.knobRadius, paint);
        // The rotation is undone so the label is drawn level.
        canvas.rotate(-(sweep - 125.0f), this.viewWidth / 2, this.viewHeight / 2);
        // The baseline sits a third of innerSize below center, and 40 times density more is added
        // when drawing; the x position centers the text by its measured width.
        float textBaseline = this.viewHeight / 2 + innerSize / 3.0f + this.innerOffset;

        paint.setTextSize(this.textSize);
        paint.setColor(this.textColor);
        paint.setStrokeWidth(0.0f);
        float textWidth = paint.measureText(this.text);
        canvas.drawText(this.text, (this.viewWidth - textWidth) / 2.0f, textBaseline + Math.round(40.0f * this.density), paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY sizes are used as given; otherwise the size is 200 dp, scaled again by density
        // on screens of 6 inches or more, so density 1.5 asks dipToPx for 300.
        if (widthMode == MeasureSpec.EXACTLY) {
            this.viewWidth = widthSize;
        } else if (isLargeScreen()) {
            this.viewWidth = DimenUtils.dipToPx(Math.round(this.density * 200.0f), this.context);
        } else {
            this.viewWidth = DimenUtils.dipToPx(200, this.context);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            this.viewHeight = heightSize;
        } else if (isLargeScreen()) {
            this.viewHeight = DimenUtils.dipToPx(Math.round(this.density * 200.0f), this.context);
        } else {
            this.viewHeight = DimenUtils.dipToPx(200, this.context);
        }
        Log.e("wing", "" + this.viewWidth);
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }
}
