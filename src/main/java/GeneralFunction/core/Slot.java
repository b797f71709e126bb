package GeneralFunction.core;

import GeneralFunction.media.Bucket;

import java.util.ArrayList;

/**
 * One storage's rows of the file database (phone camera files, SD card files or album files), as
 * last filled by FileDatabase.updateSlots. The main and the aid thread both fill and read it: each fill
 * swaps in a new full list, so a reader never sees one half refilled.
 */
public class Slot {
    /**
     * Volatile so a list swapped in by one thread is seen whole by the other thread.
     */
    public volatile ArrayList<Bucket.Item> items = new ArrayList<>();
}
