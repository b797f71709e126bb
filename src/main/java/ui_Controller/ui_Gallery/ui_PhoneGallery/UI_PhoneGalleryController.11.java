package ui_Controller.ui_Gallery.ui_PhoneGallery;
import GeneralFunction.DebugLog;
import GeneralFunction.InfoDialog;
import GeneralFunction.base.BaseController;
import GeneralFunction.file.FileOps;
import GeneralFunction.share.Overlay;
import GeneralFunction.share.OverlayRequest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cv60.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;
import ui_Controller.ui_StartMode.UI_ModeMain;

public class UI_PhoneGalleryController extends BaseController {
    private TabLayout tabLayout;
    private Context context = this;
    private Activity activity = this;
    protected PhoneGalleryModel galleryHelper = null;
    protected UI_ModeMain modeMain =null; //such as get current mode
    protected SessionState galleryState = null;
    protected MediaState galleryState2 = null;
    protected LinearLayout bottomBar2 = null;
    protected LinearLayout bottomBar3 = null;
    protected boolean enabled = true;
    protected boolean isBusy = false;
    private TextView countText = null;
    private TextView headerText = null;
    private TextView landscapeShareLabel7 = null;
    private LinearLayout errorLayout = null;
    private TextView emptyText = null;
    private OrientationEventListener orientationListener = null;
    private Overlay permissionHelper;
    public long lastClickTime = 0;
    private LinearLayout playerLayout = null;
    private ImageView busyIcon = null;
    private TextView playerTitle = null;
    private Button cancelButton = null;

    /**
     * Moves the selected phone files to the SD card and adds them to the database.
     */
    protected void moveFilesToSdCard() {
        logMessage("Move Phone File To SDCard", 4);
        galleryState2.muted = false;
        boolean allResult = true;
        boolean result = false;
        boolean parentExists = false;
        boolean folderExists = true;
        // When the DCIM folder exists, only the project folder is created, if it is missing.
        // Otherwise both are created, parent first.
        if (isSdDcimExists()) {
            parentExists = true;
            if (!isSdProjectExists()) {
                folderExists = createSdProjectFolder();
            }
        } else {
            parentExists = createSdDcimFolder();
            folderExists = createSdProjectFolder();
        }
        // A failed folder creation shows the failure result, but the method does not return here,
        // so the loop below still runs.
        if (!(folderExists && parentExists)) {
            logMessage("folder created fail:", 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20488);
            } else {
                showResult(20494);
            }
        }

