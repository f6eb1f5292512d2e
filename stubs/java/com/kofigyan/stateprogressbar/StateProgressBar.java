// Stand-in for StateProgressBar (not served by any registry here): a small View that draws the
// states as numbered circles joined by a line, with a description under each; the states up to
// the current one (or all, once completed) are filled. Its content description names the
// current state.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }
    }

    private static final int DONE_COLOR = Color.rgb(255, 140, 0);
    private static final int PENDING_COLOR = Color.rgb(200, 200, 200);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] descriptions = new String[0];
    private int maxState = 4;
    private int currentState = 1;
    private boolean allCompleted;
    private float stateSize = 25f;
    private float numberTextSize = 15f;
    private float lineThickness = 4f;
    private float descriptionTopSpace = 4f;
    private float descriptionSize = 15f;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] data) {
        descriptions = data == null ? new String[0] : data.clone();
        changed();
    }

    public void setStateSize(float dp) {
        stateSize = dp;
        changed();
    }

    public void setStateNumberTextSize(float sp) {
        numberTextSize = sp;
        changed();
    }

    public void setStateLineThickness(float dp) {
        lineThickness = dp;
        changed();
    }

    /**
     * Ignored: nothing is ever animated here, whereas the library animates the move to the current
     * state when this is enabled.
     */
    public void enableAnimationToCurrentState(boolean animate) {
    }

    public void setDescriptionTopSpaceIncrementer(float dp) {
        descriptionTopSpace = dp;
        changed();
    }

    public void setStateDescriptionSize(float sp) {
        descriptionSize = sp;
        changed();
    }

    public void setMaxStateNumber(StateNumber number) {
        maxState = number.value;
        changed();
    }

    public void setCurrentStateNumber(StateNumber number) {
        currentState = Math.min(number.value, maxState);
        changed();
    }

    public void setAllStatesCompleted(boolean completed) {
        allCompleted = completed;
        changed();
    }

    private void changed() {
        int index = currentState - 1;
        setContentDescription(index < descriptions.length ? descriptions[index] : String.valueOf(currentState));
        requestLayout();
        invalidate();
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 2 * px(TypedValue.COMPLEX_UNIT_DIP, stateSize) + px(TypedValue.COMPLEX_UNIT_DIP, descriptionTopSpace)
                + 1.5f * px(TypedValue.COMPLEX_UNIT_SP, descriptionSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = px(TypedValue.COMPLEX_UNIT_DIP, stateSize);
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / maxState;
        float cy = getPaddingTop() + radius;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < maxState; i++) {
            boolean done = allCompleted || i < currentState;
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            if (i > 0) {
                paint.setColor(done ? DONE_COLOR : PENDING_COLOR);
                paint.setStrokeWidth(px(TypedValue.COMPLEX_UNIT_DIP, lineThickness));
                canvas.drawLine(cx - cellWidth + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(done ? DONE_COLOR : PENDING_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(done ? Color.WHITE : Color.DKGRAY);
            paint.setTextSize(Math.min(px(TypedValue.COMPLEX_UNIT_SP, numberTextSize), radius * 1.2f));
            canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            if (i < descriptions.length) {
                paint.setColor(i == currentState - 1 ? Color.BLACK : Color.GRAY);
                paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, descriptionSize));
                canvas.drawText(descriptions[i], cx, cy + radius + px(TypedValue.COMPLEX_UNIT_DIP, descriptionTopSpace)
                        - paint.ascent(), paint);
            }
        }
    }
}
