package ui_Controller.ui_Gallery.ui_PhoneGallery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.cv60.R;

/**
 * The rows of the "more" lists; each row's id is the action the list's click handler runs: 0 the
 * VR view, 1 move to the other storage, 2 delete, 4 file information. Mode 0 is the phone with an
 * SD card, 1 the SD card, 2 the edit preview, 3 the phone without SD card.
 */
public class MoreSettingAdapter extends BaseAdapter {
    private final Context context;
    private int mode;
    private boolean expanded = false;
    private int[] rows;

    public MoreSettingAdapter(Context context, int mode) {
        this.context = context;
        setMode(mode);
    }

    /**
     * setMode does not redraw the list, so refresh must follow it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
            case 1:
                // The ids index the labels array in getView, so every id must be 0, 1, 2 or 4; id
                // 3 has no text.
                rows = new int[]{0, 1, 2, 4};
                break;
            case 2:
                // The edit preview offers neither the VR view nor a move.
                rows = new int[]{2, 4};
                break;
            default:
                rows = new int[]{0, 2, 4};
                // Without an SD card there is nothing to move to.
                break;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Expanded while the VR view is on. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        // The item id is the action id, not the row position.
        return rows[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
        row.setPadding(32, 24, 32, 24);
        row.setTextSize(16);
        int id = rows[position];
        // Only the VR row changes colour, and only while expanded.
        row.setTextColor(id == 0 && expanded ? context.getResources().getColor(R.color.iconcolor) : Color.WHITE);
        int[] labels = {R.string.vr, R.string.move, R.string.dialog_option_delete, 0, R.string.file_information};
        row.setText(labels[id]);
        return row;
    }
}
