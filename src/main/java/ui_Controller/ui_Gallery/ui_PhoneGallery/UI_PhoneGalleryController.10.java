package ui_Controller.ui_Gallery.ui_PhoneGallery;
import GeneralFunction.DebugLog;
import GeneralFunction.base.BaseController;
import GeneralFunction.data.Bucket;
import GeneralFunction.files.FileOps;
import GeneralFunction.version.VersionReader;
import GeneralFunction.version.VersionResult;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.OrientationEventListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;
import ui_Controller.ui_StartMode.UI_ModeMain;

public class UI_PhoneGalleryController extends BaseController {
    private Context context = this;
    private Activity activity = this;
    private boolean pendingFlag = false;

    private static int BATCH_SIZE = 500;

    private ArrayList<String> dbFileNames, dbFileSizes;
    protected PhoneGalleryModel galleryHelper = null;
    protected UI_ModeMain modeMain = null;

    protected SessionState galleryState = null;
    protected MediaState galleryState2 = null;


    protected ImageButton backButton2 = null;
    protected ImageButton backButton3 = null;
    protected ImageButton deleteButton2 = null;

    protected TextView titleText = null;

    protected ImageButton backButton4 = null;

    protected ImageButton deleteButton3 = null;

    protected LinearLayout bottomBar2 = null;
    protected LinearLayout bottomBar3 = null;

    protected ImageView previewImage = null;

    protected boolean enabled = true;

    protected boolean isLoading = false;
    protected boolean isPausedFlag = false;

    protected boolean isLoading2 = false;
    protected boolean isBusy = false;

    private ImageButton landscapeShareButton9 = null;
    private ImageButton closeButton = null;

    private ImageButton captureButton = null;
    private ImageButton closeButton2 = null;

    private TextView landscapeShareLabel1 = null;
    private TextView countText = null;
    private TextView fullscreenLabel = null;
    private TextView exitFullscreenLabel = null;
    private TextView landscapeShareLabel5 = null;
    private RadioButton sdRadio = null;
    private LinearLayout dcimPanel = null;
    private WebView helpWebView = null;
    private Button editFolderButton = null;
    private Button negativeButton = null;
    private LinearLayout errorLayout = null;
    private TextView emptyText = null;

    private OrientationEventListener orientationListener = null;
    private LinearLayout blackScreenLayout = null;

    protected ArrayList<Integer> selectedIndexes = null;

    /** Scan 360 photos and videos **/
    protected int scanFor360Files(String searchPath, boolean level, boolean state) {
        return scanFor360Files(searchPath, level, state, true);
    }

