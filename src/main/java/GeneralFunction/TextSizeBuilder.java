/*
 * Picks a label's text size by screen width. The constructor sets the normal size, and every
 * setter feeds a smaller candidate into the same minimum, so the setters differ only in name.
 * getSize and build return the minimum on screens narrower than 360dp and the normal size
 * otherwise.
 */
package GeneralFunction;

import android.content.res.Resources;

/**
 * A label's text size with smaller fallbacks: on a screen narrower than 360dp the smallest size set
 * is used, otherwise the given one.
 */
public class TextSizeBuilder {
    private final int size;
    /**
     * Starts at size and only ever goes down.
     */
    private int smallest;

    public TextSizeBuilder(int size) {
        this.size = size;
        this.smallest = size;
    }

    private TextSizeBuilder fallback(int s) {
        // Example: new TextSizeBuilder(16).setCompactSize(14).setNarrowSize(12) gives 12 at 320dp
        // and 16 at 411dp; a later setSmallSize(18) changes nothing.
        smallest = Math.min(smallest, s);
        return this;
    }

    public int getSize() {
        // Reads the system's configuration on each call, so the current width, which changes with
        // rotation, decides the size.
        return Resources.getSystem().getConfiguration().screenWidthDp < 360 ? smallest : size;
    }

    public int build() {
        return getSize();
    }

    public TextSizeBuilder setCompactSize(int s) { return fallback(s); }
    public TextSizeBuilder setReducedSize(int s) { return fallback(s); }
    public TextSizeBuilder setNarrowSize(int s) { return fallback(s); }
    public TextSizeBuilder setSmallSize(int s) { return fallback(s); }
    public TextSizeBuilder setTightSize(int s) { return fallback(s); }
    public TextSizeBuilder setLeft(int s) { return fallback(s); }
    public TextSizeBuilder setTop(int s) { return fallback(s); }
    public TextSizeBuilder setRight(int s) { return fallback(s); }
    public TextSizeBuilder setBottom(int s) { return fallback(s); }
    public TextSizeBuilder setMarginTop(int s) { return fallback(s); }
    public TextSizeBuilder setMarginLeft(int s) { return fallback(s); }
    public TextSizeBuilder setMarginRight(int s) { return fallback(s); }
    public TextSizeBuilder setMarginBottom(int s) { return fallback(s); }
    public TextSizeBuilder setSpacing(int s) { return fallback(s); }
    public TextSizeBuilder setPadding(int s) { return fallback(s); }
    public TextSizeBuilder setAlpha(int s) { return fallback(s); }
    public TextSizeBuilder setShadow(int s) { return fallback(s); }
}
