/*
 * Exercises the gallery's data layer under Robolectric. Records go into a FileDatabase, and
 * updateSlots sorts them into phone, SD-card and album Slots. A Bucket loaded from a Slot groups
 * those files by day and answers index lookups. Two further tests cover VersionReader's result
 * codes and the application's mode and button bit checks.
 */
package GeneralFunction.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GeneralFunction.core.FileDatabase;
import GeneralFunction.core.Slot;
import GeneralFunction.version.VersionReader;
import GeneralFunction.version.VersionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import ui_Controller.ui_StartMode.UI_ModeMain;

/** The rules the gallery's listing rests on: the file database's slots, the date groups, the video version. */
@RunWith(RobolectricTestRunner.class)
public class GalleryStoreTest {

    /**
     * Inserts a row with fixed values in every column except name, size, type, time (passed for
     * both time arguments) and the SD-card and album flags; the dir is always "/dcim/".
     */
    private static void add(FileDatabase db, String name, long size, int type, long time, boolean onSd, boolean inAlbum) {
        db.insertRecord(name, "/dcim/", size, type, 1, 200, 100, 0, time, time, 1, 0,
                true, true, true, false, false, true, true, onSd, inAlbum);
    }

    @Test
    public void slotsSplitPhoneSdCardAndAlbumNewestFirstAndRowsGoByNameAndSize() {
        FileDatabase db = new FileDatabase(RuntimeEnvironment.getApplication());
        long day = 86400000L;
        add(db, "a.jpg", 10, 0, 1 * day, false, false);
        add(db, "b.mp4", 20, 1, 3 * day, false, false);
        add(db, "c.jpg", 30, 0, 2 * day, true, false);
        add(db, "e.jpg", 40, 0, 2 * day, false, true);
        Slot phone = new Slot(), sd = new Slot(), album = new Slot();

        // After this call phone holds b (day 3) before a (day 1), newest first; c lands only in sd
        // and e only in album, because the last two flags pick the slot.
        db.updateSlots(1, phone, sd, album);
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), Arrays.asList(phone.items.get(0).name, phone.items.get(1).name));
        assertEquals("c.jpg", sd.items.get(0).name);
        assertEquals("e.jpg", album.items.get(0).name);
        // The boolean picks phone rows (false) or SD-card rows (true), so the album row e.jpg
        // appears in neither: false gives a then b, and true gives c's size 30.
        assertEquals(Arrays.asList("a.jpg", "b.mp4"), db.queryColumn("FileName", false, 0, 499));
        assertEquals(Arrays.asList("30"), db.queryColumn("FileSize", true, 0, 499));

        // A row matches on name and size together, so "99" against a.jpg's 10 deletes nothing and
        // the count stays 4.
        db.deleteRecord("a.jpg", "99");           // another size: another file
        assertEquals(4, db.getCount());
        db.deleteRecord("a.jpg", "10");
        db.moveRecord("b.mp4", "/dcim/", true, "/sd/dcim/");
        // Refilling the same Slot objects leaves phone empty, so updateSlots replaces their items
        // rather than appending; sd now holds b (day 3) ahead of c (day 2), which is why item 0
        // carries the moved dir.
        db.updateSlots(1, phone, sd, album);
        assertEquals(0, phone.items.size());
        assertEquals("/sd/dcim/", sd.items.get(0).dir);
    }

    @Test
    public void bucketGroupsFilesByDayAndAnswersMinusOneOutOfRange() {
        FileDatabase db = new FileDatabase(RuntimeEnvironment.getApplication());
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2024, 4, 1, 12, 0, 0);
        // Noon lets b, one hour earlier, stay on the same calendar day, while c lies ten days
        // back.
        long noon = day.getTimeInMillis();
        add(db, "a.jpg", 10, 0, noon, false, false);
        add(db, "b.mp4", 20, 1, noon - 3600000L, false, false);
        add(db, "c.jpg", 30, 0, noon - 10 * 86400000L, false, false);
        Slot phone = new Slot();
        db.updateSlots(1, phone, new Slot(), new Slot());
        Bucket bucket = new Bucket();
        bucket.load(db, phone);

        // Items run newest first (a, b, c): a and b share a day group, and c's older day has a
        // smaller group id; item 1's group counts 2 items, the same two held by group 0.
        assertEquals(3, bucket.size());
        assertEquals(bucket.getGroupId(0), bucket.getGroupId(1));
        assertTrue(bucket.getGroupId(2) < bucket.getGroupId(1));
        assertEquals(2, bucket.getItemCount(1));
        assertEquals(2, bucket.getBucket(0).items.size());
        assertTrue(bucket.isVideo(1));
        assertEquals("/dcim/a.jpg", bucket.getPath(0));
        // Index 3 is one past the end and -1 is before the start; lookups outside 0..size-1 give
        // -1 or null instead of throwing.
        assertEquals(-1, bucket.getType(3));
        assertNull(bucket.getPath(-1));

        // Type 1 keeps only rows inserted with type 1, leaving b.mp4 alone.
        bucket.fill(db, phone, 1);                 // videos only
        assertEquals(1, bucket.size());
        assertEquals("b.mp4", bucket.getName(0));
    }

    @Test
    public void versionIsTheVideosCommentAndMissingOrUnreadableIsAnError() throws Exception {
        VersionResult ok = new VersionReader().read("src/test/media/v360.mp4");
        assertEquals(0, ok.code);
        assertEquals("1.02.03", ok.version);

        // The written file exists but holds no version and gives -2; a path that does not exist
        // gives -1.
        File plain = File.createTempFile("plain", ".mp4");
        java.nio.file.Files.write(plain.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        assertEquals(-2, new VersionReader().read(plain.getPath()).code);
        assertEquals(-1, new VersionReader().read(plain.getPath() + ".gone").code);
    }

    @Test
    public void modesMatchByBitsAndButtonsActOnlyWhileTheirFlagIsSet() {
        // The cast holds only while the test application is a UI_ModeMain.
        UI_ModeMain hub = (UI_ModeMain) RuntimeEnvironment.getApplication();
        // Matching goes by bits: 1059 contains 1024 and 32, so both 1024 and 1056 match; 1040
        // contains 1024 and 16 but not 32, so 1056 stops matching.
        hub.enterMode(1059, null);
        assertTrue(hub.isInMode(1024L));
        assertTrue(hub.isInMode(1056L));
        hub.enterMode(1040, null);
        assertFalse(hub.isInMode(1056L));

        // 268435455 has the low 28 bits set and so includes 67108864 (bit 26), which the flag 1
        // lacks.
        hub.setButtonFlag(1L);
        assertTrue(hub.checkButtonFlag(1L));
        assertFalse(hub.checkButtonFlag(67108864L));
        hub.setButtonFlag(268435455L);
        assertTrue(hub.checkButtonFlag(67108864L));
    }
}
