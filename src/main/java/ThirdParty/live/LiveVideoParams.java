/*
 * Carries the settings for creating a live video as strings, which are passed one by one into the
 * creation request. The constructor presets width 640, height 1280, mode 0, record flag 1 and
 * orientation 1; subject, bitrate and audio start null. Audio has no setter, so it stays null on
 * every instance.
 */
package ThirdParty.live;

import android.support.annotation.NonNull;

public class LiveVideoParams
{
    private String subject;
    private String width;
    private String height;
    private String bitrate;
    private String mode;
    private String audio;
    private String recordFlag;
    private String orientation;

    public LiveVideoParams()
    {
        super();
        this.setWidth("640");
        this.setHeight("1280");
        this.setMode("0");
        this.setRecordFlag("1");
        this.setOrientation("1");
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(@NonNull String subject)
    {
        this.subject = subject;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(@NonNull String width)
    {
        this.width = width;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(@NonNull String height)
    {
        this.height = height;
    }

    public String getBitrate()
    {
        return bitrate;
    }

    /**
     * Bitrate is also sent with each live status update, read from the params saved in the
     * session.
     */
    public void setBitrate(String bitrate)
    {
        this.bitrate = bitrate;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getAudio()
    {
        return audio;
    }

    public String getRecordFlag()
    {
        return recordFlag;
    }

    public void setRecordFlag(String recordFlag)
    {
        this.recordFlag = recordFlag;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }
}
