/*
 * Shows live chat messages in a RecyclerView list, one row per ChatMessage, with a name line and a
 * message line. Callers append messages through addItem, which notifies the view so it binds the
 * new row. Each bind colours the row by message type and records the layout manager's last visible
 * position. isAtMaxPosition compares that position with the furthest one seen.
 */
package ui_Controller.ui_Liveview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.cv60.R;

import ThirdParty.live.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChatMessage> items;
    private LinearLayoutManager layoutManager;

    /**
     * Both start at -1, which matches what findLastVisibleItemPosition returns when no row is
     * visible, so isAtMaxPosition is true before any bind.
     */
    private int maxPosition = -1;
    private int currentPosition = -1;

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView messageView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.TV_name);
            messageView = itemView.findViewById(R.id.TV_message);
        }
    }

    public CommentAdapter(Context context, LinearLayoutManager layoutManager) {
        this.context = context;
        items = new ArrayList<>();
        this.layoutManager = layoutManager;
    }

    /**
     * Returns whatever the list's add reports and sends an insert notification only when that is
     * true.
     */
    public boolean addItem(ChatMessage message)
    {
        // The new message is always last, so notifyItemInserted() receives its index. With 3
        // existing items, that index is 3.
        boolean res = items.add(message);
        if (res)
            notifyItemInserted(getItemCount() - 1);
        return res;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(CommentViewHolder holder, int position)
    {
        ChatMessage chatMessage = items.get(position);
        // Every branch sets both colours because holders are recycled; without the white fallback,
        // a reused row would keep the previous message's colour.
        if (chatMessage.getType() == 6){
            holder.nameView.setTextColor(context.getColor(R.color.darkorange));
            holder.messageView.setTextColor(context.getColor(R.color.darkorange));
        }
        else if(chatMessage.getType() == 12){
            holder.nameView.setTextColor(context.getColor(R.color.lightsalmon));
            holder.messageView.setTextColor(context.getColor(R.color.lightsalmon));
        }
        else{
            holder.nameView.setTextColor(context.getColor(R.color.white));
            holder.messageView.setTextColor(context.getColor(R.color.white));
        }

        // For example, label "VIP" and nickname "Ann" give "VIP Ann: ".
        String name = chatMessage.getLabel() + " " + chatMessage.getNickname() + ": ";
        String message = chatMessage.getContent();
        holder.nameView.setText(name);
        holder.messageView.setText(message);

        Log.i("dbg-test", "position" + layoutManager.findLastVisibleItemPosition());

        // track the furthest position reached and the current one
        if (layoutManager.findLastVisibleItemPosition() == -1)
            maxPosition = layoutManager.findLastVisibleItemPosition();
        // Raises the maximum only, so scrolling back from 10 to 7 leaves maxPosition at 10 with
        // currentPosition 7.
        if (maxPosition < layoutManager.findLastVisibleItemPosition())
            maxPosition = layoutManager.findLastVisibleItemPosition();
        currentPosition = layoutManager.findLastVisibleItemPosition();

        Log.i("dbg-test", "maxPosition: " +  maxPosition + " currentPosition: " + currentPosition);
    }
    /**
     * The positions are sampled during binding, not on scroll, so this reflects the last bind.
     */
    public boolean isAtMaxPosition() {
        return currentPosition == maxPosition;
    }
    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false lets the RecyclerView attach the row itself while still using the parent's
        // layout params.
        return new CommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.weibo_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }
}
