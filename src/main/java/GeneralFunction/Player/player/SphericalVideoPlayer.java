/*
 * Shows 360 photos and videos in one view. Photo frames go into a full-size ImageView child, while
 * a video file plays through a MediaPlayer that prepare builds when needed. Every status change
 * goes through setStatus, which reports it to the StatusListener, and the end of a video moves the
 * status to stopped. Each touch first reports an interaction; then a gesture detector turns drags
 * into yaw and pitch on the current PlaybackStream and passes confirmed taps to the ClickListener.
 * setPlayerMode must come before play, and for a video setVideoFilePath must as well.
 */
package GeneralFunction.Player.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ui_Controller.CustomWidget.ImageCache;

/**
 * The single view's player of 360 photos and videos. Status: 0 idle, 1 ready, 2 playing,
 * 3 paused, 4 stopped, 5 released. Player mode 1 plays the video file set, mode 3 shows the photo
 * frames handed to updateFrame. The view (type, projection, interactive and control mode, angles)
 * is kept as a PlaybackStream; it is not drawn as a sphere, the frames show as they are.
 */
public class SphericalVideoPlayer extends FrameLayout {

    /**
     * onPlayerState gets the tag number of a tapped controller button; onPlayerInteraction is
     * called on every touch of the player, before the gesture is looked at.
     */
    public interface PlayerListener {
        void onPlayerState(int state);

        void onPlayerInteraction();
    }

    /**
     * Called with the new status on each setStatus, even when the status stays the same.
     */
    public interface StatusListener {
        void onStatusChanged(int mode);
    }

    /**
     * Gets only confirmed single taps, so the first tap of a double tap does not arrive here.
     */
    public interface ClickListener {
        void onClick(MotionEvent e);
    }

    /**
     * CENTER_CROP scales a frame so it covers the whole view and cuts off whatever overflows.
     */
    private final ImageView frameView;
    private final GestureDetector detector;
    private MediaPlayer mediaPlayer = null;
    private FrameLayout controller = null;
    private StatusListener statusListener = null;
    private PlayerListener buttonCallback = null;
    private ClickListener clickListener = null;
    /**
     * Both drags and getSphericalParameter use whichever stream is held now. setSphericalParameter
     * keeps the caller's object itself, so drags change that object, while reset swaps in a fresh
     * one.
     */
    private PlaybackStream parameter = new PlaybackStream();
    /**
     * The last frame given to updateFrame, already rotated; getBitmap returns it outside video
     * mode.
     */
    private Bitmap frame = null;
    private String videoPath = null;
    /**
     * The status numbers of the class comment; only setStatus writes this field.
     */
    private int status = 0;
    private int playerMode = 0;
    private int viewMode = 0;
    /**
     * 2 is drag, the value reset goes back to.
     */
    private int controlMode = 2;
    /**
     * The translation in pixels last set through setOffsetX or setOffsetY.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    public SphericalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(e);
                }
                return true;
            }

            // Yaw wraps with %, which keeps the sign, so it stays strictly between -360 and 360:
            // 370 becomes 10, and -365 becomes -5.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dragging turns the view: 0.1 degree a pixel
                parameter.yaw = (parameter.yaw + dx / 10f) % 360f;
                // Pitch is clamped at the poles: 85 plus a 100 px drag, which is 10 degrees, gives
                // 90 rather than 95.
                parameter.pitch = Math.max(-90f, Math.min(90f, parameter.pitch + dy / 10f));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (buttonCallback != null) {
            buttonCallback.onPlayerInteraction();
        }
        // The view claims every event, including the first touch down, so it receives the rest of
        // each gesture no matter what the detector returns.
        return detector.onTouchEvent(event) || true;
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onStatusChanged(newStatus);
        }
    }

    /** The controller's buttons tagged with a state number report that state when tapped. */
    public void attachMediaController(FrameLayout controller) {
        this.controller = controller;
        wireButtons(controller);
    }

