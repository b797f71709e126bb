package GeneralFunction.share;

import android.net.Uri;

import java.util.ArrayList;

/**
 * One share: the target app (8192..8205), how the files go (shareType 4097 one file, 4098 an extra
 * item, 4101 several files) and the files.
 */
public class OverlayRequest {
    public int target;
    public int shareType;
    public int appFlag;
    public int appId;
    public int featureMode;
    public String fileName;
    public String filePath;
    public String extraPath;
    public ArrayList<String> filePaths;
    /**
     * The files actually shared. filePath and filePaths only choose the MIME type in Overlay.
     */
    public ArrayList<Uri> fileUris;
    public ArrayList<String> extraItems;
    public ArrayList<Uri> extraUris;
}
