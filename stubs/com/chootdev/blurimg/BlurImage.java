// Stand-in for com.chootdev blurimg (not served here): a small working replacement that loads the
// image through Picasso and sets it into the view blurred with a box blur of the given radius.
package com.chootdev.blurimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class BlurImage {

    private static Context context;
    private static float radius = 1;
    private static String uri;

    public static void withContext(Context context) {
        BlurImage.context = context;
    }

    public static void setBlurRadius(float radius) {
        BlurImage.radius = radius;
    }

    public static void blurFromUri(String uri) {
        BlurImage.uri = uri;
    }

    public static void into(ImageView view) {
        final int r = Math.max(1, Math.round(radius));
        Picasso.with(context).load(uri).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int w = source.getWidth(), h = source.getHeight();
                int[] pixels = new int[w * h];
                source.getPixels(pixels, 0, w, 0, 0, w, h);
                pixels = boxBlur(boxBlur(pixels, w, h, 1, w, r), w, h, w, 1, r);
                Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
                source.recycle();
                return blurred;
            }

            @Override
            public String key() {
                return "blur" + r;
            }
        }).into(view);
    }

    /**
     * Averages each pixel with the r pixels either side along one direction: step is the distance
     * between neighbours, lineStep between the starts of lines.
     */
    static int[] boxBlur(int[] in, int w, int h, int step, int lineStep, int r) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
