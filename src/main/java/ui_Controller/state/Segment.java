/*
 * Holds one segment's timing values, byte count, key-frame flag and frame lists as public fields;
 * Recorder creates one per instance, and both lists start empty rather than null.
 */
package ui_Controller.state;

import GeneralFunction.media.Clip;
import GeneralFunction.media.EncodedFrame;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Segment {

    public int index = 0;
    public long startTimeUs = 0;
    public long endTimeUs = 0;
    public long durationUs = 0;
    public long ptsUs = 0;
    public long dtsUs = 0;
    public long sizeBytes = 0;

    public Bitmap thumbnail = null;
    public Clip clip = null;
    public ArrayList<EncodedFrame> frames = new ArrayList<>();
    public boolean isKeyFrame = false;
    public boolean isLast = false;
    public int frameCount = 0;
    public int retries = 0;
    /**
     * playbackRate starts at 1, the only nonzero numeric default here.
     */
    public int playbackRate = 1;
    public ArrayList<Integer> frameIndices = new ArrayList<>();
}
