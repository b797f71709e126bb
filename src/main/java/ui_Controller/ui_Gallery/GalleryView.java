package ui_Controller.ui_Gallery;

import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.media.Bucket;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui_Controller.CustomWidget.ImageCache;
import ui_Controller.CustomWidget.SingleHorizontalScrollView.SingleHorizontalScrollView;

/**
 * The single view's pages: loads the picture of the shown file (a photo, or a video's first
 * frame) at screen size off the main thread and reports it to the listeners.
 */
public class GalleryView {

    public static class ViewConfig {
        public int width;
        public int height;
        public SingleHorizontalScrollView scrollView;
        public SphericalVideoPlayer player;
        public Bucket bucket;
        public CurrentImageListener currentListener;
        public MainImageListener mainListener;
    }

    public interface CurrentImageListener {
        void onCurrentImageChanged(int type, Bitmap bmp);
    }

    public interface MainImageListener {
        void onMainImageLoadDone(int pos, Bitmap bmp);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashSet<Integer> loading = new HashSet<>();
    private final HashSet<Integer> failed = new HashSet<>();
    private ExecutorService loader = Executors.newSingleThreadExecutor();
    private Activity activity = null;
    private ViewConfig config = null;
    private int current = -1;
    private int orientation = 1;
    private Bitmap shown = null;

    public GalleryView(Context context) {
        this.context = context;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void init(ViewConfig config, int index, int textSize) {
        this.config = config;
        setCurrentItem(index);
    }

    public void setCurrentItem(final int position) {
        current = position;
        if (config == null || loading.contains(position)) {
            return;
        }
        loading.add(position);
        final Bucket bucket = config.bucket;
        final String path = bucket.getPath(position);
        final boolean video = bucket.isVideo(position);
        final int width = config.width;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = path == null ? null : video ? ImageCache.videoFrame(path) : ImageCache.decode(path, width / 2);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.remove(position);
                        if (bitmap == null) {
                            failed.add(position);
                        }
                        if (position == current) {
                            shown = bitmap;
                            if (config.currentListener != null) {
                                config.currentListener.onCurrentImageChanged(bucket.getType(position), bitmap);
                            }
                        }
                        if (config.mainListener != null) {
                            config.mainListener.onMainImageLoadDone(position, bitmap);
                        }
                    }
                });
            }
        });
    }

    public boolean isImageLoading(int position) {
        return loading.contains(position);
    }

    public boolean isHidden(int position) {
        return failed.contains(position);
    }

    /** 1 portrait, 2 landscape. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenSize(int width, int height) {
        if (config != null) {
            config.width = width;
            config.height = height;
        }
    }

    /** Stops loading while the screen is away. */
    public void close() {
        loader.shutdownNow();
        loading.clear();
    }

    public void resume() {
        if (loader.isShutdown()) {
            loader = Executors.newSingleThreadExecutor();
            if (current >= 0) {
                setCurrentItem(current);
            }
        }
    }

    public void release() {
        close();
        shown = null;
        config = null;
    }
}
