package ui_Controller.CustomWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnails of photos and videos, made on a pool of threads and kept in memory (and, when enabled,
 * as JPEG files in the app's cache folder under the cache key). When more loads wait than the
 * queue holds, the oldest is dropped.
 */
public class ImageCache {

    public static class Params {
        public int memoryCacheSize;
        public int diskCacheSize;
        public int poolSize;
        public String cacheKey;
        public int queueSize;
        public boolean clearDiskOnStart;
        public boolean diskCacheEnabled;
        public int prefetchCount;
    }

    /** Called on the main thread; bitmap is null when the file can't be read. */
    public interface Listener {
        void onLoaded(String path, Bitmap bitmap);
    }

    public final Params params;
    private final LruCache<String, Bitmap> memory;
    private final ThreadPoolExecutor pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean diskCleared = false;

    public ImageCache(Params params) {
        this.params = params;
        memory = new LruCache<String, Bitmap>(params.memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        pool = new ThreadPoolExecutor(params.poolSize, params.poolSize, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(params.queueSize), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public Bitmap get(String path) {
        return memory.get(path);
    }

    /** Loads the thumbnail of a file (video when isVideo) whose shorter side is about size. */
    public void load(Context context, final String path, final boolean isVideo, final int size, final Listener listener) {
        Bitmap cached = memory.get(path);
        if (cached != null) {
            listener.onLoaded(path, cached);
            return;
        }
        final File dir = new File(context.getCacheDir(), params.cacheKey);
        if (params.clearDiskOnStart && !diskCleared) {
            diskCleared = true;
            deleteAll(dir);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = make(dir, path, isVideo, size);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            memory.put(path, bitmap);
                        }
                        listener.onLoaded(path, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap make(File dir, String path, boolean isVideo, int size) {
        File source = new File(path);
        File cached = new File(dir, Integer.toHexString(path.hashCode()) + "_" + source.lastModified() + ".jpg");
        if (params.diskCacheEnabled && cached.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = isVideo ? videoFrame(path) : decode(path, size);
        if (bitmap == null) {
            return null;
        }
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shorter > size && size > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / shorter,
                    bitmap.getHeight() * size / shorter, true);
        }
        if (params.diskCacheEnabled) {
            store(dir, cached, bitmap);
        }
        return bitmap;
    }

    /** A photo decoded at the smallest power-of-two step whose shorter side is still size or more. */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** A video's first frame, or null when it can't be read. */
    public static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes a thumbnail file, then drops the oldest files while the folder is over its size. */
    private void store(File dir, File file, Bitmap bitmap) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > params.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void release() {
        pool.shutdownNow();
        memory.evictAll();
    }
}
