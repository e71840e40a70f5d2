// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.x), which no registry here serves.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the loaded image; the crop window is the whole image, or with a fixed aspect ratio (1:1) the
 * largest centred part of it. Results reach the listeners through the main looper.
 */
public class CropImageView extends FrameLayout {
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnGetCroppedImageCompleteListener onGetCroppedImageCompleteListener;

    public CropImageView(Context context) { this(context, null); }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) { onSetImageUriCompleteListener = listener; }
    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) { onGetCroppedImageCompleteListener = listener; }
    public void setFixedAspectRatio(boolean fixed) { fixedAspectRatio = fixed; }

    /**
     * The stream is opened and decoded on the calling thread before this returns, so only the
     * listener call is deferred; the library does this loading in a background task.
     */
    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap loaded = BitmapFactory.decodeStream(in);
            if (loaded == null) throw new IOException("No image at " + uri);
            show(loaded);
        } catch (Exception e) {
            error = e;
        }
        final Exception result = error;
        handler.post(() -> {
            if (onSetImageUriCompleteListener != null) onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, result);
        });
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * The crop is likewise made synchronously before anything is posted, where the library crops
     * in a background task from the window the user adjusted.
     */
    public void getCroppedImageAsync() {
        final Bitmap cropped = bitmap == null ? null : getCroppedImage();
        final Exception error = bitmap == null ? new IllegalStateException("No image to crop") : null;
        handler.post(() -> {
            if (onGetCroppedImageCompleteListener != null) onGetCroppedImageCompleteListener.onGetCroppedImageComplete(this, cropped, error);
        });
    }

    private Bitmap getCroppedImage() {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (fixedAspectRatio) {
            if (width * aspectRatioY > height * aspectRatioX) width = height * aspectRatioX / aspectRatioY;
            else height = width * aspectRatioY / aspectRatioX;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    private void show(Bitmap image) {
        bitmap = image;
        imageView.setImageBitmap(image);
    }
}
