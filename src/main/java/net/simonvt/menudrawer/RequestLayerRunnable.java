package net.simonvt.menudrawer;

/**
 * Posted after a size change: asks for a layer while the layout is attached.
 */
class b implements Runnable {
    final LayerFrameLayout layout;

    b(LayerFrameLayout layout) {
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
