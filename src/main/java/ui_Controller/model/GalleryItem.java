package ui_Controller.model;

import java.util.ArrayList;

/** One date group of the gallery with its files and a place. */
public class GalleryItem {
    public final int id;
    public final ArrayList items;
    public final int x;
    public final int y;

    /**
     * The list is stored as passed, not copied, so the caller's later changes show here.
     */
    public GalleryItem(int id, ArrayList items, int x, int y) {
        this.id = id;
        this.items = items;
        this.x = x;
        this.y = y;
    }
}
