/*
 * Stand-in for the support library's FragmentActivity (not served by a registry): the image library
 * (Glide) names it in its with(...) calls; the gallery loads images through the application.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
