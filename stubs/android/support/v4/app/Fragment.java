/*
 * Stand-in for the support library's Fragment (not served by a registry): the image library (Glide)
 * names it in its with(...) calls; the gallery loads images through the application, not a fragment.
 */
package android.support.v4.app;

public class Fragment {
}
