/*
 * Pans and zooms a Fresco image by applying its own Matrix to the canvas in onDraw, leaving the
 * drawable unchanged. ScaleGestureDetector and GestureDetector both read every touch. Pinch,
 * double tap and drag each change the matrix and then call checkBounds, which clamps the
 * translation and redraws. setImageURI builds a controller whose low-res request comes from the
 * stored small URI, so setSamllImageURI has to be called before it.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 看大图：先显示setSamllImageURI给的小图，大图加载完后替换；双指缩放、双击放大/还原、放大后拖动，
 * 长按回调LongCallBack。
 */
public class ZoomImageView extends SimpleDraweeView {

    public interface LongCallBack {
        void onLongCallBack();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private LongCallBack mLongCallBack;
    private Uri mSmallUri;
    /**
     * Holds both scale and translation, and identity means unzoomed; every scale step here is
     * uniform, so MSCALE_X stands for both axes.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer shared by getScale and checkBounds, so no array is allocated per touch event.
     */
    private float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // 缩放在1到MAX_SCALE之间
                if (scale * factor < 1f) {
                    // E.g. at scale 1.5 a factor of 0.5 would give 0.75, so the factor becomes 1 /
                    // 1.5 and the result is exactly 1.
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports later taps, scrolls and long presses only if onDown
                // returns true.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongCallBack != null) {
                    mLongCallBack.onLongCallBack();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    // Any zoom above 1 resets to identity, which undoes scale and translation
                    // together.
                    mMatrix.reset();
                } else {
                    mMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkBounds();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The scroll distances are old minus new positions, so they are negated to
                    // move the image with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    checkBounds();
                }
                return true;
            }
        });
    }

    public void setOnLongCallBack(LongCallBack longCallBack) {
        mLongCallBack = longCallBack;
    }

    /**
     * 大图加载前先显示的小图，须在setImageURI之前设置
     */
    public void setSamllImageURI(Uri uri) {
        mSmallUri = uri;
    }

    @Override
    public void setImageURI(Uri uri) {
        // The old controller is passed for reuse, and a null small URI means there is no low-res
        // stage.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(mSmallUri == null ? null : ImageRequest.fromUri(mSmallUri))
                .setImageRequest(ImageRequest.fromUri(uri))
                .setOldController(getController())
                .build();
        setController(controller);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 放大后不让图片边缘移进控件里面
     */
    private void checkBounds() {
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // At scale s the content is s times the view size, so translation may range from size * (1
        // - s) up to 0. E.g. a 1000px view at scale 2 allows -1000 to 0, which keeps both edges at
        // or past the view's sides. At scale 1 this pins translation to 0.
        float minX = getWidth() * (1 - scale);
        float minY = getHeight() * (1 - scale);
        float transX = Math.min(0, Math.max(minX, mValues[Matrix.MTRANS_X]));
        float transY = Math.min(0, Math.max(minY, mValues[Matrix.MTRANS_Y]));
        // Post-translating by the difference moves the current offsets onto the clamped ones
        // without changing the scale.
        mMatrix.postTranslate(transX - mValues[Matrix.MTRANS_X], transY - mValues[Matrix.MTRANS_Y]);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // 放大时拖动图片，不翻页
        if (getParent() != null) {
            // This runs on every event, so the parent may intercept again once the image is back
            // at scale 1.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always consumes the touch, so both detectors receive the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix applies only between save and restore, so later drawing on the same canvas is
        // unaffected.
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
