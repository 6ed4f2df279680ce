/*
 * Checks that SharePlugin shares text and images by starting a chooser around an ACTION_SEND
 * intent, with images going through MediaStore. It also checks that a missing file or a failed
 * MediaStore write starts nothing.
 */
package com.pw.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** A real PNG file in the app's cache. */
    public static String png(Activity activity) throws Exception {
        // A 4x4 bitmap compressed to PNG in the cache directory, so the file is a valid image.
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }

    /** The send intent in the chooser that was started, once the chooser's title is checked. */
    private Intent shared(String title) {
        // The next started activity is the chooser, and its EXTRA_INTENT holds the actual send
        // intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesText() {
        SharePlugin.init(activity);
        SharePlugin.ShareText("title", "hello");
        Intent send = shared("title");
        assertEquals("text/plain", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesImageThroughMediaStore() throws Exception {
        SharePlugin.init(activity);
        SharePlugin.ShareImage(png(activity), "look");
        Intent send = shared("look");
        assertEquals("image/*", send.getType());
        // The stream is a MediaStore content URI, not the file path.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));

        // A path with no file behind it must start nothing.
        SharePlugin.ShareImage("/no/such.png", "none");
        // Opening an output stream on that MediaStore URI now throws, so writing the third image
        // fails.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(android.net.Uri.parse("content://media/external/images/media/2"), () -> { throw new IllegalStateException(); });
        SharePlugin.ShareImage(png(activity), "full");
        // Null means neither of the two failing shares started a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
