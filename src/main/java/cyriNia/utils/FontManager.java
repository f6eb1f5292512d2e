/*
 * Names two font paths under the assets fonts/ folder and builds a new Typeface from one on every
 * call, without caching.
 */
package cyriNia.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    public static final String ROOT = "fonts/",
            FONT_AWESOME = ROOT + "fontawesome-webfont.ttf",
            OPEN_SANS = ROOT + "OpenSans-Regular.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
