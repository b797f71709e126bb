/*
 * A horizontal scroll strip with nothing beyond HorizontalScrollView, only the constructor used
 * when inflating from layout XML.
 */
package ui_Controller.CustomWidget.ListHorizontalScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The single view's list strip. */
public class ListHorizontalScrollView extends HorizontalScrollView {
    public ListHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
