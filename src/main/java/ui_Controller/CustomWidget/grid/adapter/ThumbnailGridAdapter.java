/*
 * Adapter for a sticky-header grid. getView builds each cell once as a frame holding an image, a
 * duration label and a check mark, then rebinds them by index. Thumbnails come from the
 * ImageCache; missing ones are loaded and matched to the recycled cell through the image view's
 * tag. Headers group items by the bucket's group id, shown as a date. The checked and failed sets
 * hold item indices, so they stay meaningful only while the bucket order is unchanged. A counter
 * of outstanding loads drives the LoadCallback.
 */
package ui_Controller.CustomWidget.grid.adapter;

import GeneralFunction.media.Bucket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cv60.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashSet;
import java.util.Locale;

import ui_Controller.CustomWidget.ImageCache;

/**
 * The gallery grid: one thumbnail per file of the bucket under a header per day, a duration on
 * videos, and, in select mode (5), a mark on each checked file. It also keeps which files are
 * checked and which thumbnails failed to load.
 */
public class ThumbnailGridAdapter<T extends Bucket> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Called on the main thread from the cache listener: onLoadError for each failed index, and
     * onLoadDone each time the outstanding count falls to 0.
     */
    public interface LoadCallback {
        void onLoadDone();

        void onLoadError(int index);
    }

    private final Context context;
    private final T bucket;
    private final int thumbSize;
    private final boolean showHeaders;
    private final ImageCache cache;
    private int selectMode;
    private int displayMode = 1;
    private int position = 0;
    /**
     * Loads started by getView and not yet answered. It is changed only on the main thread, where
     * getView and the listener both run.
     */
    private int loading = 0;
    private LoadCallback loadCallback = null;
    private final HashSet<Integer> checked = new HashSet<>();
    private final HashSet<Integer> failed = new HashSet<>();

    public ThumbnailGridAdapter(Context context, T bucket, int thumbSize, int selectMode, boolean showHeaders,
                                ImageCache cache) {
        this.context = context;
        this.bucket = bucket;
        this.thumbSize = thumbSize;
        this.selectMode = selectMode;
        this.showHeaders = showHeaders;
        this.cache = cache;
    }

    @Override
    public int getCount() {
        return bucket.size();
    }

    @Override
    public Object getItem(int i) {
        return bucket.getPath(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // convertView is taken to be a cell built here, with its children in the order image,
        // duration, mark.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // album thumbnails are square, the others as wide as the column
            cell.setLayoutParams(new AbsListView.LayoutParams(displayMode == 3 ? thumbSize : ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.DKGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView duration = new TextView(context);
            duration.setTextColor(Color.WHITE);
            duration.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            duration.setPadding(8, 4, 8, 4);
            cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            TextView mark = new TextView(context);
            mark.setText("\u2713");
            mark.setTextSize(22);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final ImageView image = (ImageView) cell.getChildAt(0);
        TextView duration = (TextView) cell.getChildAt(1);
        TextView mark = (TextView) cell.getChildAt(2);
        boolean isVideo = bucket.isVideo(i);
        int seconds = bucket.getDuration(i);
        // Seconds are shown as mm:ss, so 125 gives 02:05. Minutes are not capped at 59, so 3725
        // gives 62:05.
        duration.setText(isVideo ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
        mark.setVisibility(selectMode == 5 && checked.contains(i) ? View.VISIBLE : View.INVISIBLE);
        // The mask keeps the color's RGB and only the top alpha bit; 0xFF3366CC becomes
        // 0x803366CC, a half-transparent tint over the thumbnail.
        mark.setBackgroundColor(context.getResources().getColor(R.color.iconcolor) & 0x80FFFFFF);
        final String path = bucket.getPath(i);
        // The tag records which path this recycled view now shows, so the listener drops a late
        // result for an earlier path.
        image.setTag(path);
        Bitmap bitmap = cache.get(path);
        // A null bitmap clears the previous item's image while the new one loads.
        image.setImageBitmap(bitmap);
        // Indices that failed once are not retried, so a broken file does not reload on every
        // scroll.
        if (bitmap == null && !failed.contains(i)) {
            loading++;
            cache.load(context, path, isVideo, thumbSize, new ImageCache.Listener() {
                @Override
                public void onLoaded(String p, Bitmap b) {
                    loading--;
                    // A success for a view that has moved on is not drawn here, but it is already
                    // in the memory cache for the next bind.
                    if (b != null && p.equals(image.getTag())) {
                        image.setImageBitmap(b);
                    } else if (b == null) {
                        failed.add(i);
                        if (loadCallback != null) {
                            loadCallback.onLoadError(i);
                        }
                    }
                    // With three loads started, onLoadDone fires once the third answers and the
                    // counter reaches 0; loads started later can fire it again.
                    if (loading == 0 && loadCallback != null) {
                        loadCallback.onLoadDone();
                    }
                }
            });
        }
        return cell;
    }

    @Override
    public long getHeaderId(int i) {
        return bucket.getGroupId(i);
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            header.setTextColor(Color.BLACK);
            header.setBackgroundColor(Color.WHITE);
            header.setPadding(24, 16, 24, 16);
            header.setTextSize(16);
        }
        String day = String.valueOf(bucket.getGroupId(i));
        // The group id is split as four digits, two digits and the rest, so 12345678 shows as
        // 1234/56/78.
        header.setText(showHeaders ? day.substring(0, 4) + "/" + day.substring(4, 6) + "/" + day.substring(6) : "");
        return header;
    }

    /**
     * The value 3 makes new cells square and thumbSize wide. It affects only cells built after the
     * call, since recycled cells keep their layout params.
     */
    public void setDisplayMode(int spanCount) {
        displayMode = spanCount;
    }

    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    /** Select mode 5 shows the check marks, 0 hides them. */
    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    public void setSelectMode(boolean on, boolean clear) {
        // Neither overload calls notifyDataSetChanged, so the marks change on the next rebind.
        selectMode = on ? 5 : 0;
        if (clear) {
            checked.clear();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked(int i) {
        return checked.contains(i);
    }

    public boolean isSelected(int i) {
        return isChecked(i);
    }

    /**
     * Only the index set changes; the grid shows the mark after a rebind or notify.
     */
    public void setChecked(int i, boolean on) {
        if (on) {
            checked.add(i);
        } else {
            checked.remove(i);
        }
    }

    public int getCheckedCount() {
        return checked.size();
    }

    public int getSelectedCount() {
        return checked.size();
    }

    public int getItemCount() {
        return getCount();
    }

    public void clearSelection() {
        checked.clear();
        notifyDataSetChanged();
    }

    /** A file whose thumbnail could not be made: it can be marked but not shared or deleted. */
    public boolean isSelectable(int i) {
        return failed.contains(i);
    }

    public boolean isHidden(int i) {
        return failed.contains(i);
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // The cache came from the constructor, so releasing it here also stops loads for anyone
        // else holding that instance.
        cache.release();
    }
}
