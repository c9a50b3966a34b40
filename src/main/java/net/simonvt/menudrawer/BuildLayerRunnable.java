package net.simonvt.menudrawer;

/**
 * Posted after a draw that asked for a layer: builds it while the layout is attached.
 */
class c implements Runnable {
    final LayerFrameLayout layout;

    c(LayerFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.attached) {
            layout.buildLayer();
        }
    }
}
