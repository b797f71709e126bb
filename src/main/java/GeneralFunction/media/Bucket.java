/*
 * Copies the rows of one Slot into a list, keeping all rows or only one type, and splits them into
 * date groups in the same pass. A new group starts whenever a kept row's day differs from the row
 * before it, so groups follow the slot's order. Most getters read the list by position through
 * item(), returning null, 0 or -1 for a position out of range, and many are plain aliases of one
 * another. Each fill discards what the previous fill held.
 */
package GeneralFunction.media;

import GeneralFunction.core.FileDatabase;
import GeneralFunction.core.Slot;
import GeneralFunction.file.FileOps;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The files one gallery view lists, in the order of its slot, with their date groups. Positions
 * are list positions; a position out of range has type -1.
 */
public class Bucket {

    /** One file row: type 0 photo, 1 video, 6 gif. */
    public static class Item {
        public String name;
        public String dir;
        public long size;
        public int type;
        public int orientation;
        public int width;
        public int height;
        public int duration;
        public long modifyTime;
        public boolean onSdCard;
    }

    /**
     * groups hold the same rows as items, split in order into runs of one day; fill rebuilds both
     * together.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    private final ArrayList<DateGroup> groups = new ArrayList<>();

    public void load(FileDatabase database, Slot slot) {
        // Type -1 turns off the type filter, so every row of the slot is kept.
        fill(database, slot, -1);
    }

    /** Takes the slot's files of one type, or all of them for type -1. */
    public void fill(FileDatabase database, Slot slot, int type) {
        items.clear();
        groups.clear();
        // Without a time zone given, the formatter uses the device's default zone, so a file's day
        // is its local day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (Item item : slot.items) {
            if (type != -1 && item.type != type) {
                continue;
            }
            // The eight digits of year, month and day become one int, so groups compare by ==
            // rather than by text.
            int id = Integer.parseInt(day.format(new Date(item.modifyTime)));
            // Only the last group is compared: rows of days A, A, B, A give three groups, A with 2
            // rows, B with 1 and A again with 1.
            if (groups.isEmpty() || groups.get(groups.size() - 1).id != id) {
                DateGroup group = new DateGroup();
                group.id = id;
                groups.add(group);
            }
            // The newest group is either the one just made or the last one, whose day matched.
            groups.get(groups.size() - 1).items.add(item);
            items.add(item);
        }
    }

    /**
     * The single range check behind the position getters: null for any position below 0 or at or
     * past the count.
     */
    private Item item(int position) {
        return isLoaded(position) ? items.get(position) : null;
    }

    public int size() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Takes a group index in the order fill made the groups, not a file position.
     */
    public DateGroup getBucket(int group) {
        return groups.get(group);
    }

    /** The date group id of the file at a position. */
    public int getGroupId(int position) {
        // Recomputes the id from the row's time the same way fill did, so it matches that row's
        // group id.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(items.get(position).modifyTime)));
    }

    /** How many files share the date group of the file at a position. */
    public int getItemCount(int position) {
        // Searches the groups in order; an out-of-range position gives a null item, which no group
        // holds, so the result is 0.
        Item item = item(position);
        for (DateGroup group : groups) {
            if (group.items.contains(item)) {
                return group.items.size();
            }
        }
        return 0;
    }

    public boolean isLoaded(int position) {
        return position >= 0 && position < items.size();
    }

    public boolean isValid(int position) {
        // Also requires the file to still exist on disk, so a row whose file was deleted after the
        // fill is not valid.
        return isLoaded(position) && new File(getPath(position)).exists();
    }

    public String getName(int position) {
        Item item = item(position);
        return item == null ? null : item.name;
    }

    public String getFileName(int position) {
        return getName(position);
    }

    public String getDbName(int position) {
        return getName(position);
    }

    public String getDatabaseKey(int position) {
        return getName(position);
    }

    public String getDbDir(int position) {
        Item item = item(position);
        return item == null ? null : item.dir;
    }

    public String getDatabaseValue(int position) {
        return getDbDir(position);
    }

    public String getPath(int position) {
        Item item = item(position);
        // dir is joined straight to name, so it has to end with a separator.
        return item == null ? null : item.dir + item.name;
    }

    public String getFilePath(int position) {
        return getPath(position);
    }

    public String getAbsolutePath(int position) {
        return getPath(position);
    }

    /** A video's thumbnail, kept in the VideoThumbnail folder of the storage the video is on. */
    public String getThumbPath(int position) {
        Item item = item(position);
        // FileOps.toLocalPath turns the video's full path into a THM name in the VideoThumbnail
        // folder of that storage.
        return item == null ? null : FileOps.toLocalPath(item.dir + item.name);
    }

    public String getThumbnailPath(int position) {
        return getThumbPath(position);
    }

    public long getSize(int position) {
        Item item = item(position);
        return item == null ? 0 : item.size;
    }

    public long getFileSize(int position) {
        return getSize(position);
    }

    public int getType(int position) {
        Item item = item(position);
        return item == null ? -1 : item.type;
    }

    public int getMediaType(int position) {
        return getType(position);
    }

    public int getFileType(int position) {
        return getType(position);
    }

    public int getFileKind(int position) {
        return getType(position);
    }

    public boolean isVideo(int position) {
        return getType(position) == 1;
    }

    public boolean isPhoto(int position) {
        return getType(position) == 0;
    }

    public boolean isImage(int position) {
        // A gif (6) counts as an image here, but isPhoto is true only for type 0.
        return getType(position) == 0 || getType(position) == 6;
    }

    /** A gif goes out as an extra item of a share, photos and videos as plain files. */
    public boolean isSharedAsExtra(int position) {
        return getType(position) == 6;
    }

    public boolean canShare(int position) {
        // A file can be shared exactly when it is in range and still on disk.
        return isValid(position);
    }

    public int getWidth(int position) {
        Item item = item(position);
        return item == null ? 0 : item.width;
    }

    public int getHeight(int position) {
        Item item = item(position);
        return item == null ? 0 : item.height;
    }

    public int getDuration(int position) {
        Item item = item(position);
        return item == null ? 0 : item.duration;
    }

    public long getModifiedTime(int position) {
        Item item = item(position);
        return item == null ? 0 : item.modifyTime;
    }
}
