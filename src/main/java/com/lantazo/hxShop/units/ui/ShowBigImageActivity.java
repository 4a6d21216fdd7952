/*
 * Shows one image full screen from the intent's "url" extra and closes when the image is tapped.
 * With the "isLocal" extra true, Glide loads the url as given; otherwise it prefixes
 * Constants.IMG_URL and also wires the save text. Tapping save loads the same address again as a
 * Bitmap and passes it to saveImage. saveImage writes a JPEG into a directory built from the
 * public Pictures path, then galleryAddPic broadcasts a media-scan intent for the new file.
 */
package com.lantazo.hxShop.units.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.Constants;

import java.io.File;
import java.io.FileOutputStream;

public class ShowBigImageActivity extends AppCompatActivity {

    private ImageView show_big_img;
    private TextView tv_save_big_image;
    private Bitmap mResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        show_big_img=findViewById(R.id.show_big_img);
        tv_save_big_image=findViewById(R.id.tv_save_big_image);
        final String url=getIntent().getStringExtra("url");
        // The flag defaults to false when the extra is missing, so the remote branch is the
        // default.
        boolean isLocal=getIntent().getBooleanExtra("isLocal",false);
        if(isLocal)
            Glide.with(this).load(url+"").into(show_big_img);
        else {
            Glide.with(this).load(Constants.IMG_URL+url).into(show_big_img);
            // The save listener is only attached for remote images, so in local mode tapping the
            // save text does nothing.
            tv_save_big_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image is fetched again with asBitmap because saveImage needs a Bitmap,
                    // not what the ImageView holds. The save runs later, when Glide delivers the
                    // resource.
                    Glide.with(ShowBigImageActivity.this)
                            .asBitmap()
                            .load(Constants.IMG_URL+url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    saveImage(resource);
                                }
                            });
                }
            });
        }

        show_big_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Each save gets a millisecond timestamp name, such as JPEG_down1234567890123.jpg, so earlier
     * saved images are not overwritten.
     */
    private void saveImage(Bitmap bmp) {
        String fileName = "JPEG_down" + System.currentTimeMillis() + ".jpg";
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "test");
        boolean isCreateSuccess = false;

        // If the directory is missing and mkdirs fails, nothing is written and no toast appears.
        if (!appDir.exists()) {
            isCreateSuccess = appDir.mkdirs();
        } else {
            isCreateSuccess = true;
        }
        if (isCreateSuccess) {
            File file = new File(appDir, fileName);
            String fileAbsolutePath = file.getAbsolutePath(); //获得绝对路径
            try {

                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality that Bitmap.compress accepts.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            galleryAddPic(fileAbsolutePath);
            Toast.makeText(this, "IMAGE SAVED", Toast.LENGTH_LONG).show();
        }
    }

    private void galleryAddPic(String mCurrentPhotoPath) {

        // The media-scanner broadcast with the file's Uri lets gallery apps list the saved
        // picture.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }

}
