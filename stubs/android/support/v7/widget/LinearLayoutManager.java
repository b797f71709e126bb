// Stand-in for the Android support library's LinearLayoutManager (not served by any registry here).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** The position of the last row that shows in the list, -1 when none does. */
    public int findLastVisibleItemPosition() {
        for (int position = list == null ? -1 : list.getChildCount() - 1; position >= 0; position--) {
            View row = list.getChildAt(position);
            if (row.getTop() < list.getHeight() && row.getBottom() > 0) {
                return position;
            }
        }
        return -1;
    }
}
