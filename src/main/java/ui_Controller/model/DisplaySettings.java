package ui_Controller.model;

/**
 * The orientation starts at 1, which ActivityInfo defines as portrait.
 */
public class DisplaySettings {
    /** The single view's last screen orientation, an ActivityInfo value. */
    public int orientation = 1;
}