        if (galleryState2.cachedIds.size() != 0) {
            for (int i = 0; i < galleryState2.cachedIds.size(); ++i) {
                logMessage("Move:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), 3);
                // muted is checked before each file, so a cancel takes effect between files, never
                // partway through one. It is cleared at the start of the method, and a storage
                // query error also sets it, which ends the loop on the next pass.
                if (galleryState2.muted) {
                    logMessage("Move canceled.", 3);
                    // Files moved before the cancel are already gone from the phone, so the
                    // database refresh still runs when at least one move succeeded.
                    if (result) {
                        galleryState.activeCallback.updateDatabase(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
                    }
                    if (modeMain.getCurrentMode() == 1040) {
                        showResult(20487);
                    } else {
                        showResult(20493);
                    }
                    return;
                }

                long fileSize = galleryState2.rightBucket.getSize(galleryState2.cachedIds.get(i).intValue());
                logMessage("FileSize: " + fileSize, 4);
                // For files of kind 1, the thumbnail's size is added to the space check. For
                // example, a 10,000,000 byte file with a 20,000 byte thumbnail needs 10,020,000
                // bytes free.
                if (galleryState.media.fileTable.getFileKind(galleryState2.cachedIds.get(i).intValue()) == 1) {
                    String thumbPath = galleryState2.rightBucket.getThumbnailPath(galleryState2.cachedIds.get(i).intValue());
                    fileSize += new File(thumbPath).length();
                    logMessage("FileSize + thm: " + fileSize, 4);
                }

                long availableSpace = DebugLog.getAvailableSize(galleryState2.title,-1);
                // -1 is the default handed to getAvailableSize, so getting it back is treated as a
                // failed query rather than as zero free bytes.
                if (availableSpace == -1) {
                    logMessage("dlAvailableSize error", 3);
                    galleryState2.muted = true;
                } else if (availableSpace < fileSize || availableSpace < 50 * 1024 * 1024) {
                    logMessage("Not enough storage space on SDCard memory: " + availableSpace, 3);
                    allResult = false;
                } else {
                    logMessage("Moving file", 4);
                    boolean resetLoadedPages = false;
                    // When the loaded position sits at or past the second-to-last item of the
                    // right bucket, it is stepped back one, because the list shrinks by one once
                    // the move succeeds. For example, with 5 items and loadedPages at 4, it
                    // becomes 3.
                    if(galleryState2.loadedPages >= galleryState2.rightBucket.getCount() - 1) {
                        galleryState2.loadedPages--;
                        resetLoadedPages = true;
                    }
                    // The phone copy is deleted, and the database gets its entry, only after
                    // moveFileToSd reports success. A failed move keeps the original in place.
                    if (moveFileToSd(galleryState2.cachedIds.get(i))) {
                        logMessage("Move file success:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), 3);
                        FileOps.deleteFile(galleryState2.rightBucket.getPath(galleryState2.cachedIds.get(i)),context);
                        logMessage("Delete file", 4);
                        String destPath = "";
                        destPath = galleryState.media.sdCardPath + "/Android/data/com.example.cv60/DCIM/CV60/";
                        galleryState.activeCallback.updateDatabase(galleryState2.rightBucket.getDatabaseKey(galleryState2.cachedIds.get(i)),
                                galleryState2.rightBucket.getDatabaseValue(galleryState2.cachedIds.get(i)),
                                true,
                                destPath);
                        logMessage("DB added", 4);
                        result = true;
                    } else {
                        logMessage("Move file fail:" + galleryState2.rightBucket.getName(galleryState2.cachedIds.get(i)), 3);
                        // Undo the step-back made before the move, so a failed move leaves
                        // loadedPages where it was.
                        if(resetLoadedPages) {
                            galleryState2.loadedPages++;
                        }
                    }
                }
            }
        }
        // One summary database update runs after the loop, and only if some file was moved. dirty
        // records whether anything changed.
        if (result) {
            galleryState.activeCallback.updateDatabase(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
        }
        galleryState2.dirty = result;
        // allResult is cleared only by a space shortage, so a file whose move failed for another
        // reason still counts as "all done".
        if (allResult) {
            logMessage("All move done, success:" + allResult, 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20487);
            } else {
                showResult(20493);
            }
        } else {
            logMessage("All move done, success:" + allResult, 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20488);
            } else {
                showResult(20494);
            }
        }
    }

    /**
     * Returns the sorted ids of the supported share apps that are installed.
     */
    protected List<Integer> getShareAppIds() {
        List<Integer> appList = new ArrayList<Integer>();
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo info : packageInfos) {
            if (info.packageName.equals("com.sina.weibo")) {
                appList.add(2);
            } else if (info.packageName.equals("com.tencent.mm")) {
                // One installed package adds two ids.
                appList.add(3);
                appList.add(6);
            } else if (info.packageName.equals("com.tencent.mobileqq")) {
                appList.add(4);
            } else if (info.packageName.equals("com.qzone")) {
                appList.add(5);
            } else if (info.packageName.equals("com.velotech.veer")) {
                appList.add(12);
            }
        }
        // Outside span count 3, id 5 is kept only if id 4 is also present. The list is sorted at
        // the end, so callers get ascending ids no matter what order the packages were installed
        // in.
        if (galleryState2.spanCount != 3 && appList.contains(5)) {
            if (!appList.contains(4)) { // QQ not installed
                appList.remove(Integer.valueOf(5));
            }
        }
        Collections.sort(appList);
        return appList;
    }

