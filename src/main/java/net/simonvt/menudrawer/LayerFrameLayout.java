/*
 * Frame layout that, when MenuDrawer translations are enabled, draws through a hardware layer. It
 * posts a layer request after each size change and a layer build on the first draw after
 * needsLayer is set. attached tracks whether the view is in a window.
 */
package net.simonvt.menudrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

class LayerFrameLayout extends FrameLayout {

    boolean attached;

    boolean needsLayer;

    /**
     * Defaults to true; setLayerOnResize can turn off the request made on size changes.
     */
    private boolean layerOnResize = true;

    boolean ready = true;

    public LayerFrameLayout(Context context) {
        super(context);

        if (MenuDrawer.USE_TRANSLATIONS) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    void setLayerOnResize(boolean enable) {
        layerOnResize = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (MenuDrawer.USE_TRANSLATIONS) {
            if (layerOnResize) {
                // Posted so the request runs after this size callback has returned.
                post(new RequestLayerRunnable(this));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (needsLayer) {
            if (MenuDrawer.USE_TRANSLATIONS) {
                post(new BuildLayerRunnable(this));

                // Cleared once the build is posted, so one request builds the layer once rather
                // than on every frame.
                needsLayer = false;
            }
        }
    }
}
