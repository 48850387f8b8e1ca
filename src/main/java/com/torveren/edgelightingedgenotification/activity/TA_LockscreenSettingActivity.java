/*
 * Lets the user choose the lock-screen image. onCreate shows the stored image and wires the back
 * and choose buttons. The gallery result returns through onActivityResult, which decodes the
 * picked image, re-encodes it as JPEG, stores it and redraws the preview through showLockImage,
 * which reads the key back with TA_LockscreenService's helpers.
 */
package com.torveren.edgelightingedgenotification.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.lockscreen.TA_LockscreenService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks the lock-screen image from the gallery and stores it as the Base64 string under "bmp",
 * which TA_LockscreenService decodes onto its lock view.
 */
public class TA_LockscreenSettingActivity extends Activity {
    /**
     * onActivityResult checks this request code, so results of any other request are ignored.
     */
    private static final int PICK_IMAGE = 1;
    ImageView lock_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_lockscreen_setting);
        lock_img = (ImageView) findViewById(R.id.lock_img);
        showLockImage();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    /**
     * With no "bmp" preference the layout's own image stays, as on the lock screen.
     */
    private void showLockImage() {
        String str_bitmap = TA_LockscreenService.getDefaults("bmp", this);
        if (str_bitmap != null) {
            lock_img.setImageBitmap(TA_LockscreenService.decodeBase64(str_bitmap));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without storing anything when the picker was cancelled, the result belongs to
        // another request, or no intent came back.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream yields null when the content is not a decodable image; the stored image
            // then stays as it was.
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encoding as JPEG at quality 90 drops any transparency, since JPEG has no alpha
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("bmp", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
                    .apply();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so this read already sees the new string.
            showLockImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The start screen finished itself when it opened this one.
        Intent i = new Intent(this, TA_StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
