package GeneralFunction.core;

import GeneralFunction.media.Bucket;

import java.util.ArrayList;

/**
 * One storage's rows of the file database (phone camera files, SD card files or album files), as
 * last filled by Callback.updateSlots.
 */
public class Slot {
    public final ArrayList<Bucket.Item> items = new ArrayList<>();
}
