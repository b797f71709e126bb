/*
 * Holds encoder settings as public fields with no logic; readers and writers share the instance
 * kept on AppState, and AppState.reset swaps in a new one, so every field returns to the
 * initializer given here.
 */
package ui_Controller.state;

public class EncoderConfig {
    public boolean useHardwareEncoder = false;
    public boolean useSoftwareFallback = false;
    public boolean muxAudio = false;
    public boolean forceKeyFrame = false;
    public int keyFrameInterval = 0;
    public int profile = 0;
    public int level = 0;
    public int maxBFrames = 0;
    public int refFrames = 0;
    public int sliceCount = 0;
    public int threads = 1;
    public int qpMax = 0;
    public int qpMin = 0;
    public int gopLength = 1;
    public int lookahead = 0;
    public boolean enableCabac = false;
    public boolean enableDeblock = false;
    public boolean enableWeighted = false;
    public boolean enableMbTree = false;
    public boolean enableTrellis = false;
    public boolean enablePsy = false;
    public boolean enableSao = false;
    public boolean enableDct8 = false;
    public boolean enableRdo = false;
    public boolean enableFastSkip = false;
    public boolean enableRefine = false;
    public int maxRate = 0;
    public int bufferWindow = 0;
    public int preset = 3;
    public int bFrameMode = 6;
    public int sliceMode = 0;
    public int cuSize = 0;
    public int qualityLevel = 1;
    public int speed = 0;
    public int pbRatio = 3;
    public int ipRatio = 1;
    public int mvRange = 0;
    public int subPel = 2;
    public int tuning = 0;
    public int crf = 0;
    public int rateControlMode = 0;
    public int passes = 2;
    public int refMode = 2;
    /**
     * Strings start empty rather than null, so they can be read without a null check until
     * something assigns null.
     */
    public String codecName = "";
    public boolean isMultiPass = false;
    public boolean isLowLatency = false;
    /**
     * colorFormat starts at -1, unlike every other numeric field here, which starts at zero or a
     * positive value.
     */
    public int colorFormat = -1;
    public boolean useBFrames = false;
    public boolean useWeightedP = false;
    public boolean useRefinement = false;
    public int timescale = 0;
    public int audioSampleRate = 0;
    public int audioChannels = 0;
    /**
     * closedGop and openGop are separate flags; nothing in this class stops both being true or
     * both being false.
     */
    public boolean closedGop = false;
    public boolean openGop = false;
    public String profileName = "";
    public String levelName = "";
    public String presetName = "";
    /**
     * Fields from here down have no initializer, so Java sets them to zero or false.
     */
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int videoBitrate;
    public int audioBitrate;
    public boolean stabilize;
    public boolean hasAudio;
}
