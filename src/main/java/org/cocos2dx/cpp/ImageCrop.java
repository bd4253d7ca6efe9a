/*
 * Runs the photo-crop flow through one process-wide instance. pickImage starts the system picker.
 * The host activity passes its result to onActivityResult, which copies the picked image into the
 * cache folder and starts ImageCropActivity with that file's path. saveMyBitmap writes a finished
 * crop as a PNG into the files folder. init must be called with the host activity and a context
 * before any of these, since the static pickImage and the instance methods all use the fields it
 * sets.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo, opens it in ImageCropActivity and keeps the square crop.
 */
public class ImageCrop {

    private static final String TAG = "ImageCrop";
    /**
     * The two request codes let the host tell the picker's result from the crop screen's; only
     * REQUEST_PICK_IMAGE is acted on here.
     */
    public static final int REQUEST_PICK_IMAGE = 10001;
    public static final int REQUEST_CROP_IMAGE = 10002;
    /** The file in the app's files folder that holds the last crop. */
    public static final String CROP_FILE_NAME = "crop_image.png";
    /**
     * A fixed name, so each pick overwrites the previous copy.
     */
    private static final String PICKED_FILE_NAME = "picked_image";

    private static final ImageCrop sInstance = new ImageCrop();

    private Activity mActivity;
    private Context mContext;

    public static ImageCrop getInstance() {
        return sInstance;
    }

    public void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /** Called by the game's native code: opens the system's image picker. */
    public static void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        sInstance.mActivity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** A picked image is copied into the cache folder and opened in ImageCropActivity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, cancelled picks and results without a Uri are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // The content Uri is copied into a plain file because the crop screen receives a file
        // path, not a Uri.
        File picked = new File(mContext.getCacheDir(), PICKED_FILE_NAME);
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the picked image", e);
            // When the copy fails the crop screen is not opened.
            return;
        }
        Intent intent = new Intent(mActivity, ImageCropActivity.class);
        intent.putExtra("img_path", picked.getAbsolutePath());
        mActivity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /** Writes the crop as a PNG, replacing the last one. */
    public void saveMyBitmap(Bitmap bitmap) {
        // Always the same file, so each save replaces the last crop.
        File file = new File(mContext.getFilesDir(), CROP_FILE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot save the crop", e);
        }
    }
}
