/*
 * Holds one chat item passed to LiveCallback.onMessage: a numeric type, its display label, the
 * text and the sender's nickname. Strings start empty rather than null; setters store whatever is
 * passed, including null.
 */
package ThirdParty.live;

public class ChatMessage
{
    private int type;
    private String content = "";
    private String label = "";
    private String nickname = "";

    public ChatMessage()
    {
        super();
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
}
