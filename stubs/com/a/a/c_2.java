/*
 * Stand-in for the image loading library the app calls under shortened names (not served by a
 * registry): c_2.b(context).a(path).a(view) shows the picture in a file, animated when it is an
 * animated GIF; c_2.b(context).a(view) clears the view.
 */
package com.a.a;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class c_2 {
    private String path = null;

    /** with(context) */
    public static c_2 b(Context context) {
        return new c_2();
    }

    /** load(path) */
    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    /** into(view), or clear(view) when nothing was loaded */
    public void a(ImageView view) {
        if (path == null) {
            view.setImageDrawable(null);
            return;
        }
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
            view.setImageDrawable(drawable);
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } catch (IOException e) {
            view.setImageDrawable(null);
        }
    }
}
