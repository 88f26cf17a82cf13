/*
 * Static helpers used across the app: a compact local timestamp, a 6 dp size in pixels, and
 * downscaling and recompressing a photo into a JPEG file. The others enlarge a view's touch area
 * through a TouchAreaRunnable posted to its parent, set margins, and check phone numbers.
 */
package com.weldanix.app.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.weldanix.app.App;
import com.weldanix.app.config.AppConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public final class AppUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};

    /**
     * 获取时间戳
     *
     * @return String yyyyMMddHHmmss
     */
    public static String getTimestamp() {
        // A new formatter each call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // digits follow the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    public static int getSixDp() {
        // Converts 6 dp to pixels, rounded to nearest: at density 2.75, 6 × 2.75 + 0.5 = 17.0,
        // giving 17.
        return (int) (6f * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Description 压缩图片
     *
     * @param imagePath 源图片路径
     * @param savePath  目标图片路径
     */
    public static void compressImage(String imagePath, String savePath) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options; bm is null here, and the
            // pixels are decoded below.
            options.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int beWidth = 0, beHeight = 0;

            // Chooses the sample factor: a landscape image wider than 600 px uses width/600, else
            // one taller than 1000 px uses height/1000, else 1. E.g. 4000×3000 gives (int) 6.67 =
            // 6, decoding about 666×500.
            if (w > h && w > 600f) {
                beWidth = (int) (options.outWidth / 600f);
            } else if (h > 1000f) {
                beHeight = (int) (options.outHeight / 1000f);
            } else {
                beWidth = beHeight = 1;
            }
            options.inSampleSize = Math.max(beWidth, beHeight) > 0 ? Math.max(beWidth, beHeight) : 1;
            // The second decode, with inSampleSize applied and inJustDecodeBounds cleared, yields
            // the reduced bitmap.
            bm = BitmapFactory.decodeFile(imagePath, options);

            if (ImageUtils.instance == null) {
                ImageUtils.instance = new ImageUtils();
            }
            // 读取图片 旋转角度
            bm = ImageUtils.rotateBitmap(ImageUtils.readPictureDegree(imagePath), bm);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            // Encodes at full quality, then re-encodes while the result exceeds 800 KB, lowering
            // quality by 10 each loop.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            while ((baos.toByteArray().length / 1024) > 800) {
                baos.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            try {
                // Write failures are only printed; the caller gets no signal of them.
                BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(savePath));
                try {
                    fos.write(baos.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * expandTouchArea
     *
     * @param view      位于 触摸区 的 View
     * @param touchTop  触摸区的 上部 扩展
     * @param touchDown 触摸区的 下部 扩展
     * @param left      触摸区的 左边扩展
     * @param right     触摸区的 右边扩展
     */
    public static void expandTouchArea(final View view, final int touchTop, final int touchDown, final int left, final int right) {
        // The parent must be a View. The work is posted to it so that the hit rect is read after
        // layout.
        View parent = (View) view.getParent();
        parent.post(new TouchAreaRunnable(view, touchTop, touchDown, left, right));
    }


    public static void setMargins2(View v, int l, int t, int r, int b) {
        // Does nothing when the view's layout params carry no margins.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static boolean isPhoneNumber(String source) {
        // Null, or any length other than 11, gives false before the pattern runs; find accepts a
        // match anywhere in the string.
        return source != null && source.length() == 11 && Pattern.compile(AppConstants.phonePattern).matcher(source).find();
    }
}
