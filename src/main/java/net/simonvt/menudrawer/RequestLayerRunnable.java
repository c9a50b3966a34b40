package net.simonvt.menudrawer;

/**
 * Posted after a size change: asks for a layer while the layout is attached.
 */
class RequestLayerRunnable implements Runnable {
    final LayerFrameLayout layout;

    RequestLayerRunnable(LayerFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.attached) {
            layout.needsLayer = true;
            layout.invalidate();
        }
    }
}
