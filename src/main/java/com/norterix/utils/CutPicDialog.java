/*
 * A dialog that crops an image file. When shown, it decodes the file downsampled toward the screen
 * size, reads its EXIF rotation and, 50 ms later, hands both to the CirclView. The confirm button
 * passes the view's clipped image to CropCallback, and both buttons then free the view's bitmap
 * and cancel the dialog. calculateInSampleSize and readExifRotation are the static helpers behind
 * that load.
 */
package com.norterix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.norterix.EWidget.CirclView;
import com.norterix.app.R;

import java.io.IOException;

class CutPicDialog extends Dialog implements View.OnClickListener {
    String imagePath;
    CutDialogFactory.CropCallback callback;
    boolean confirmed = false;
    CirclView cropView;
    Context context;

    /**
     * The dialog style is always CutDialogStyle. The context is kept for the toast shown when
     * decoding fails.
     */
    public CutPicDialog(Context context, int theme, String imagePath, CutDialogFactory.CropCallback callback) {
        super(context, R.style.CutDialogStyle);
        this.imagePath = imagePath;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cutpic);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // cropView is assigned only here, so onClick relies on the dialog having been
                // shown first.
                cropView = (CirclView) findViewById(R.id.circl);
                Point point = new Point();
                CutPicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
                int vWidth = point.x; //可根据实际情况设定该值
                int vHeight = point.y;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight. If the file cannot be decoded
                // they are -1, which leaves the sample size at 1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options); //调用此方法后options已经获得了图片的宽高
                options.inSampleSize = calculateInSampleSize(options, vWidth, vHeight); //进行调用该方法获得inSampleSize
                options.inJustDecodeBounds = false; //仍然要重置inJustDecodeBounds为false
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
                        options); //将图片的长和宽缩小为原来的1/inSampleSize
                final int rotation = readExifRotation(imagePath);

                //延迟50ms后再设置裁剪View的图片
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // decodeFile returns null for a missing or unreadable file, so the dialog
                        // reports the failure and cancels instead of passing null to the view.
                        if (bitmap == null) {
                            SafeToast.makeText(context, "图片已损坏！", Toast.LENGTH_SHORT).show2();
                            cancel();
                        } else {
                            cropView.setBitmap(bitmap, rotation);
                        }
                    }
                }, 50);
            }
        });

        findViewById(R.id.cut_pic_confirm).setOnClickListener(this);
        findViewById(R.id.cut_pic_cancel).setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * halfHeight and halfWidth hold rounded source-to-target ratios, and the larger one wins. For
     * example, 4000x3000 against 1080x1920 gives round(3.70)=4 and round(1.56)=2, so the result is
     * 4. Because of rounding, a ratio of 1.4 yields 1 and the image stays larger than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        final int srcHeight = options.outHeight;
        final int srcWidth = options.outWidth;
        int inSampleSize = 1;

        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            final int halfHeight = Math.round((float) srcHeight / (float) reqHeight);
            final int halfWidth = Math.round((float) srcWidth / (float) reqWidth);
            inSampleSize = halfHeight >= halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }


    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored or missing tags, and
     * files that cannot be opened, all give 0.
     */
    public static int readExifRotation(String filePath) {

        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filePath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    degree = 0;
                    break;
            }
        }

        return degree;
    }

    @Override
    public void onClick(View v) {
        // getClipImage must run before clearBitmap, because clearing releases the bitmap being
        // cut. confirmed is set just before the check, so only a null callback skips delivery.
        if (v.getId() == R.id.cut_pic_confirm) {
            confirmed = true;
            if (callback != null && confirmed) {
                callback.onCropped(cropView.getClipImage());
            }
            cropView.clearBitmap();//清除裁剪Bitmap的数据占用
            cancel();
        } else {
            cropView.clearBitmap();//清除裁剪Bitmap的数据占用
            cancel();
        }
    }
}