    /**
     * Queries the media store files table for the given path.
     */
    private Cursor queryFilesByPath(String path) {
        String[] fileColumns = new String[]{MediaStore.Files.FileColumns._ID};
        Uri uri = MediaStore.Files.getContentUri("external");
        logMessage("CURSOR TEST changeCursor: " + uri.toString(), 3);
        // The path is passed as the LIKE argument, so any % or _ in it acts as a wildcard.
        return getContentResolver().query(
                uri,
                fileColumns,
                MediaStore.Files.FileColumns.DATA + " LIKE ?",
                new String[]{path},
                null
        );
    }

    private Uri getUriFromPath(String path) {
        logMessage("CURSOR TEST getUriFromPath: " + path, 3);
        String[] imageColumns = new String[]{MediaStore.Images.ImageColumns._ID};
        String[] videoColumns = new String[]{MediaStore.Images.ImageColumns._ID};
        Uri uri;
        Cursor cursor;
        String extension = FileOps.getExtension(path);
        if (extension != null) {
            // Only jpg and gif are looked up as images. Any other extension, or none at all, is
            // looked up as video.
            if (extension.equals("jpg") || extension.equals("gif")) {
                uri = MediaStore.Images.Media.getContentUri("external");
                cursor = getContentResolver().query(
                        uri,
                        imageColumns,
                        MediaStore.Images.ImageColumns.DATA + " LIKE ?",
                        new String[]{path},
                        null
                );
            } else {
                uri = MediaStore.Video.Media.getContentUri("external");
                cursor = getContentResolver().query(
                        uri,
                        videoColumns,
                        MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                        new String[]{path},
                        null
                );
            }
        } else {
            uri = MediaStore.Video.Media.getContentUri("external");
            cursor = getContentResolver().query(
                    uri,
                    videoColumns,
                    MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                    new String[]{path},
                    null
            );
        }

        long id = -1;
        // If the type-specific media table has no row for the path, the query falls back to the
        // generic files table. The result is then built on that table's content URI.
        if(cursor.getCount() == 0) {
            uri = MediaStore.Files.getContentUri("external");
            cursor.close();
            cursor = queryFilesByPath(path);
        }
        // If neither query finds a row, getLong throws and is caught. id then stays -1, and the
        // returned URI ends in "/-1".
        cursor.moveToFirst();
        try {
            // The image _ID column name is used for every cursor. It has the same value as the _ID
            // column of the video and files tables.
            id = cursor.getLong(cursor.getColumnIndex(imageColumns[0]));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        cursor.close();
        logMessage("CURSOR TEST getUriFromPath: " + uri.toString() + "/" + id, 3);
        return Uri.parse(uri.toString() + "/" + id);
    }

    /**
     * Shares the given files with the app of the given id.
     */
    protected void shareFiles2(int appId, ArrayList<File> files) {
        int sdk = Build.VERSION.SDK_INT;
        OverlayRequest overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.extraItems = new ArrayList<>();
        overlayRequest.extraUris = new ArrayList<Uri>();
        overlayRequest.extraItems.clear();
        overlayRequest.extraUris.clear();
        overlayRequest.appFlag = 12288;

        // For app id 0, a photo anywhere in the selection cancels the whole share and clears the
        // visible selection. The check reads visibleIds by the same index as files, so both lists
        // must be in the same order.
        if(appId == 0) {
            for(int i = 0; i < files.size(); ++i) {
                if(galleryState2.rightBucket.isPhoto(galleryState2.visibleIds.get(i))) {
                    Toast.makeText(this,
                            getResources().getString(R.string.youtube_does_not_support_photo),
                            Toast.LENGTH_SHORT).show();
                    galleryState2.visibleIds.clear();
                    return;
                }
            }
        }
        if (files.size() > 1) {
            overlayRequest.shareType = 4101;
            for (int i = 0; i < files.size(); ++i) {
                overlayRequest.filePaths.add(files.get(i).getPath());
                overlayRequest.fileUris.add(getUriFromPath(files.get(i).getPath()));
            }
        } else {
            // A single file is sent either as an extra item or as a plain file, depending on what
            // the bucket reports for the first visible id.
            if(galleryState2.rightBucket.isSharedAsExtra(galleryState2.visibleIds.get(0))) {
                overlayRequest.shareType = 4098;
                overlayRequest.extraPath = files.get(0).getPath();

                overlayRequest.extraUris.add(getUriFromPath(files.get(0).getPath()));
            } else {
                overlayRequest.shareType = 4097;
                overlayRequest.filePath = files.get(0).getPath();
                if(sdk >= 24) {
                    overlayRequest.fileUris.add(getUriFromPath(files.get(0).getPath()));
                } else {
                    overlayRequest.fileUris.add(Uri.fromFile(files.get(0)));
                }
            }
        }

        switch (appId) {
            case 0:
                overlayRequest.target = 8193;
                break;
            case 1:
                overlayRequest.target = 8192;
                break;
            case 2:
                overlayRequest.target = 8201;
                break;
            case 4:
                overlayRequest.target = 8199;
                break;
            case 5:
                overlayRequest.target = 8200;
                break;
            // Id 7 shows a status and returns without executing the request.
            case 7:
                showStatus(8969);
                return;
            case 8:
                overlayRequest.target = 8202;
                break;
            case 9:
                overlayRequest.target = 8195;
                break;
            case 11:
                overlayRequest.target = 8203;
                break;
            case 12:
                overlayRequest.target = 8204;
                break;
            case 13:
                overlayRequest.target = 8205;
                break;
            // Ids without a case, such as 3 and 6, go out with the default target of the request.
            default:
                break;
        }

        permissionHelper.execute(overlayRequest, activity);
    }

    /**
     * check package exists or not
     */
    protected boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * This sends one file from the left bucket, under the given name, to the given app id, and
     * marks the gallery state as deleting.
     */
    protected int sendFileWithName(String fileName, int appId) {
        int errorCode;
        galleryState2.deleting = true;
        int mode = modeMain.getCurrentMode();
        OverlayRequest overlayRequest;
        overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.extraItems = new ArrayList<>();
        overlayRequest.extraUris = new ArrayList<Uri>();
        overlayRequest.extraItems.clear();
        overlayRequest.extraUris.clear();
        overlayRequest.target = 8201;
        overlayRequest.appFlag = 12290;
        overlayRequest.appId = appId;
        // The name is sent with a trailing NUL character added.
        overlayRequest.fileName = fileName + "\0";
        // In mode 1059, the file comes from the left bucket at loadedPages. In other modes it
        // comes from the first checked position, after refreshing the checked positions.
        if (mode == 1059) {
            overlayRequest.filePath = galleryState2.leftBucket.getPath(galleryState2.loadedPages);
        } else {
            collectCheckedPositions();
            overlayRequest.filePath = galleryState2.leftBucket.getPath(galleryState2.visibleIds.get(0));
        }
        // lastClickTime is set to the byte length of the file being sent.
        lastClickTime = new File(overlayRequest.filePath).length();
        overlayRequest.featureMode = 36865;
        // The progress panel is shown at 0% before the request runs.
        updateUploadProgress(true, 0);
        // The error code from execute is returned to the caller unchanged.
        errorCode = permissionHelper.execute(overlayRequest, activity);
        return errorCode;
    }

    /**
     * This works like shareFiles2 without the photo check or the extra-item path. Here ids 3, 6
     * and 7 get targets of their own.
     */
    protected void openFilesWith(int appId, ArrayList<File> files) {
        int sdk = Build.VERSION.SDK_INT;
        OverlayRequest overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.appFlag = 12288;
        // More than one file goes out as a multi-file share, where each file gets a media store
        // URI whatever the API level.
        if (files.size() > 1) {
            overlayRequest.shareType = 4101;
            for (int i = 0; i < files.size(); ++i) {
                overlayRequest.filePaths.add(files.get(i).getPath());
                overlayRequest.fileUris.add(getUriFromPath(files.get(i).getPath()));
            }
        } else {
            overlayRequest.shareType = 4097;
            overlayRequest.filePath = files.get(0).getPath();
            if(sdk >= 24) {
                overlayRequest.fileUris.add(getUriFromPath(files.get(0).getPath()));
            } else {
                overlayRequest.fileUris.add(Uri.fromFile(files.get(0)));
            }
        }
        switch (appId) {
            case 1:
                overlayRequest.target = 8192;
                break;
            case 2:
                overlayRequest.target = 8201;
                break;
            case 3:
                overlayRequest.target = 8197;
                break;
            case 4:
                overlayRequest.target = 8199;
                break;
            case 5:
                overlayRequest.target = 8200;
                break;
            case 6:
                overlayRequest.target = 8198;
                break;
            case 7:
                overlayRequest.target = 8194;
                break;
            case 8:
                overlayRequest.target = 8202;
                break;
            case 9:
                overlayRequest.target = 8195;
                break;
            case 11:
                overlayRequest.target = 8203;
                break;
            case 13:
                overlayRequest.target = 8205;
                break;
            default:
                break;
        }
        permissionHelper.execute(overlayRequest, activity);
    }

    protected void updateUploadProgress(boolean show, int percent) {
        playerTitle.setText(getResources().getString(R.string.uploading_files) + "\n\n" + percent + "%");
        // At 100% the cancel button is hidden, but it stays enabled.
        if (percent == 100) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setEnabled(true);
        boolean isPlaying = false;
        AnimationDrawable busyAnimation = (AnimationDrawable) busyIcon.getDrawable();
        if (busyAnimation != null) {
            isPlaying = busyAnimation.isRunning();
        }
        if (show) {
            playerLayout.setVisibility(View.VISIBLE);
            // The animation is restarted only when it is not already running, so repeated progress
            // updates don't reset it.
            if (!isPlaying) {
                busyIcon.setImageResource(R.drawable.anim_system_busy);
                ((AnimationDrawable) busyIcon.getDrawable()).start();
            }
        } else {
            // Hiding stops the current drawable only if it is an animation that has been set.
            playerLayout.setVisibility(View.INVISIBLE);
            if (busyAnimation != null) {
                busyAnimation.stop();
            }
        }
    }


    protected void showFileInfo(String filePath) {
        ArrayList<String> infoList = new ArrayList<String>();
        File fileForInfo = new File(filePath);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the bounds are decoded, so width and height are read without loading the pixels.
        // For non-images they stay -1.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileForInfo.getAbsolutePath(), option);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Size is shown in MB with at most two decimals. For example, 3,670,016 bytes shows as
        // 3.5.
        String size = decimalFormat.format((double)fileForInfo.length() / 1024 / 1024);
        String name = fileForInfo.getName();
        long modify = fileForInfo.lastModified();
        String widthStr = String.format(Locale.getDefault(), "%d", option.outWidth);
        String heightStr = String.format(Locale.getDefault(), "%d", option.outHeight);
        // The name is cut at its last dot, so the name must contain a dot.
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        infoList.add(getResources().getString(R.string.path) + ", " + fileForInfo.getAbsolutePath() + " ");
        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

    protected void showPhotoInfo(int loadedPage, boolean showEv) {
        ArrayList<String> infoList = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String size = decimalFormat.format((double)galleryState2.rightBucket.getSize(loadedPage) / 1024 / 1024);
        String name = galleryState2.rightBucket.getName(loadedPage);
        String widthStr = String.format(Locale.getDefault(), "%d", galleryState2.rightBucket.getWidth(loadedPage));
        String heightStr = String.format(Locale.getDefault(), "%d", galleryState2.rightBucket.getHeight(loadedPage));
        long modify = galleryState2.rightBucket.getModifiedTime(loadedPage);
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        infoList.add(getResources().getString(R.string.path) + ", " + galleryState2.rightBucket.getPath(loadedPage) + " ");
        if(showEv) {
            String evStr = null;
            String wbStr = null;
            String isoSpeedStr = null;
            try {
                ExifInterface exif = new ExifInterface(galleryState2.rightBucket.getPath(loadedPage));
                evStr = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
                // A missing exposure bias is shown as 0. A fraction such as "-2/3" is shown as
                // -0.67.
                if(evStr == null) {
                    evStr = String.format(Locale.getDefault(), "%d", 0);
                } else {
                    if(evStr.contains("/")) {
                        String[] str = evStr.split("/");
                        float tmp = (float)Integer.parseInt(str[0])/Integer.parseInt(str[1]);
                        evStr = String.format(Locale.getDefault(), "%.2f", tmp); //keep two decimal places
                    }
                }
                String lightSource = exif.getAttribute(ExifInterface.TAG_LIGHT_SOURCE);
                if (null != lightSource) {
                    // Light source values without a case of their own are shown as auto and
                    // logged.
                    switch (Integer.parseInt(lightSource)) {
                        case 0:
                            wbStr = getResources().getString(R.string.white_balance_auto);
                            break;
                        case 1:
                            wbStr = getResources().getString(R.string.white_balance_sunny);
                            break;
                        case 3:
                            wbStr = getResources().getString(R.string.white_balance_tungsten);
                            break;
                        case 10:
                            wbStr = getResources().getString(R.string.white_balance_cloudy);
                            break;
                        case 14:
                            wbStr = getResources().getString(R.string.white_balance_fluorescent);
                            break;
                        default:
                            wbStr = getResources().getString(R.string.white_balance_auto);
                            logMessage("TAG_LIGHT_SOURCE get: " + lightSource, 2);
                            break;
                    }
                }
                isoSpeedStr = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                // EV, WB and ISO are added only when an ISO rating exists, so a file with EV but
                // no ISO shows none of the three.
                if(isoSpeedStr != null) {
                    isoSpeedStr = String.format(Locale.getDefault(), "%d", Integer.parseInt(isoSpeedStr));
                    infoList.add(getResources().getString(R.string.ev) + ", " + evStr + " ");
                    infoList.add(getResources().getString(R.string.wb) + ", " + wbStr + " ");
                    infoList.add(getResources().getString(R.string.iso) + ", " + isoSpeedStr + " ");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

    protected void showVideoInfo(int loadedPage) {
        ArrayList<String> infoList = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        long videoSize = galleryState2.rightBucket.getSize(loadedPage);
        String size = decimalFormat.format((double)videoSize / 1024 / 1024);
        String name = galleryState2.rightBucket.getName(loadedPage);
        int duration = galleryState2.rightBucket.getDuration(loadedPage);
        // Duration is split into minutes and seconds. For example, 125 gives "02:05", and an hour
        // or more shows more than 60 minutes.
        String durationStr = String.format("%02d:%02d", duration/60, duration%60);
        String widthStr = String.format(Locale.getDefault(), "%d", galleryState2.rightBucket.getWidth(loadedPage));
        String heightStr = String.format(Locale.getDefault(), "%d", galleryState2.rightBucket.getHeight(loadedPage));
        long modify = galleryState2.rightBucket.getModifiedTime(loadedPage);
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        long mb = (videoSize / 1024 / 1024);
        // Sizes under 1 MB are shown in KB. For example, 524,288 bytes shows as 512 KB.
        if(mb < 1) {    //under 1 MB, show KB
            size = decimalFormat.format((double)videoSize / 1024);
            infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.kb) + " ");
        } else {
            infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        }

        infoList.add(getResources().getString(R.string.path) + ", " + galleryState2.rightBucket.getPath(loadedPage) + " ");
        // The file type is the text after the last dot in the name.
        infoList.add(getResources().getString(R.string.file_type) + ", " + name.substring(name.lastIndexOf(".")+1, name.length()) + " ");
        infoList.add(getResources().getString(R.string.duration) + ", " + durationStr + " ");

        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

}
