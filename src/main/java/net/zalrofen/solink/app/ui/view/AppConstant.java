/*
 * Shared drawing constants (a 256 sample size, an offset and a light-grey ARGB colour) plus two
 * mutable static flags, isFFT and imageValue.
 */
package net.zalrofen.solink.app.ui.view;

import android.graphics.Color;

public class AppConstant {
    public static final int SAMPLE_SIZE = 256;

    public static final int LAGER_OFFSET = 10;

    public static final int RED = 255;
    public static final int GREEN = 255;
    public static final int BLUE = 255;
    public static final int ALPHA = 255;
    public static final int COLOR = Color.argb(ALPHA, 200, 200, 200);

    public static  boolean isFFT = true;

    public static boolean imageValue = true;

}
