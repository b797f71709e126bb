package ThirdParty.live;

import java.util.HashMap;

/**
 * Maps chat message types to bracketed display labels; type 1 has an empty label and is the only
 * comment type.
 */
public class MessageLabels
{
    private HashMap<Integer, String> labels = null;

    public MessageLabels()
    {
        this.labels = new HashMap<>();
        initLabels();
    }

    private void initLabels()
    {
        // 15 and 100 are keys too, and 15 is set last; numbering has no entry for 17 to 99.
        this.labels.put(1, "");
        this.labels.put(2, "[赞]");
        this.labels.put(3, "[点亮主播]");
        this.labels.put(4, "[禁言]");
        this.labels.put(5, "[礼物]");
        this.labels.put(6, "[公告]");
        this.labels.put(7, "[分享直播]");
        this.labels.put(8, "[关注主播]");
        this.labels.put(9, "[购物车]");
        this.labels.put(10, "[商品]");
        this.labels.put(11, "[直播变更]");
        this.labels.put(12, "[加入/退出房间]");
        this.labels.put(13, "[打赏]");
        this.labels.put(14, "[管理员变更]");
        this.labels.put(16, "[置顶/取消置顶]");
        this.labels.put(100, "[自定义]");
        this.labels.put(15, "[系统]");
    }

    public HashMap<Integer, String> getLabels()
    {
        return this.labels;
    }

    /**
     * Only type 1 is a comment type; every other type is a room event, such as a like or a gift.
     */
    public boolean isCommentType(int type)
    {
        boolean retValue = false;
        if(type == 1) {
            retValue = true;
        }
        return retValue;
    }
}
