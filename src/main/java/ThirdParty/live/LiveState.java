/*
 * Holds the current live session: the video parameters it was created with, the live id, room id
 * and URL parsed from the creation reply, and the signed-in user name. Every string starts null; a
 * null id is taken by WeiboLiveManager as no live created yet.
 */
package ThirdParty.live;

public class LiveState
{
    private LiveVideoParams params;
    private String id = null;
    private String roomId = null;
    private String url = null;
    private String userName = null;

    public LiveState()
    {
        super();
    }

    public LiveVideoParams getParams()
    {
        return params;
    }

    public void setParams(LiveVideoParams params)
    {
        this.params = params;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
