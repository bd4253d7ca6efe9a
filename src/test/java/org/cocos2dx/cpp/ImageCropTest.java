/*
 * Robolectric tests of the image crop flow, both starting by launching AppActivity. The first
 * drives ImageCrop from pickImage through the picker's result to the start of ImageCropActivity
 * with a copied file. The second builds ImageCropActivity directly on a test image and checks that
 * cancel leaves no crop file while ok leaves a square PNG where ImageCrop saves it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppActivity.class)
public class ImageCropTest {

    /**
     * The same folder and name that saveMyBitmap writes to, so the test reads back exactly what
     * was saved.
     */
    private final File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), ImageCrop.CROP_FILE_NAME);

    private File writeImage() throws IOException {
        // A 200 by 100 image is not square, so a square result shows the crop changed its shape.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A temp file outside the app's folders, which reaches ImageCrop only through a file Uri
        // and the content resolver.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActivityController<ImageCropActivity> cropScreen(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("img_path", image.getAbsolutePath());
        return Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
    }

    @Test
    public void pickedImageOpensInTheCropScreen() throws IOException {
        AppActivity activity = AppActivityTest.launch().get();
        // The static call uses the activity set up by the launch above.
        ImageCrop.pickImage();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File image = writeImage();
        // Feeding the picker's result back makes AppActivity hand it on, so ImageCrop copies the
        // image and starts the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult cropStart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        // The copy in the cache folder must be as long as the original image, byte for byte in
        // size.
        byte[] copied = Files.readAllBytes(new File(cropStart.intent.getStringExtra("img_path")).toPath());
        assertEquals(image.length(), copied.length);
    }

    @Test
    public void okSavesASquareCropAndCancelSavesNothing() throws IOException {
        // Removes a crop left by an earlier test so the exists check below means something.
        crop.delete();
        AppActivityTest.launch();
        ImageCropActivity cancelled = cropScreen(writeImage()).get();
        // Cancel finishes the screen with RESULT_CANCELED and must not write the crop file.
        cancelled.findViewById(R.id.iv_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(crop.exists());

        ImageCropActivity confirmed = cropScreen(writeImage()).get();
        // A turn before ok checks that saving still works after the image is rotated.
        confirmed.findViewById(R.id.iv_right_turn).performClick();
        confirmed.findViewById(R.id.iv_ok).performClick();
        assertTrue(confirmed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        // The saved file must decode as an image that is non-empty and as wide as it is high.
        Bitmap saved = BitmapFactory.decodeFile(crop.getPath());
        assertNotNull(saved);
        assertTrue(saved.getWidth() > 0);
        assertEquals(saved.getWidth(), saved.getHeight());
    }
}
