/*
 * Shows the image named by the img_path extra in a cropper locked to a square, lets the user
 * rotate it by quarter turns or reset it, and on confirm hands the cropped bitmap to
 * ImageCrop.saveMyBitmap before returning RESULT_OK. Cancel finishes without setting a result, so
 * the caller receives RESULT_CANCELED.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.edmodo.cropper.CropImageView;

/**
 * Android 图片裁剪
 */
public class ImageCropActivity extends Activity {

    private CropImageView cropImageView;
    /**
     * Keeps the decoded original so reset can undo every rotation.
     */
    private Bitmap orgBitmap;
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setAspectRatio(1, 1);
        // With the 1:1 ratio fixed, every crop the user draws is square.
        cropImageView.setFixedAspectRatio(true);

        imagePath = getIntent().getStringExtra("img_path");

        // decodeFile returns null when the file cannot be read or decoded.
        orgBitmap = BitmapFactory.decodeFile(imagePath);
        cropImageView.setImageBitmap(orgBitmap);
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropActivity.this.finish();
            }
        });

        findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                // The bitmap is saved before finish, so it is handed over before AppActivity
                // passes the result on to ImageCrop.
                ImageCrop.getInstance().saveMyBitmap(bitmap);
                ImageCropActivity.this.setResult(Activity.RESULT_OK);
                ImageCropActivity.this.finish();
            }
        });
        findViewById(R.id.iv_left_turn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates by a quarter turn; -90 here and 90 below turn the image in opposite
                // directions.
                cropImageView.rotateImage(-90);
            }
        });
        findViewById(R.id.iv_right_turn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(90);
            }
        });
        findViewById(R.id.iv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setImageBitmap(orgBitmap);
            }
        });
    }
 
}
