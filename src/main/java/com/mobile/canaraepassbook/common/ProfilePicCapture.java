/*
 * Lets the user pick a gallery image or take a photo, crop it with a fixed aspect ratio, and save
 * it as a 512×512 JPEG named myProfile.jpg in the app's private files directory. onCreate wires
 * the rotate and crop buttons, then launches a chooser that combines gallery picking with every
 * camera app; onActivityResult resolves the chosen image URI and loads it into the crop view.
 * Pressing crop starts an asynchronous crop that ends in onGetCroppedImageComplete, which saves
 * the bitmap and finishes with RESULT_OK and an "output" extra of "Success". Crop listeners are
 * attached in onStart and removed in onStop, so callbacks arrive only while the activity is
 * started.
 */
package com.mobile.canaraepassbook.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.mobile.canaraepassbook.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfilePicCapture extends Activity implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnGetCroppedImageCompleteListener {
    public CropImageView cropView;
    /**
     * Holds the latest successful crop result.
     */
    public Bitmap croppedBitmap;
    /**
     * Kept across recreation through the instance state bundle under ASPECT_RATIO_X and
     * ASPECT_RATIO_Y.
     */
    public int aspectRatioX = 20;
    public int aspectRatioY = 20;


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri,
                  Exception error) {

    }

    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap,
                  Exception error) {
        // When the crop reports an error, nothing happens and the activity stays open.
        if (error == null)
            try {

                croppedBitmap = bitmap;
                // A failed save finishes without the success result.
                try {
                    saveScaledBitmap(bitmap, "myProfile.jpg");
                } catch (Exception e) {
                    // The result is never set on this path, so the caller receives the default
                    // RESULT_CANCELED.
                    finish();
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("output", "Success");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } catch (Exception e) {

            }
    }

    /**
     * Scales to 512×512 whatever the source shape, without bilinear filtering, and deletes any
     * existing file first so the new picture replaces the old one. Any write failure is rethrown
     * as IllegalStateException for the caller to handle.
     */
    public final void saveScaledBitmap(Bitmap bitmapObj, String imageName) {
        int scaledWidth = 512;
        int scaledHeight = 512;
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapObj, scaledWidth,
                scaledHeight, false);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
        File file = new File(getFilesDir(), imageName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress reports a failed write, such as a full storage, only by returning false.
            boolean written = newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!written) throw new IOException("The picture was not written.");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives a fixed file name in the external cache, so each capture overwrites the previous one;
     * returns null when getExternalCacheDir has no directory to offer.
     */
    public final Uri getCaptureUri() {
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            return Uri.fromFile(new File(externalCacheDir.getPath(),
                    "pickImageResult.jpeg"));
        }
        return null;
    }


    /**
     * Builds one explicit capture intent per camera activity, each writing to the capture URI when
     * one exists. The chooser uses gallery ACTION_PICK as its main intent and adds the camera
     * intents as extra choices.
     */
    public Intent createImageChooserIntent() {
        Uri outputFileUri = getCaptureUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> cameraApps = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : cameraApps) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    public Uri getPickedImageUri(Intent data) {
        boolean isCamera;
        // A result without an intent, or with the IMAGE_CAPTURE action, is treated as coming from
        // the camera and read from the capture URI.
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            isCamera = true;
        }
        return isCamera ? getCaptureUri() : data.getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result loads an image, and cancelling the
        // chooser closes this screen.
        if (resultCode == RESULT_OK) {
            Uri imageUri = null;
            imageUri = getPickedImageUri(data);
            CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);
            cropImageView.setImageUriAsync(imageUri);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile_piccapture);

        try {
            cropView = (CropImageView) findViewById(R.id.CropImageView);

            cropView.setFixedAspectRatio(true);
            findViewById(R.id.Button_rotate).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cropView.rotateImage(90);

                        }
                    });
            findViewById(R.id.Button_crop).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cropView.getCroppedImageAsync();

                        }
                    });
            Intent chooserIntent = createImageChooserIntent();
            // Launched from onCreate, so the chooser opens again every time the activity is
            // created.
            startActivityForResult(chooserIntent, 200);

        } catch (Exception e) {

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key.
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("ASPECT_RATIO_X", aspectRatioX);
        savedInstanceState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are registered here rather than in onCreate so they can be paired with their
        // removal in onStop.
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnGetCroppedImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        cropView.setOnSetImageUriCompleteListener(null);
        cropView.setOnGetCroppedImageCompleteListener(null);
    }

}
