/*
 * Groups the view, playback, selection, paging and sharing state of a media screen into public
 * fields, with no behaviour beyond the constructor; SessionState creates one, so AppState.reset,
 * by building a new SessionState, also yields a fresh MediaState.
 */
package ui_Controller.state;

import GeneralFunction.ToastMessage;
import GeneralFunction.media.Bucket;
import ui_Controller.CustomWidget.control.view.ControlPanel;
import ui_Controller.CustomWidget.grid.adapter.ThumbnailGridAdapter;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaState {

    /**
     * Pairs a bitmap with its rotation; bitmap starts null and rotation at -1 until a caller sets
     * them.
     */
    public static class Thumbnail {
        public Bitmap bitmap = null;
        public int rotation = -1;
    }

    public boolean showControls = true;
    public boolean showHints = true;
    public boolean enabled = true;
    public boolean muted = false;
    public boolean locked = false;
    public boolean flipped = false;
    public String label = null;
    public boolean dirty = false;
    public int selectedIndex = 1;
    public int retryCount = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 0;
    public int height = 0;
    public long startTimeMs = 0L;
    public long endTimeMs = 0L;
    public boolean autoPlay = false;
    public int orientation = 0;
    public boolean looping = false;
    public int displayMode = 2;
    public int lastPosition = 0;
    public int interactiveMode = 1;
    public int viewType = 3;
    public int viewMode = 0;
    public Thumbnail thumbnail = new Thumbnail();
    public GeneralFunction.stitch.StitchTask preview = null;
    public String path = null;
    public int progress = 0;
    public boolean selected = false;
    public GeneralFunction.Player.player.PlaybackStream playback = null;
    public int mode = 0;
    public boolean isVideo = false;

    public Uri uri = null;
    public String title = null;
    public String mimeType = null;
    public String displayName = null;
    public long dateAddedMs = 0L;
    /**
     * selectedIds, pendingIds and files start null, unlike visibleIds, hiddenIds, cachedIds and
     * shareAppIds, which start as empty lists, so code reading the null ones has to check before
     * use.
     */
    public List<Integer> selectedIds = null;
    public List<Integer> pendingIds = null;
    public int columns = 0;
    public int thumbSize = 0;
    public boolean loaded = false;
    public ArrayList<File> files = null;
    public boolean deleting = false;
    public int deleteCount = 0;
    /**
     * Each instance owns its own two Bucket objects and its own ToastMessage.
     */
    public Bucket leftBucket = new Bucket();
    public Bucket rightBucket = new Bucket();

    public boolean changed = false;
    public int spanCount = 1;
    public int startIndex = 0;
    public int selectMode = 0;
    public int pageIndex = 0;
    public int pageCount = 0;
    public int totalCount = 0;
    public ArrayList<Integer> visibleIds = new ArrayList<>();
    public ArrayList<Integer> hiddenIds = new ArrayList<>();
    public ArrayList<Integer> cachedIds = new ArrayList<>();
    public ThumbnailGridAdapter thumbnailAdapter = null;
    public ControlPanel panel = null;
    public ToastMessage toast = new ToastMessage();
    public boolean hasMore = false;
    public int currentPage = 0;
    public int retries = 0;
    public int lastErrorIndex = 0;
    /**
     * With no initializer, bufferSize is zero on a new instance.
     */
    public int bufferSize;
    public boolean isShareDialogActive = false;
    public boolean videoReleased = false;
    public boolean timeControlHandled = false;
    public boolean previewShowing = false;
    public boolean storageChangePending = false;
    public String previewFilePath = null;
    public int scrollPosition = 0;
    public List<Integer> shareAppIds = new ArrayList<>();
    public boolean noShareApp = false;
    public int shareAppCount = 0;

    /**
     * The constructor body runs after the field initializers and assigns the same values again,
     * except that it replaces the Thumbnail built at field initialization with a second new one; a
     * new instance ends with the initializer defaults either way.
     */
    public MediaState() {
        showControls = true;
        selectedIndex = 1;
        retryCount = 0;
        offsetX = 0;
        offsetY = 0;
        width = 0;
        height = 0;
        startTimeMs = 0L;
        endTimeMs = 0L;
        autoPlay = false;
        orientation = 0;
        looping = false;
        displayMode = 2;
        lastPosition = 0;
        interactiveMode = 1;
        viewType = 3;
        viewMode = 0;
        thumbnail = new Thumbnail();
    }
}
