/*
 * Robolectric tests drive the Video AI face screens on a dense landscape tablet configuration and
 * check the faces held for camera "20001" through VcaEndpoints. Each test taps from the Video AI
 * screen to face recognition and then to the add-face screen, and passes each step only if the
 * view it needs became shown. Screens that this driver starts for a result do not report back by
 * themselves. Each test therefore hands the finishing screen's result code and intent to the
 * add-face screen with receiveResult before it checks the name button or names the face. The
 * helpers photo and pick write a square PNG to the cache and feed it in as the picker's result.
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VcaTestSupport;
import com.bradetro.pad.vca.VcaAddFaceActivity;
import com.bradetro.pad.vca.VcaSelectFaceActivity;
import com.bradetro.pad.vca.VcaTakePhotoActivity;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowPhoneCamera;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.VcaEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Adding a face to Video AI's saved faces on a tablet, on a dense screen (the crop box is 1680 px high). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land-xxxhdpi", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowPhoneCamera.class})
public class FaceJobsTest {

    /**
     * From the face recognition settings: a photo picked from the device's images, cropped and
     * sent with newFace (a photo too small for the crop is refused first), named with
     * editFaceName; the saved faces then list it.
     */
    @Test
    public void addFace() throws Exception {
        AppDriver app = new AppDriver("faces-tablet-add");
        Activity vca = VcaTestSupport.openVideoAi(app, "Living Room");
        // Wrapping AppDriver.web() gives the test the face list that uploads and renames change,
        // so it can read the result at its source.
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        // awaitShown reports whether the entry appeared; asserting it stops the test before a tap
        // on a view that is not shown yet.
        assertTrue(VcaTestSupport.awaitShown(vca, R.id.enter_face_recognition));
        VcaTestSupport.tap(vca, R.id.enter_face_recognition);
        Activity face = app.follow(vca);
        assertTrue(VcaTestSupport.awaitShown(face, R.id.enter_new_face));
        VcaTestSupport.tap(face, R.id.enter_new_face);
        Activity add = app.follow(face);
        assertTrue(add instanceof VcaAddFaceActivity);

        // 400 px is below the 1680 px crop box this screen density gives, so the upload is refused
        // with the too-small message instead of being sent.
        Activity select = pick(app, add, photo(add, 400));
        VcaTestSupport.tap(select, R.id.layout_upload_btn);
        TextView tooSmall = (TextView) CamsTestSupport.inDialog(R.id.info);
        assertEquals(add.getString(R.string.faces_too_small), tooSmall.getText().toString());
        // btn_send closes the refusal, and select-another then returns from the refused crop
        // screen.
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_send));
        VcaTestSupport.tap(select, R.id.layout_select_another_btn);
        app.close(select);

        // 2000 px is larger than the 1680 px crop box, so this photo passes the size check and is
        // uploaded.
        select = pick(app, add, photo(add, 2000));
        app.picture(select);
        VcaTestSupport.tap(select, R.id.layout_upload_btn);
        // The upload finishes the crop screen only after its reply arrives; at most 10 settle
        // rounds are allowed, and the next assert reports a timeout.
        for (int i = 0; i < 10 && !select.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(select.isFinishing());
        // Three faces are expected once this upload lands; the name set below is read from index
        // 2, the third.
        assertEquals(3, web.faces("20001").size());
        // The crop screen's result goes to the add-face screen by hand, which is what lets that
        // screen name the new face.
        shadowOf(add).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        app.close(select);

        VcaTestSupport.tap(add, R.id.layout_name_of_face);
        ((EditText) CamsTestSupport.inDialog(R.id.name)).setText("Aunt");
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_send));
        // editFaceName is expected to rename the face just added, the third in the list at index
        // 2.
        assertEquals("Aunt", web.faces("20001").get(2).get("name").getAsString());
        app.picture(add);
        VcaTestSupport.tap(add, R.id.layout_done_btn);
        app.close(add);

        VcaTestSupport.tap(face, R.id.layout_enter_saved_face);
        Activity saved = app.follow(face);
        RecyclerView photos = saved.findViewById(R.id.recycler_photos);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Child 2 is the third row of the laid-out list, matching index 2 in the face data.
        assertEquals("Aunt", ((TextView) photos.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }

    /**
     * From the add-face screen: the front camera's preview in the round frame, the shutter, the
     * picture sent with newFace; the add-face screen gets the new face to name.
     */
    @Test
    public void takeFacePhoto() throws Exception {
        AppDriver app = new AppDriver("faces-tablet-take");
        Activity vca = VcaTestSupport.openVideoAi(app, "Living Room");
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        // Counting first lets the test check a single new face without depending on how many faces
        // the data starts with.
        int before = web.faces("20001").size();
        assertTrue(VcaTestSupport.awaitShown(vca, R.id.enter_face_recognition));
        VcaTestSupport.tap(vca, R.id.enter_face_recognition);
        Activity face = app.follow(vca);
        assertTrue(VcaTestSupport.awaitShown(face, R.id.enter_new_face));
        VcaTestSupport.tap(face, R.id.enter_new_face);
        Activity add = app.follow(face);
        // Naming stays disabled until a face has been added; the check at the end shows that it
        // becomes enabled after the result.
        assertFalse(add.findViewById(R.id.layout_name_of_face).isEnabled());

        VcaTestSupport.tap(add, R.id.take_photo);
        Activity take = app.follow(add);
        assertTrue(take instanceof VcaTakePhotoActivity);
        // The shutter's picture comes from ShadowPhoneCamera, listed in the class's shadows.
        VcaTestSupport.tap(take, R.id.layout_capture);
        for (int i = 0; i < 10 && !take.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(take.isFinishing());
        assertEquals(before + 1, web.faces("20001").size());
        assertEquals(add.getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Success), ShadowToast.getTextOfLatestToast());
        shadowOf(add).receiveResult(take.getIntent(), shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        app.close(take);
        assertTrue(add.findViewById(R.id.layout_name_of_face).isEnabled());
        app.picture(add);
    }

    /** The crop screen over a photo that does not load: upload leaves the screen up. */
    @Test
    public void uploadPhotoNotLoaded() throws Exception {
        AppDriver app = new AppDriver("faces-tablet-unloaded");
        Activity main = CamsTestSupport.mainScreen(app);
        // The path points to a file that is never written, so the crop screen has no image to
        // upload.
        Activity select = app.start(new Intent(main, VcaSelectFaceActivity.class)
                .putExtra("imgPath_new", new File(main.getCacheDir(), "missing.png").getPath()));
        AppDriver.settle();
        VcaTestSupport.tap(select, R.id.layout_upload_btn);
        assertFalse(select.isFinishing());
        assertTrue(select.findViewById(R.id.layout_upload_btn).isShown());
    }

    /** A square photo of the size given, in the app's cache, as the device's images would hold one. */
    private static Uri photo(Activity app, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 160, 120));
        // The size is part of the file name, so the 400 px photo and the 2000 px photo do not
        // overwrite each other.
        File f = new File(app.getCacheDir(), "face-" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Chooses a photo as the device's picker hands one back, then opens the crop screen the add-face screen starts. */
    private static Activity pick(AppDriver app, Activity add, Uri photo) throws Exception {
        VcaTestSupport.tap(add, R.id.layout_select_btn);
        // The picker is never run: its recorded intent is answered with RESULT_OK and the photo's
        // file Uri as data.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        AppDriver.settle();
        // Handling the picker result makes the add-face screen ask for the crop screen, which this
        // driver then starts by hand.
        Activity select = app.start(shadowOf(add).getNextStartedActivityForResult().intent);
        ImageView image = select.findViewById(R.id.image_view);
        // The photo loads after a delay, so up to 10 rounds wait for the drawable, and one more
        // round follows once it is there.
        for (int i = 0; i < 10 && image.getDrawable() == null; i++)
            AppDriver.settle();
        AppDriver.settle();
        return select;
    }
}