    /**
     * Walks the controller tree depth first; only leaf views that have a tag are wired, and a
     * group with a tag is searched but never wired itself. Each tag must parse as an int when
     * tapped. Both the tag and buttonCallback are read at tap time, so either can change after
     * wiring.
     */
    private void wireButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                wireButtons((ViewGroup) child);
            } else if (child.getTag() != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonCallback != null) {
                            buttonCallback.onPlayerState(Integer.parseInt(child.getTag().toString()));
                        }
                    }
                });
            }
        }
    }

    public void setPlayerStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /** The media controller's extra buttons report their state (0..5) here. */
    public void setAdditionalButtonCallback(PlayerListener callback) {
        buttonCallback = callback;
    }

    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** The controller's content (its bar) shows or hides; its frame follows the player. */
    public void setMediaControllerHide(boolean hide) {
        if (controller != null && controller.getChildCount() > 0) {
            // INVISIBLE keeps the bar's layout space, so the controller frame's size does not
            // change.
            controller.getChildAt(0).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public int getMediaControllerHeight() {
        // Gives 0 when there is no controller, it is empty, or its bar is not visible; otherwise
        // the whole controller frame's height.
        return controller == null || controller.getChildCount() == 0
                || controller.getChildAt(0).getVisibility() != View.VISIBLE ? 0 : controller.getHeight();
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is in a layout it has no params, and the call does nothing.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setViewportSize(int width, int height) {
        setViewSize(width, height);
    }

    /** 1 the VR view, 0 the normal one. */
    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public void setViewType(int type) {
        parameter.viewType = type;
    }

    public void setProjection(int type, boolean selected) {
        parameter.viewType = type;
    }

    public void setInteractiveMode(int mode) {
        parameter.interactiveMode = mode;
    }

    public int getInteractiveMode() {
        return parameter.interactiveMode;
    }

    /** 1 gyro, 2 drag, 3 VR. */
    public void setControlMode(int mode, boolean selected) {
        controlMode = mode;
    }

    public void setSphericalParameter(PlaybackStream stream) {
        parameter = stream;
    }

    public PlaybackStream getSphericalParameter() {
        return parameter;
    }

    /**
     * A fresh stream means a stream held by a caller is no longer turned by drags; the view also
     * goes back to its layout position.
     */
    public void reset() {
        parameter = new PlaybackStream();
        viewMode = 0;
        controlMode = 2;
        offsetX = 0;
        offsetY = 0;
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setOffsetX(int x) {
        offsetX = x;
        // Translation moves where the view is drawn without a new layout pass.
        setTranslationX(x);
    }

    public void setOffsetY(int y) {
        offsetY = y;
        setTranslationY(y);
    }

    /** 1 a video file, 3 photo frames; the player is then ready to play. */
    public void setPlayerMode(int mode) {
        // Moves to ready from any status, so this is how play becomes possible again after a stop
        // or a release.
        playerMode = mode;
        setStatus(1);
    }

    public void setVideoFilePath(String path) {
        videoPath = path;
    }

    public int getStatus() {
        return status;
    }

    /** Starts playing when ready; -1 when the video can't be opened. */
    public int play() {
        // play works only from ready; use start to resume from paused.
        if (status != 1) {
            return -1;
        }
        // A failed prepare comes as an IllegalStateException and is caught here. So is the failed
        // start when no video path is set and no player exists, so both give -1 and leave the
        // status at ready. Photo mode goes straight to playing.
        if (playerMode == 1) {
            try {
                prepare();
                mediaPlayer.start();
            } catch (RuntimeException e) {
                return -1;
            }
        }
        setStatus(2);
        return 0;
    }

    /**
     * Builds the MediaPlayer once and loads the file synchronously; later calls reuse it. The
     * status moves to ready only from idle or stopped and is left alone otherwise.
     */
    public void prepare() {
        if (videoPath == null) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When the video ends by itself, the status becomes stopped.
                        setStatus(4);
                    }
                });
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (status == 0 || status == 4) {
            setStatus(1);
        }
    }

    public boolean isPrepared() {
        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return status == 2;
    }

    public boolean isPlaybackActive() {
        return status == 2 || status == 3;
    }

    /**
     * Sets the status to playing whatever it was, with or without a player, so photo mode can
     * resume from paused too.
     */
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        setStatus(2);
    }

    public void pause() {
        // MediaPlayer.pause runs only while playing, but the status becomes paused either way.
        if (mediaPlayer != null && status == 2) {
            mediaPlayer.pause();
        }
        setStatus(3);
    }

    public void stop() {
        // MediaPlayer.stop runs only from playing or paused; the status becomes stopped either
        // way.
        if (mediaPlayer != null && isPlaybackActive()) {
            mediaPlayer.stop();
        }
        setStatus(4);
    }

    public void stopPlayback() {
        stop();
    }

    /**
     * After a release, prepare builds a new player, and setPlayerMode is needed to get back to
     * ready.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setStatus(5);
    }

    public int getCurrentPosition() {
        // Milliseconds into the video, and 0 when no player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /** Shows a photo frame turned upright by degree. */
    public void updateFrame(Bitmap bitmap, int degree, boolean show) {
        // A nonzero degree makes a new, filtered bitmap: 90 on a 4000x2000 frame gives 2000x4000.
        // A degree of 0 keeps the given bitmap itself. With show false the frame is still set but
        // hidden.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        frame = bitmap;
        frameView.setImageBitmap(bitmap);
        frameView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** The frame shown now: a video's at its playing position, else the last photo frame. */
    public Bitmap getBitmap() {
        if (playerMode == 1 && videoPath != null) {
            // The position in milliseconds is turned into microseconds for the frame lookup: 1500
            // ms becomes 1500000.
            return ImageCache.videoFrame(videoPath, getCurrentPosition() * 1000L);
        }
        // Null until updateFrame has been called.
        return frame;
    }
}
