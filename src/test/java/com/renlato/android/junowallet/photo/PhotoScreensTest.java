/*
 * Robolectric tests of three photo-related screens and helpers, run as a signed-in user from
 * SignedInTestBase. The first checks that SimpleWeb shows the title extra and loads the url extra.
 * The second writes images into DCIM/Camera and walks PhotoDir, then Gallery, then a confirmation
 * dialog, ending with a saved user photo. The third posts a PNG through
 * PhotoUploader.postMultipart and checks the reply's body and headers.
 */
package com.renlato.android.junowallet.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest extends SignedInTestBase {

    @Test
    public void simpleWebShowsTheUrlItIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWeb.class)
                .putExtra("url", "http://localhost/ch_pswd_phone.php?email=a%40b.c").putExtra("title", "Change password");
        SimpleWeb web = Robolectric.buildActivity(SimpleWeb.class, intent).setup().get();
        assertEquals("Change password", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The WebView gets the url extra exactly as sent, with %40 still encoded.
        assertEquals("http://localhost/ch_pswd_phone.php?email=a%40b.c",
                shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
    }

    @Test
    public void aPhotoPickedFromAFolderBecomesTheUsersPhoto() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so an existing directory is
        // accepted too.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        for (String name : new String[] {"a.jpg", "b.png"}) {
            FileOutputStream out = new FileOutputStream(new File(camera, name));
            // Both files get PNG bytes, including a.jpg, so the folder holds two decodable images.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // An empty text file that is left out of the photo count below.
        new FileOutputStream(new File(camera, "notes.txt")).close();
        // The user id names the saved photo file, myphoto.77.
        AppPreferences.setUserIdStr("77");

        PhotoDir dir = Robolectric.buildActivity(PhotoDir.class).setup().get();
        ListView list = (ListView) dir.findViewById(R.id.photo_dir_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // One row for the camera folder, labelled with its string plus the image count, (2), which
        // skips notes.txt.
        assertEquals(dir.getString(R.string.camera_photos) + " (2)", row.getText().toString());

        list.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult sent = shadowOf(dir).getNextStartedActivityForResult();
        assertEquals(5007, sent.requestCode);
        // The folder is passed relative to external storage, starting with a slash.
        assertEquals("/DCIM/Camera", sent.intent.getStringExtra("dirName"));

        ActivityController<Gallery> controller = Robolectric.buildActivity(Gallery.class, sent.intent).setup();
        Gallery gallery = controller.get();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the first thumbnail opens a confirmation dialog rather than returning at once.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive button run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 5009 is the result code Gallery sets after saving the chosen image.
        assertEquals(5009, shadowOf(gallery).getResultCode());
        assertTrue(new File("/data/data/com.renlato.android.junowallet/myphoto/myphoto.77").exists());
    }

    @Test
    public void anUploadedPhotosReplyKeepsItsHeaders() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Hashtable<String, String> params = new Hashtable<String, String>();
        // The upload names its user with the account's id in the UserID field.
        params.put("UserID", account.userId);
        PhotoUploader.UploadResponse reply = PhotoUploader.postMultipart(ServerConfig.getPhotoUploadUrl(),
                params, new ArrayList<File>(Collections.singletonList(photo)));
        // The body is kept as a string and is used as the failure message too.
        assertTrue(reply.body, reply.body.startsWith("Success: "));
        // Header keys are matched with this exact case, Content-type.
        assertTrue(reply.headers.toString(), reply.headers.containsKey("Content-type"));
    }
}
