package ui_Controller.ui_Gallery;

/** The position chosen in the single view. */
public class GallerySelector {
    /**
     * Stays -1 until select is called; select stores any index without checking it.
     */
    private int selected = -1;

    public void select(int index) {
        selected = index;
    }
}
