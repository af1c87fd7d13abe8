/*
 * Zooms an image with a pinch. A ScaleGestureDetector feeds every scale step into one Matrix,
 * which is set as the image matrix.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch around the fingers' focus.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // On the first scale the current image matrix is copied, so zooming starts from
                // how the image was already drawn. Switching to MATRIX lets setImageMatrix take
                // effect.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scales add up: two steps of 1.1 give 1.21, about the focus point between the
                // fingers.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true while a scale is in progress keeps the rest of the gesture's events
        // coming to this view.
        return super.onTouchEvent(event) || detector.isInProgress();
    }
}
