/*
 * Keeps recording-session state: flags, timestamps, counters, buffers, packet queues and
 * references to workers, listeners and animators, all public and set by other code. Its only
 * behaviour is zeroing the fourteen-slot histogram, done in the constructor and available again
 * through clearHistogram. AppState.reset builds a new Recorder, so everything here, both queues
 * included, is discarded together.
 */
package ui_Controller.state;

import GeneralFunction.PacketQueue;
import GeneralFunction.Logger;
import GeneralFunction.media.Clip;
import ui_Controller.config.Defaults;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.OrientationEventListener;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class Recorder {

    public int droppedFrames = 0;
    public boolean isRecording = false;
    public boolean isPaused = false;
    public boolean isStopping = false;
    public long startTime = 0;
    public Timer timer = null;
    public Bitmap frame = null;
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public ArrayList<Clip> clips = new ArrayList<>();
    /**
     * Final, so the queue object is fixed for the Recorder's lifetime; callers can change its
     * contents but cannot replace it, and the same holds for audioQueue.
     */
    public final PacketQueue packetQueue = new PacketQueue();
    public ArrayList<Integer> keyFrameIndices = new ArrayList<>();
    public final PacketQueue audioQueue = new PacketQueue();
    public GeneralFunction.media.DateGroup sink = null;
    public Segment segment = new Segment();
    public Scheduler scheduler = new Scheduler();
    public boolean hasVideo = false;
    public boolean hasAudio = false;
    public ArrayList<GeneralFunction.media.EncodedFrame> frames = new ArrayList<>();
    public long lastPtsUs = 0;
    public long audioPtsUs = 0;
    public long videoPtsUs = 0;
    public long basePtsUs = 0;
    public int queueCount = 0;
    public int skippedFrames = 0;
    public int rotation = 0;
    public int errors = 0;
    public int retryCount = 0;
    /**
     * segmentPaths and sampleBuffer start null, while clips, frames, keyFrameIndices and
     * pendingFrames start as empty lists.
     */
    public ArrayList<String> segmentPaths = null;
    public long bytesWritten = 0;
    public int maxRetries = 10;
    public boolean useSoftwareEncoder = false;
    public boolean isMuxing = false;
    public ObjectAnimator blinkAnimator = null;
    public int blinkCount = 0;
    public boolean isBlinking = false;
    public byte[] fileNameBytes = {70, 80, 85, 80, 68, 65, 84, 69, 46, 68, 65, 84};

    public GeneralFunction.worker.EncoderWorker encoderWorker = null;
    public GeneralFunction.worker.MuxerWorker muxerWorker = null;
    public Logger logger = null;

    public OrientationEventListener orientationListener = null;
    public BroadcastReceiver receiver = null;

    public int progressMax = 100;
    public boolean isFocusLocked = false;
    public boolean isSwitching = false;

    public boolean isPreviewing = false;
    public GeneralFunction.Player.player.PlaybackStream playbackEvent = null;
    public String currentFile = null;
    public long elapsedMs = 0;
    public long pausedMs = 0L;
    public long totalPausedMs = 0L;
    public long durationLimitSec = 30L;
    public long sessionStart = 0;
    public long sessionEnd = 0;
    public double zoomFactor = 0.0;
    public boolean isZooming = false;
    public long lastZoomTime = 0;
    public String outputPath = null;
    public Bitmap lastFrame = null;
    public boolean autoRotate = true;
    public boolean isFlashOn = false;
    public GeneralFunction.overlay.Overlay overlay = null;
    public boolean hasOverlay = false;
    public int recordedFrames = 0;
    public int skipped = 0;
    public int segmentIndex = 0;
    public String tag = "";
    public List<Integer> pendingFrames = new ArrayList<>();
    public int queueSize = 0;
    public boolean isDraining = false;
    public int bitsPerSecond = 0;
    public int frameWidth = 0;
    public int thumbnailSize = 256;
    public int offset = 0;
    public int padding = 0;
    public int cropHeight = 288;
    public int cropWidth = 288;
    public int bitIndex = 0;
    public int readOffset = 0;
    public FileInputStream inputStream = null;
    public int channels = 0;
    public int bitDepth = 0;
    public int sampleRate = 0;
    public int sampleCount = 0;
    public int chunkCount = 0;
    public byte[] sampleBuffer;
    /**
     * Copies the reference held by Defaults.defaultPath at construction time; reassigning
     * Defaults.defaultPath later does not change this field.
     */
    public String defaultOutputPath = Defaults.defaultPath;
    public boolean isInitialized = false;
    public boolean isEnabled = false;
    public boolean isReleased = false;
    public boolean isPrepared = false;
    public boolean isFinished = false;
    public int maxBufferSize = 64512;
    /**
     * clearHistogram loops to histogram.length, so it clears whatever size is set here.
     */
    public int[] histogram = new int[14];
    public int bucketCount = 0;
    public boolean isSilent = false;
    public int chunkSize = 16384;
    /**
     * frameCount and frameIndex have no initializer and start at zero.
     */
    public int frameCount;
    public int frameIndex;
    public int threadCount = 4;
    /**
     * Both offsets are declared on one line and start at zero.
     */
    public int startOffset = 0, endOffset = 0;

    public Recorder() {
        // Leaves every histogram slot at zero before the Recorder is used.
        clearHistogram();
    }


    /**
     * Zeroes the histogram in place without allocating a new array, so any code holding a
     * reference to histogram sees the cleared values.
     */
    public void clearHistogram() {
        for (int i = 0; i < histogram.length; i++) {
            histogram[i] = 0;
        }
    }

}
