package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales the image to the screen width of the given context, keeping its aspect ratio, for the
 * full-width header.
 */
public class ContextTransformation implements Transformation {

    private final int targetWidth;

    public ContextTransformation(Context context) {
        targetWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (targetWidth <= 0 || source.getWidth() == targetWidth) {
            return source;
        }
        int targetHeight = Math.max(1, Math.round((float) source.getHeight() * targetWidth / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "width-" + targetWidth;
    }
}