    protected int scanFor360Files(String searchPath, boolean level, boolean state, boolean getDbFlag) {
        // The scan starts from the current record count, and each insert increments it, so new
        // records receive sequence numbers that follow the existing ones.
        int scanned = galleryState.activeCallback.getCount();
        // When getDbFlag is false, the name and size lists from the previous scan are reused.
        // Entries matched during that scan have already been removed from them, so the lists must
        // have been filled at least once before this call.
        if (getDbFlag) {
            dbFileNames = new ArrayList<>();
            dbFileSizes = new ArrayList<>();

            // The bound uses integer division and `<=`, so it makes one batch more than full pages
            // require. With 1000 rows it makes three batches, rows 0-499, 500-999 and 1000-1499.
            // With 0 rows it still makes one batch, 0-499. Each batch passes an inclusive end
            // index of (i+1)*500-1.
            for (int i = 0; i <= scanned / BATCH_SIZE; i++) {
                ArrayList<String> subNames = galleryState.activeCallback.queryColumn("FileName", level, BATCH_SIZE * i, (i+1) *BATCH_SIZE -1);
                dbFileNames.addAll(subNames);

                // Names and sizes are queried with the same ranges, so their entries line up by
                // index. isFileInDb and deleteNotExistFiles depend on that alignment when they
                // pair a name with its size.
                ArrayList<String> subSizes = galleryState.activeCallback.queryColumn("FileSize", level, BATCH_SIZE * i, (i+1) *BATCH_SIZE -1);
                dbFileSizes.addAll(subSizes);
            }
        }

        // A missing SD folder clears isLoading2 and a missing phone folder clears isPausedFlag.
        // Both paths return -1 before any file is read.
        if (level == true) {
            if (!isSdDcimExists()) {
                isLoading2 = false;
                logMessage("no SD Dcim Folder", Log.DEBUG);
                return -1;
            } else if (!isSdProjectExists()) {
                isLoading2 = false;
                logMessage("no SD Project Folder", Log.DEBUG);
                return -1;
            }
        } else {
            if (!isPhoneDcimExists()) {
                isPausedFlag = false;
                logMessage("no Phone Dcim Folder", Log.DEBUG);
                return -1;
            } else if (!isPhoneProjectExists()) {
                isPausedFlag = false;
                logMessage("no Phone Project Folder", Log.DEBUG);
                return -1;
            }
        }

        boolean fileFits = false;
        ExifInterface exifInterface = null;

        String strUserDataWPhotoAppVer;
        int iPhotoWidth = 0;
        // The height defaults to 1 so that the width/height ratio below never divides by zero.
        int iPhotoHeight = 1;
        int iVideoWidth = 0;
        int iVideoHeight = 1;
        long iVideoTimeLength = 0;

        Date date = null;

        SimpleDateFormat dt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        SimpleDateFormat dt2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'");
        dt2.setTimeZone(TimeZone.getTimeZone("UTC"));

        File dir = new File(searchPath);
        File[] files = dir.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read. That case is
        // reported as -1, the same as a missing folder.
        if (files == null) {
            return -1;
        } else {
            logMessage("scanFor360Files:" + searchPath + ",SD Card:" + level + ", file number:" + files.length, Log.DEBUG);
        }

        long startTime = System.currentTimeMillis();
        for (File f : files) {
            if (pendingFlag) {
                logMessage("scan File:" + f.getAbsolutePath(), Log.DEBUG);
            }

            // Files are only considered when `state` is true and they have no record with the same
            // name and size. A file whose size changed is treated as new.
            if (!isFileInDb(f) && state) {

                if (pendingFlag) {
                    logMessage("scan File not added:" + f.getAbsolutePath(), Log.DEBUG);
                }

                // A temporary file matching the PIC_ naming pattern is deleted and is not added to
                // the database.
                if (isPicFileName(f.getName()) && f.getName().toLowerCase().endsWith("tmp")) {
                    f.delete();
                } else if (f.getName().toLowerCase().endsWith("jpg")) {
                    iPhotoWidth = 0;
                    iPhotoHeight = 1;
                    try {
                        exifInterface = new ExifInterface(f.getAbsolutePath());

                        iPhotoWidth = exifInterface.getAttributeInt("ImageWidth", 0);
                        iPhotoHeight = exifInterface.getAttributeInt("ImageLength", 0);
                    } catch (IOException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    } catch (RuntimeException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    }

                    // A missing or zero dimension is reset to 0x1. The ratio then becomes 0, so
                    // the file fails the 2:1 check.
                    if (iPhotoWidth == 0 || iPhotoHeight == 0) {
                        iPhotoWidth = 0;
                        iPhotoHeight = 1;
                    }

                    // Only 2:1 frames qualify, and integer division applies. For example,
                    // 3840/1920 = 2 passes, while 5000/2000 = 2 also passes because the fraction
                    // is truncated.
                    fileFits = ((iPhotoWidth / iPhotoHeight) == 2);
                    if (!fileFits) {
                        continue;
                    }

                    // Files with fixed camera names are inserted with orientation 1 and zero
                    // timestamps, without any EXIF date lookup.
                    if (isOurCameraFile(f.getName())) {
                        if (pendingFlag) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;

                        galleryState.activeCallback.insertRecord(f.getName(), f.getParent() + "/", f.length(), 0, 1, iPhotoWidth, iPhotoHeight,
                                0, 0, 0, scanned, 0, true, true, true, false, false, true, true, level, false);

                    } else if (isOurPhotoFile(f.getAbsolutePath())) {
                        if (pendingFlag) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        long photoModifyTime = 0;
                        long photoCreateTime = 0;
                        int orientation = 1;
                        // The file's modification time is the fallback. It is replaced only when
                        // the EXIF DateTime value parses successfully.
                        photoModifyTime = f.lastModified();
                        photoCreateTime = f.lastModified();

                        scanned++;

                        try {
                            if (exifInterface != null) {
                                strUserDataWPhotoAppVer = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                            } else {
                                strUserDataWPhotoAppVer = null;
                            }

                            if (strUserDataWPhotoAppVer != null) {
                                // The EXIF DateTime format is "yyyy:MM:dd HH:mm:ss" and is parsed
                                // in the device's default time zone. On a parse failure the
                                // lastModified times are kept, along with orientation 1.
                                date = dt.parse(strUserDataWPhotoAppVer);

                                orientation = DebugLog.getImageOrientation(f.getAbsolutePath());
                                // Orientation comes from the EXIF tag only when the helper returns
                                // -1. When that tag is absent, it defaults to ORIENTATION_NORMAL.
                                if (orientation == -1 && exifInterface != null) {
                                    orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                                }

                                photoModifyTime = date.getTime();
                                photoCreateTime = date.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        galleryState.activeCallback.insertRecord(f.getName(), f.getParent() + "/", f.length(), 0, orientation, iPhotoWidth, iPhotoHeight,
                                0, photoModifyTime, photoCreateTime, scanned, 0, true, true, true, false, false, true, true, level, false);
                    }
                } else if (f.getName().toLowerCase().endsWith("mp4")) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    iVideoWidth = 0;
                    iVideoHeight = 1;
                    iVideoTimeLength = 0;
                    date = null;
                    try {
                        retriever.setDataSource(f.getAbsolutePath());
                        iVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        iVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        iVideoTimeLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        // A date containing a space is not in the compact UTC form that dt2
                        // expects, so lastModified is used for it as well as for a missing date.
                        String strTemp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                        if (strTemp == null || strTemp.contains(" ")) {
                            date = new Date(f.lastModified());
                        } else {
                            date = dt2.parse(strTemp);
                        }

                        // A zero or pre-epoch container date, such as an unset 1904 field, is
                        // replaced with the file's modification time.
                        if (date.getTime() <= 0L) {
                            date.setTime(f.lastModified());
                        }
                    } catch (ParseException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                        iVideoWidth = 0;
                        iVideoHeight = 1;
                        iVideoTimeLength = 0;
                    } catch (RuntimeException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    }

                    // The retriever is released on every path after the try block, including when
                    // an exception was caught.
                    retriever.release();

                    if (iVideoWidth == 0 || iVideoHeight == 0) {
                        iVideoWidth = 0;
                        iVideoHeight = 1;
                    }

                    // Videos also need a 2:1 ratio and a non-zero duration. A file lacking either
                    // is skipped without a record.
                    fileFits = ((iVideoWidth / iVideoHeight) == 2);
                    if (!fileFits) {
                        continue;
                    } else if (iVideoWidth == 0 || iVideoHeight == 0 || iVideoTimeLength == 0) {
                        continue;
                    }

                    // Videos with fixed camera names are inserted with a constant duration of 5
                    // and zero timestamps.
                    if (isOurCameraFile(f.getName())) {
                        if (pendingFlag) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;
                        galleryState.activeCallback.insertRecord(f.getName(), f.getParent() + "/", f.length(), 1, 1, iVideoWidth, iVideoHeight,
                                5, 0, 0, scanned, 0, true, true, true, false, false, true, true, level, false);

                    } else if (isVersionDataValid(f.getAbsolutePath())) {
                        if (pendingFlag) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;
                        long videoModifyTime = 0;
                        long videoCreateTime = 0;
                        // `date` is non-null here because the version check only follows a
                        // successful parse path or a lastModified fallback.
                        videoModifyTime = date.getTime();
                        videoCreateTime = date.getTime();

                        galleryState.activeCallback.insertRecord(f.getName(), f.getParent() + "/", f.length(), 1, 1, iVideoWidth, iVideoHeight,
                                iVideoTimeLength / 1000, videoModifyTime, videoCreateTime, scanned, 0, true, true, true, false, false, true, true, level, false);
                    }
                }
            }
        }

        logMessage("scanFor360Files cost time:" + (System.currentTimeMillis() - startTime), Log.DEBUG);
        return 0;
    }
    /** Scan 360 photos and videos **/

    protected void copyVideoThumbnails(int scanned, boolean exists) {
        Bucket list = new Bucket();

        if (exists) {
            list.fill(galleryState.activeCallback.getBuckets(), galleryState.recordSlot, 1);
        } else {
            list.fill(galleryState.activeCallback.getBuckets(), galleryState.captureSlot, 1);
        }


        for (int i = 0; i < scanned && i < list.size(); i++) {
            String file = list.getPath(i);
            if ((file != null) && (file.contains("mp4"))) {
                String toFile = FileOps.toLocalPath(file);
                File f = new File(toFile);
                if (!f.exists()) {
                    FileOps.copyFile(file, toFile);
                }
            }
        }
    }

    /** Is our camera file or not **/
    private boolean isPicFileName(String name) {
        // The dot in this pattern matches any character, and A-z also includes the punctuation
        // between Z and a.
        return (name.matches("PIC_[0-9]{8}_[0-9]{6}.[a-zA-z0-9]{3}"));
    }

    private boolean isOurCameraFile(String filename) {
        if ((filename.equals("CV60_Photo_1.jpg")) ||
                (filename.equals("CV60_Photo_2.jpg")) ||
                (filename.equals("CV60_Photo_3.jpg")) ||
                (filename.equals("CV60_Video.mp4"))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCv60EditFile(String filename) {
        if ((filename.equals("CV60_Edit_1.jpg")) ||
                (filename.equals("CV60_Edit_2.jpg")) ||
                (filename.equals("CV60_Edit_3.jpg"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A photo counts as ours only when the EXIF Model equals "cv60", ignoring case. A missing
     * model logs -3 and a different model logs -2.
     */
    private boolean isOurPhotoFile(String path) {
        String result;
        int fResult = -2;
        try {
            ExifInterface exif = new ExifInterface(path);
            result = exif.getAttribute(ExifInterface.TAG_MODEL);
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }

        if (result != null) {
            if (result.toLowerCase().equals("cv60")) {
                fResult = 0;
            } else {
                fResult = -2;
            }
        } else {
            fResult = -3;
        }

        if (fResult == 0) {
            return true;
        } else {
            logMessage("checkIfOur360Photo :" + path + "," + fResult, Log.VERBOSE);
        }

        return false;
    }

    private boolean isVersionDataValid(String path) {
        String version;
        VersionResult vResult = new VersionReader().read(path);
        if (vResult.code == 0) {
            version = vResult.version;
            // Each dot in this pattern matches any character, so the version is a digit, two
            // digits and two digits joined by any separator.
            boolean versionResult = version.matches("[0-9].[0-9]{2}.[0-9]{2}");
            return versionResult;
        } else {
            logMessage("sVersionData.lResult :" + path + "," + vResult.code, 0);
            return false;
        }
    }
    /** Is our camera file or not **/

    protected boolean isFileInDb(File file) {
        for (int i = 0; i < dbFileNames.size(); i++) {
            if (pendingFlag) {
                logMessage("dbNameList:" + dbFileNames.get(i), Log.DEBUG);
                logMessage("file:" + file.getName(), Log.DEBUG);
            }

            if (file.getName().equals(dbFileNames.get(i))) {
                String temp = String.valueOf(file.length());

                if (pendingFlag) {
                    logMessage("dbSizeList:" + dbFileSizes.get(i), Log.DEBUG);
                    logMessage("file size:" + file.length(), Log.DEBUG);
                }

                if (temp.equals(dbFileSizes.get(i))) {
                    dbFileNames.remove(i);
                    dbFileSizes.remove(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This must run after scanFor360Files has consumed the matched entries. Otherwise it would
     * delete records for files that still exist.
     */
    protected void deleteNotExistFiles() {
        logMessage("deleteNotExistFile:" + dbFileNames.size(), Log.DEBUG);

        for (int i = 0; i < dbFileNames.size(); i++) {
            logMessage("delete:" + dbFileNames.get(i) + " " + i, Log.DEBUG);
            galleryState.activeCallback.deleteRecord(dbFileNames.get(i), dbFileSizes.get(i));
        }
    }

    protected String getSdCardPath() {
        return DebugLog.getSdCardPath(context);
    }

    protected void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 42 identifies the result of this tree picker in the activity result
        // handling.
        startActivityForResult(intent, 42);
    }


    private boolean isPhoneThumbnailDirExists() {
        File file = new File(ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/");
        return file.exists();
    }

    private boolean isPhoneDcimExists() {
        File dir = new File(ui_Controller.config.Defaults.ROOT_DIR + "/", "DCIM");
        return dir.exists();
    }

    private boolean isPhoneProjectExists() {
        File dir = new File(ui_Controller.config.Defaults.PROJECT_DIR);
        return dir.exists();
    }

    private boolean isPhoneExtraDirExists() {
        File dir = new File(ui_Controller.config.Defaults.EXTRA_DIR);
        return dir.exists();
    }

    protected void initSdCardFolders() {
        if (galleryState2.mimeType == null) {
            if (getSdCardPath() != null) {
                galleryState2.title = getSdCardPath();
                createSdDcimFolder();
                createSdProjectFolder();
                sendHandlerMessage(9239);
            } else {
                setTabLayoutVisible(false);
                setTabDisplayMode(false);
            }
        } else {
            if (getSdCardPath() != null) {
                galleryState2.title = getSdCardPath();
                // The SD card id is taken as up to 9 characters after the last slash of the card
                // path. substring throws if the path has fewer than 9 characters after that slash.
                galleryState2.mimeType = galleryState2.title.substring(galleryState2.title.lastIndexOf("/")+1, galleryState2.title.lastIndexOf("/") + 10);
                if (isSdDcimExists()) {
                    if (!isSdProjectExists()) {
                        createSdProjectFolder();
                    }
                } else {
                    createSdDcimFolder();
                    createSdProjectFolder();
                }
                sendHandlerMessage(9239);
            }
        }
    }

    protected void refreshSdCardFolders() {
        // DCIM is created before the project folder, which lies beneath it.
        if (isSdDcimExists()) {
            if (!isSdProjectExists()) {
                createSdProjectFolder();
            }
        } else {
            createSdDcimFolder();
            createSdProjectFolder();
        }
    }

    private boolean isSdThumbnailDirExists() {
        File file = new File(galleryState2.title + "/Android/data/com.example.cv60/VideoThumbnail/");
        return file.exists();
    }

    private boolean isSdProjectExists() {
        logMessage("sLocalGallery.szSdCardPath" + galleryState2.title, Log.DEBUG);
        if (!(new File(galleryState2.title + "/Android/data/com.example.cv60/DCIM/CV60/")).exists()) {
            logMessage("SD CV60 not exists", Log.DEBUG);
            return false;
        }

        return true;
    }

    private boolean isSdDcimExists() {
        logMessage("sLocalGallery.szSdCardPath" + galleryState2.title, Log.DEBUG);
        if (!(new File(galleryState2.title + "/Android/data/com.example.cv60/DCIM")).exists()) {
            logMessage("SD DCIM not exists", Log.DEBUG);
            return false;
        }

        return true;
    }

    private boolean createFolder(String path) {
        boolean result;
        File file = new File(path);
        result = file.mkdirs();

        logMessage("CreateSDcardFolder" + path + ",Status:" + result, Log.VERBOSE);

        return result;
    }

    private boolean createSdDcimFolder() {
        return createFolder(galleryState2.title + "/Android/data/com.example.cv60/DCIM");
    }

    private boolean createSdProjectFolder() {
        return createFolder(galleryState2.title + "/Android/data/com.example.cv60/DCIM/CV60/");
    }

    protected void collectCheckedPositions() {
        galleryState2.visibleIds.clear();
        // Both collectors record the checked positions from the same toolbar, into visibleIds and
        // cachedIds respectively.
        for (int i = 0; i < galleryState2.toolbar.getCount(); i++) {
            if (galleryState2.toolbar.isChecked(i)) {
                galleryState2.visibleIds.add(i);
            }
        }
    }

    protected void collectSelectedPositions() {
        galleryState2.cachedIds.clear();
        for (int i = 0; i < galleryState2.toolbar.getCount(); i++) {
            if (galleryState2.toolbar.isChecked(i)) {
                galleryState2.cachedIds.add(i);
            }
        }
    }

    protected void selectOnly(int leftPosition) {
        galleryState2.cachedIds.clear();
        galleryState2.cachedIds.add(leftPosition);
    }

    protected void deleteSdFile(int leftPosition) {
        // The path is built from the SD project folder and the name from
        // galleryState.media.bucket, not from rightBucket.
        String file = galleryState2.title + "/Android/data/com.example.cv60/DCIM/CV60/" + galleryState.media.bucket.getName(leftPosition);
        logMessage("deleteFile:" + file, Log.VERBOSE);
        File f = new File(file);
        f.delete();
        FileOps.scanMedia(context, f.getAbsolutePath());
    }

    protected boolean moveFileToSd(int leftPosition) {
        boolean result = true;
        String copyLeft = galleryState2.rightBucket.getPath(leftPosition);
        String copyRight = galleryState2.title + "/Android/data/com.example.cv60/DCIM/CV60/" + galleryState2.rightBucket.getName(leftPosition);

        try {
            FileOps.moveFile(copyLeft, copyRight);
            FileOps.scanMedia(activity, copyRight);
        } catch (Exception e) {
            logMessage("moveFileToSD fail!", Log.DEBUG);
            e.printStackTrace();
            return false;
        }

        // The type 1 entries, videos, also carry a thumbnail, which is moved separately. A
        // thumbnail failure makes the method return false even though the main file has already
        // moved.
        if (galleryState.media.bucket.getType(leftPosition) == 1) {
            if (!moveThumbnailToSd(leftPosition)) {
                result = false;
            }
        }

        return result;
    }

    protected boolean moveThumbnailToSd(int leftPosition) {
        boolean result = true;
        String copyLeft = galleryState2.rightBucket.getThumbPath(leftPosition);
        String copyRight = galleryState2.title + "/Android/data/com.example.cv60/VideoThumbnail/" + FileOps.toLocalPath(galleryState2.rightBucket.getName(leftPosition));

        if (!isSdThumbnailDirExists()) {
            File file = new File(galleryState2.title + "/Android/data/com.example.cv60/VideoThumbnail/");
            // mkdir creates only the last directory level, so this relies on the data folder
            // already existing.
            file.mkdir();
        }

        try {
            FileOps.moveFile(copyLeft, copyRight);
            FileOps.refreshMedia(copyLeft, context);
        } catch (Exception e) {
            logMessage("moveThumbnailToSD fail!", Log.DEBUG);
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    protected boolean moveSdFileToPhone(int leftPosition) {
        // return true: move succeed;  return false: move fail
        boolean result = true;
        String copyLeft = galleryState2.rightBucket.getPath(leftPosition);
        String copyRight = ui_Controller.config.Defaults.PROJECT_DIR + galleryState2.rightBucket.getName(leftPosition);

        try {
            FileOps.moveFile(copyLeft, copyRight);
            FileOps.scanMedia(activity, copyRight);
        } catch (Exception e) {
            logMessage("moveSDFileToPhone fail!", Log.DEBUG);
            e.printStackTrace();
            return false;
        }

        if (galleryState.media.bucket.getType(leftPosition) == 1) {
            if (!moveSdThumbnailToPhone(leftPosition)) {
                result = false;
            }
        }

        return result;
    }

    protected boolean moveSdThumbnailToPhone(int leftPosition) {
        boolean result = true;
        String copyLeft = galleryState2.rightBucket.getThumbPath(leftPosition);
        String copyRight = ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/" + FileOps.toLocalPath(galleryState2.rightBucket.getName(leftPosition));

        if (!isPhoneThumbnailDirExists()) {
            File file = new File(ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/");
            file.mkdir();
        }

        try {
            FileOps.moveFile(copyLeft, copyRight);
            FileOps.refreshMedia(copyLeft, context);
        } catch (Exception e) {
            logMessage("moveSDThumbnailToPhone fail!", Log.DEBUG);
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    protected void moveSdFilesToPhone() {
        logMessage("Move SDCard File To Phone", Log.INFO);
        boolean copyNext;
        boolean modifyDb = false;
        boolean isLast = false;
        boolean result = true;
        long availableSize;
        long fileSize;
        String thmPath;
        // `muted` is the cancel flag. It is cleared at the start and checked before each file, and
        // when it is set the slots are saved if needed and the method returns early.
        galleryState2.muted = false;

        if (isPhoneDcimExists()) {
            if (!isPhoneProjectExists()) {
                if (!(new File(ui_Controller.config.Defaults.PROJECT_DIR).mkdir())) {
                    logMessage("folder created fail:", Log.INFO);
                    if (modeMain.getCurrentMode() == 1040) {
                        showToastMessage(20491);
                    } else {
                        showToastMessage(20497);
                    }
                }
            }

            if (galleryState2.cachedIds.size() == 0) {
                result = true;
            } else {
                for (int i = 0; i < galleryState2.cachedIds.size(); i++) {
                    logMessage("Move:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), Log.DEBUG);

                    if (galleryState2.muted) {
                        logMessage("Move canceled", Log.DEBUG);
                        if (modifyDb) {
                            galleryState.activeCallback.updateSlots(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
                        }
                        if (modeMain.getCurrentMode() == 1040) {
                            showToastMessage(20490);
                        } else {
                            showToastMessage(20496);
                        }
                        return;
                    }

                    fileSize = galleryState2.rightBucket.getSize(galleryState2.cachedIds.get(i));
                    logMessage("FileSize: " + fileSize, Log.INFO);

                    // for video file, thm file also need consider.
                    if (galleryState.media.bucket.getType(galleryState2.cachedIds.get(i)) == 1) {
                        thmPath = galleryState2.rightBucket.getThumbPath(galleryState2.cachedIds.get(i));
                        // For a video, the thumbnail size is included in the space required.
                        fileSize += new File(thmPath).length();
                        logMessage("FileSize + thm: " + fileSize, Log.INFO);
                    }

                    // Each file needs space for itself and also 50 MiB (52428800 bytes) kept free.
                    // A failed query sets `muted`, which cancels the move at the next iteration.
                    availableSize = DebugLog.getAvailableSize(ui_Controller.config.Defaults.ROOT_DIR, -1);
                    if (availableSize == -1) {
                        logMessage("dlAvailableSize error", Log.DEBUG);
                        galleryState2.muted = true;
                        copyNext = false;
                    } else {
                        copyNext = (availableSize >= fileSize) && (availableSize >= 52428800L);
                    }

                    if (copyNext) {
                        logMessage("Moving file", Log.INFO);
                        // When the loaded page count has reached the end of the list, it is
                        // decremented ahead of the move and restored only if the move fails.
                        if (galleryState2.loadedPages >= (galleryState2.rightBucket.size() - 1)) {
                            galleryState2.loadedPages--;
                            isLast = true;
                        } else {
                            isLast = false;
                        }

                        if (moveSdFileToPhone(galleryState2.cachedIds.get(i))) {
                            logMessage("Move file success:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), Log.DEBUG);
                            modifyDb = true;
                            // The SD copy is deleted only after the move reports success, and the
                            // database record is then updated to point at PROJECT_DIR.
                            deleteSdFile(galleryState2.cachedIds.get(i));
                            logMessage("Delete file", Log.INFO);

                            String targetPath = ui_Controller.config.Defaults.PROJECT_DIR;
                            galleryState.activeCallback.moveRecord(galleryState2.rightBucket.getDbName(galleryState2.cachedIds.get(i)), galleryState2.rightBucket.getDbDir(galleryState2.cachedIds.get(i)), false, targetPath);
                            logMessage("DB added", Log.INFO);
                        } else {
                            logMessage("Move file fail:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), Log.DEBUG);
                            if (isLast) {
                                galleryState2.loadedPages++;
                            }
                        }
                    } else if (availableSize != -1) {
                        logMessage("Not enough storage space on phone memory: " + availableSize, Log.DEBUG);
                        result = false;
                    }
                }
            }
        } else {
            // When the phone DCIM folder is missing, it is created and the method returns without
            // moving anything. The user has to start the move again.
            if (!new File(ui_Controller.config.Defaults.ROOT_DIR + "/DCIM/").mkdir()) {
                logMessage("folder created fail:", Log.INFO);
                if (modeMain.getCurrentMode() == 1040) {
                    showToastMessage(20491);
                } else {
                    showToastMessage(20497);
                }
            }
            return;
        }

        if (modifyDb) {
            galleryState.activeCallback.updateSlots(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
        }

        if (result) {
            logMessage("All move done, success:" + result, Log.INFO);
            if (modeMain.getCurrentMode() == 1040) {
                showToastMessage(20490);
            } else {
                showToastMessage(20496);
            }
        } else {
            logMessage("All move done, success:" + result, Log.INFO);
            if (modeMain.getCurrentMode() == 1040) {
                showToastMessage(20491);
            } else {
                showToastMessage(20497);
            }
        }
    }

    protected void checkPermissionAndFolders() {
        logMessage("checkPermissionAndFolders", Log.DEBUG);
        if (galleryState2.title == null) {
            galleryState2.title = getSdCardPath();
        }

        if (galleryState2.title != null) {
            // The branches are inverted compared with refreshSdCardFolders. A missing DCIM only
            // creates the project folder, and an existing DCIM triggers both creates.
            if (!isSdDcimExists()) {
                if (!isSdProjectExists()) {
                    createSdProjectFolder();
                }
            } else {
                createSdDcimFolder();
                createSdProjectFolder();
            }

            SharedPreferences.Editor dataEditor = GeneralFunction.preferences.SharedPrefs.getEditor(modeMain);
            // The card path and the derived 9-character id are stored under "objTreeUri" and
            // "szSDCardId", using apply so the writes happen asynchronously.
            dataEditor.putString("objTreeUri", galleryState2.title).apply();
            galleryState2.mimeType = galleryState2.title.substring(galleryState2.title.lastIndexOf("/")+1, galleryState2.title.lastIndexOf("/") + 10);
            dataEditor.putString("szSDCardId", galleryState2.mimeType).apply();
        }

        sendHandlerMessage(9239);
    }
}
