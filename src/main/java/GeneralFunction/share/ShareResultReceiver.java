/*
 * Turns share-result broadcasts into ShareResult objects and hands each one to a listener, if one
 * is set. onReceive fills only requestCode, taken from the extra of the same name with a default
 * of 0. resultCode and percent stay at 0.
 */
package GeneralFunction.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareResultReceiver extends BroadcastReceiver{

	public interface ShareResultListener{
		void onShareResult(ShareResult result);
	}
	
	private ShareResultListener listener = null;
	
	/**
	 * Without a listener the result is dropped.
	 */
	public void notifyResult(ShareResult share){
		if(listener != null)
			listener.onShareResult(share);
	}
	
	@Override
    public void onReceive(Context context, Intent intent){
		ShareResult share = new ShareResult();
        // Any other action builds a result but never notifies.
        switch (intent.getAction()){
	        case "ShareResultCallback": {
	        	share.requestCode = intent.getIntExtra("ShareResultCallback" , 0);
	        	notifyResult(share);
	            break;
	        }
        }
    }
}
