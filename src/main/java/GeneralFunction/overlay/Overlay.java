package GeneralFunction.overlay;

import GeneralFunction.share.OverlayRequest;
import GeneralFunction.share.ShareManager;
import GeneralFunction.share.ShareResult;
import GeneralFunction.share.ShareResultReceiver;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * Hands a share to another app: an ACTION_SEND (one file) or ACTION_SEND_MULTIPLE intent with the
 * files' content URIs, to the target app's package where the app names one, else through the
 * system's chooser, started for result with request code 1. The chooser tells the app picked with a
 * "ShareResultCallback" broadcast, which the ShareResultReceiver hands to the callback, as are the
 * results from the other app's screen.
 */
public class Overlay {
    private Activity activity = null;
    private ShareManager.ShareResultCallback callback = null;

    public void init(Activity activity, UI_ModeMain modeMain) {
        this.activity = activity;
        // The receiver reads callback when a broadcast arrives, so a callback set after init still
        // gets results.
        ShareResultReceiver receiver = new ShareResultReceiver() {
            @Override
            public void notifyResult(ShareResult share) {
                if (callback != null) {
                    callback.onShareResult(share);
                }
            }
        };
        IntentFilter filter = new IntentFilter("ShareResultCallback");
        // From API 33 the export flag can be given. Not exported lets in only broadcasts sent as
        // this app, such as the chooser's PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            modeMain.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            modeMain.registerReceiver(receiver, filter);
        }
    }

    public void setCallback(ShareManager.ShareResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A target with no package here goes through the chooser.
     */
    private static String packageOf(int target) {
        switch (target) {
            case 8197:
            case 8198:
                return "com.tencent.mm";
            case 8199:
                return "com.tencent.mobileqq";
            case 8200:
                return "com.qzone";
            case 8201:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    /** 0 when the share was handed on, 1 when no app takes it. */
    public int execute(OverlayRequest request, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        // shareType 4098 sends the extra items' URIs. Every other type sends fileUris.
        if (request.shareType == 4098 && request.extraUris != null) {
            uris.addAll(request.extraUris);
        } else if (request.fileUris != null) {
            uris.addAll(request.fileUris);
        }
        // This path only picks the MIME type: a name ending in "mp4" (any case) is shared as
        // video, and anything else, empty included, as image.
        String path = request.shareType == 4098 ? request.extraPath
                : request.filePath != null ? request.filePath
                : request.filePaths != null && !request.filePaths.isEmpty() ? request.filePaths.get(0) : "";
        // More than one URI needs SEND_MULTIPLE with a list extra. A single URI goes as a plain
        // EXTRA_STREAM.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(path != null && path.toLowerCase().endsWith("mp4") ? "video/*" : "image/*");
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (!uris.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String target = packageOf(request.target);
        // setPackage keeps the broadcast inside this app. The extra carries the target code back
        // to the receiver.
        Intent picked = new Intent("ShareResultCallback").setPackage(activity.getPackageName())
                .putExtra("ShareResultCallback", request.target);
        // FLAG_MUTABLE lets the chooser add the picked component. FLAG_UPDATE_CURRENT puts this
        // share's target into the one PendingIntent with request code 0.
        PendingIntent result = PendingIntent.getBroadcast(activity, 0, picked, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        // If the named package is not installed, startActivityForResult throws and execute returns
        // 1.
        Intent start = target == null ? Intent.createChooser(intent, null, result.getIntentSender()) : intent.setPackage(target);
        try {
            activity.startActivityForResult(start, 1);
            return 0;
        } catch (ActivityNotFoundException e) {
            return 1;
        }
    }

    /** A result from another app's screen, told to the callback. */
    public void handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Only the two codes reach the callback; the data intent is not read.
        if (callback != null) {
            ShareResult result = new ShareResult();
            result.requestCode = requestCode;
            result.resultCode = resultCode;
            callback.onShareResult(result);
        }
    }
}
