/*
 * Static helpers that open the system share chooser for text or for an image. They use a context
 * stored by init, which must run first because both share methods read m_context. An image is
 * first copied into the device's media store and then shared by the content URI that the store
 * returns.
 */
package com.pw.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;

public class SharePlugin {
    static Context m_context;

    public static void init(Context context){
        Log.i("pw","invoke shader plugin init!");
        m_context = context;
    }

    public static void ShareText(String title,String text){
        Log.i("pw","share text:"+text);
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT,text);
        textIntent.setType("text/plain");
        // createChooser makes the system always show an app picker, with title as its heading,
        // instead of using a default handler.
        m_context.startActivity(Intent.createChooser(textIntent,title));
    }
    
    public static void ShareImage(String imagePath,String title){
        Log.i("pw","share image:"+imagePath+"=>"+title);

        String img_uri = insertImageToSystem(m_context,imagePath,title);
        // A null or empty URI means the image could not be inserted, so nothing is shared.
        if (TextUtils.isEmpty(img_uri)) return;
        
        Intent shareImageIntent = new Intent();
        shareImageIntent.setAction(Intent.ACTION_SEND);
        shareImageIntent.putExtra(Intent.EXTRA_TEXT,title);
        shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(img_uri));
        shareImageIntent.setType("image/*");
        m_context.startActivity(Intent.createChooser(shareImageIntent,title));
    }

    private static String insertImageToSystem(Context context,String imagePath,String desc){
        String img_uri = "";
        try{
            // insertImage copies the file at imagePath into the media store under the fixed name
            // guard_share_pic, with desc as its description, and returns the new item's URI as a
            // string.
            img_uri = MediaStore.Images.Media.insertImage(context.getContentResolver()
                ,imagePath
                ,"guard_share_pic"
                ,desc);
       }catch (FileNotFoundException e){
            // A missing file leaves an empty string, which ShareImage treats as a failure.
            e.printStackTrace();
            img_uri = "";
        }

        return img_uri;
    }

}
