/*
 * Events a live session reports to its owner: authorization results, the created live and its URL,
 * viewer and message counts, online status, chat messages, rate limiting and numeric errors.
 */
package ThirdParty.live;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public interface LiveCallback
{
    void onSharingChanged(boolean isSharing);
    void onAuthSuccess(Oauth2AccessToken token, String userName);
    void onAuthFailed();
    void onAuthCancelled();
    void onLiveCreated(String id, String roomId, String url);
    void onViewerCountChanged(int count);
    void onLiveStatusChanged(boolean isOnline);
    void onMessageCountChanged(int count);
    void onLiveUrl(String url);
    void onMessage(ChatMessage chatMessage);
    void onRateLimited();
    void onError(int error);
}
