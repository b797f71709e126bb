package ui_Controller.ui_Gallery.model;

/** The gallery's part of a session. */
public class GalleryState {
    /** Set when the gallery screen is destroyed. */
    public boolean galleryDestroyed = false;
}
