package net.simonvt.menudrawer;

/**
 * Posted after a draw that asked for a layer: builds it while the layout is attached.
 */
class BuildLayerRunnable implements Runnable {
    final LayerFrameLayout layout;

    BuildLayerRunnable(LayerFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.attached) {
            layout.buildLayer();
        }
    }
}
