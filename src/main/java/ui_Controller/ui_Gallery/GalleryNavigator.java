package ui_Controller.ui_Gallery;

import GeneralFunction.media.Bucket;

/**
 * Neighbours of a position in a bucket, -1 at either end.
 */
public class GalleryNavigator {
    public static int nextIndex(Bucket bucket, int position) {
        // With size 3, position 1 gives 2 and position 2 gives -1; a position one past the end
        // gives its last item as previous.
        return position + 1 < bucket.size() ? position + 1 : -1;
    }

    public static int previousIndex(Bucket bucket, int position) {
        return position > 0 && position - 1 < bucket.size() ? position - 1 : -1;
    }
}
