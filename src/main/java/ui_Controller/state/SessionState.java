/*
 * Ties one session's gallery and media state, camera and flash selection, counters and three slots
 * together; AppState.reset replaces the whole object, and fileDatabase stays null until something
 * assigns it.
 */
package ui_Controller.state;

import GeneralFunction.core.FileDatabase;
import GeneralFunction.core.Slot;
import ui_Controller.ui_Gallery.model.GalleryState;

public class SessionState {
    public int pendingCount = 0;
    public int errorCount = 0;
    public GalleryState gallery = new GalleryState();
    public MediaState media = new MediaState();
    public int cameraId = 1;
    public int flashMode = 0;
    public FileDatabase fileDatabase = null;
    public boolean isRecording = false;
    public boolean isPaused = false;
    public Slot captureSlot = new Slot();
    public Slot recordSlot = new Slot();
    public Slot playSlot = new Slot();

    // Returns the inverse of the given flag
    public boolean negate(boolean value) { return !value; }
}
