package ui_Controller.common;

/** Names of the thumbnail caches, one per gallery view. */
public class CacheKeys {
    /**
     * Each gallery view has its own cache key, so phone and album thumbnails never mix.
     */
    public static final String phoneCache = "phone_thumbnails";
    public static final String albumCache = "album_thumbnails";
}
