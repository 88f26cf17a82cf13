/*
 * Makes a blurred, reduced background for a view. blurBackground draws the source bitmap into one
 * an eighth as wide and high, offset so the area behind the view starts at the origin. It blurs
 * that bitmap in place with fastBlur and sets it as the view's background; the held activity only
 * supplies resources. fastBlur is a stack blur: a horizontal pass writes each row's blurred red,
 * green and blue into three side arrays, and a vertical pass reads them back into the pixel array,
 * keeping each pixel's own alpha.
 */
package com.weldanix.app.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

@TargetApi(16)
public final class BlurHelper {
    public Activity activity;

    public BlurHelper(Activity activity1) {
        activity = activity1;
    }

    // Stack blur: a horizontal pass into ao/ag/ab, then a vertical pass back into pixels.
    private static Bitmap fastBlur(Bitmap bitmap, int radius) {
        Bitmap oldBitmap;
        if (radius < 1) {
            oldBitmap = null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int w1 = width - 1;
            int h1 = height - 1;
            int pixelsLength = width * height;
            // The window spans 2r+1 pixels with triangular weights 1,2,…,r+1,…,2,1 summing to
            // (r+1)²; (arrayMaxLength+1)/2 is r+1.
            int arrayMaxLength = radius + radius + 1;
            int ao[] = new int[pixelsLength];
            int ag[] = new int[pixelsLength];
            int ab[] = new int[pixelsLength];
            // ai caches the clamped index of the pixel entering the window. It is filled on the
            // first row (or column) and reused for the rest.
            int ai[] = new int[Math.max(width, height)];
            // dv turns a weighted sum into an average by table lookup. For r = 2 the weights sum
            // to 9, dv has 256 × 9 = 2304 entries and dv[i] = i / 9, so the largest sum, 255 × 9 =
            // 2295, stays in range.
            int dv[] = new int[256 * ((arrayMaxLength + 1) / 2 * ((arrayMaxLength + 1) / 2))];
            for (int i = 0; i < 256 * ((arrayMaxLength + 1) / 2 * ((arrayMaxLength + 1) / 2)); i++) {
                dv[i] = i / ((arrayMaxLength + 1) / 2 * ((arrayMaxLength + 1) / 2));
            }

            int arraySecondMaxLength = 3;
            // stack is a ring of 2r+1 RGB entries holding the pixels now in the window.
            int stack[][] = new int[arrayMaxLength][arraySecondMaxLength];
            int pixelLength = radius + 1;
            int rowOffset = 0;
            int position = 0;

            for (int y = 0; y < height; y++) {
                int inColorSumR = 0;
                int inColorSumG = 0;
                int inColorSumB = 0;
                int outColorSumB = 0;
                int outColorSumG = 0;
                int outColorSumR = 0;
                int colorSumR = 0;
                int colorSumG = 0;
                int colorSumB = 0;
                int stackIndex = -radius;
                int pixelColor;
                int weight;
                int stackPointer;
                int[] stackPointerArray;
                // Seeds the window for x = 0, clamping offsets −r..r to the row's ends so edge
                // pixels repeat. Offsets ≤ 0 go into the out sums, whose weight drops as the
                // window moves right; offsets > 0 go into the in sums, whose weight rises.
                while (stackIndex <= radius) {
                    pixelColor = pixels[Math.min(w1, Math.max(stackIndex, 0)) + position];
                    stackPointerArray = stack[stackIndex + radius];
                    stackPointerArray[0] = (pixelColor & 0xff0000) >> 16;
                    stackPointerArray[1] = (pixelColor & 0xff00) >> 8;
                    stackPointerArray[2] = pixelColor & 0xff;
                    weight = pixelLength - Math.abs(stackIndex);
                    colorSumR += stackPointerArray[0] * weight;
                    colorSumG += stackPointerArray[1] * weight;
                    colorSumB += stackPointerArray[2] * weight;
                    if (stackIndex > 0) {
                        inColorSumR += stackPointerArray[0];
                        inColorSumG += stackPointerArray[1];
                        inColorSumB += stackPointerArray[2];
                    } else {
                        outColorSumR += stackPointerArray[0];
                        outColorSumG += stackPointerArray[1];
                        outColorSumB += stackPointerArray[2];
                    }
                    stackIndex++;
                }
                stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // Writes the current average, then slides the window one pixel. It drops
                    // outSum from the total and takes the leftmost ring entry out of outSum,
                    // overwriting it with the entering pixel. It adds that pixel to inSum and
                    // inSum to the total, then moves the centre so the new centre entry passes
                    // from inSum to outSum.
                    ao[position] = dv[colorSumR];
                    ag[position] = dv[colorSumG];
                    ab[position] = dv[colorSumB];
                    colorSumR -= outColorSumR;
                    colorSumG -= outColorSumG;
                    colorSumB -= outColorSumB;
                    stackPointerArray = stack[(stackPointer - radius + arrayMaxLength) % arrayMaxLength];
                    outColorSumR -= stackPointerArray[0];
                    outColorSumG -= stackPointerArray[1];
                    outColorSumB -= stackPointerArray[2];
                    if (y == 0) {
                        // The entering pixel for output x is x+r+1, clamped to the last column.
                        // E.g. with width 100 and r = 4, x from 94 onward reads column 99.
                        ai[x] = Math.min(x + radius + 1, w1);
                    }
                    // rowOffset equals y·width here, the same row start that position had before
                    // this row's loop.
                    pixelColor = pixels[ai[x] + rowOffset];
                    stackPointerArray[0] = (pixelColor & 0xff0000) >> 16;
                    stackPointerArray[1] = (pixelColor & 0xff00) >> 8;
                    stackPointerArray[2] = pixelColor & 0xff;
                    inColorSumR += stackPointerArray[0];
                    inColorSumG += stackPointerArray[1];
                    inColorSumB += stackPointerArray[2];
                    colorSumR += inColorSumR;
                    colorSumG += inColorSumG;
                    colorSumB += inColorSumB;
                    stackPointer = (stackPointer + 1) % arrayMaxLength;
                    stackPointerArray = stack[stackPointer];
                    outColorSumR += stackPointerArray[0];
                    outColorSumG += stackPointerArray[1];
                    outColorSumB += stackPointerArray[2];
                    inColorSumR -= stackPointerArray[0];
                    inColorSumG -= stackPointerArray[1];
                    inColorSumB -= stackPointerArray[2];
                    position++;
                }
                rowOffset += width;
            }

            for (int k = 0; k < width; k++) {
                int inColorSumR = 0;
                int inColorSumG = 0;
                int inColorSumB = 0;
                int outColorSumR = 0;
                int outColorSumG = 0;
                int outColorSumB = 0;
                int colorSumR = 0;
                int colorSumG = 0;
                int colorSumB = 0;
                // Starts r rows above the top; Math.max(0, rowStart) repeats row 0 for offsets
                // above the image.
                int rowStart = -radius * width;
                int pixelsIndex;
                int weight;
                int stackPointer;
                int[] stackPointerArray;
                for (int stackIndex = -radius; stackIndex <= radius; stackIndex++) {
                    pixelsIndex = Math.max(0, rowStart) + k;
                    stackPointerArray = stack[stackIndex + radius];
                    stackPointerArray[0] = ao[pixelsIndex];
                    stackPointerArray[1] = ag[pixelsIndex];
                    stackPointerArray[2] = ab[pixelsIndex];
                    weight = pixelLength - Math.abs(stackIndex);
                    colorSumR += ao[pixelsIndex] * weight;
                    colorSumG += ag[pixelsIndex] * weight;
                    colorSumB += ab[pixelsIndex] * weight;
                    if (stackIndex > 0) {
                        inColorSumR += stackPointerArray[0];
                        inColorSumG += stackPointerArray[1];
                        inColorSumB += stackPointerArray[2];
                    } else {
                        outColorSumR += stackPointerArray[0];
                        outColorSumG += stackPointerArray[1];
                        outColorSumB += stackPointerArray[2];
                    }
                    // rowStart stops advancing at the last row, which repeats when the window is
                    // taller than the image. For height 3 and r = 4 the seed reads rows
                    // 0,0,0,0,0,1,2,2,2.
                    if (stackIndex < h1) {
                        rowStart += width;
                    }
                }

                stackPointer = radius;
                pixelsIndex = k;
                for (int y = 0; y < height; y++) {
                    // Keeps the pixel's original alpha and replaces red, green and blue with the
                    // averaged values.
                    pixels[pixelsIndex] = pixels[pixelsIndex] & 0xff000000 | dv[colorSumR] << 16 | dv[colorSumG] << 8 | dv[colorSumB];
                    colorSumR -= outColorSumR;
                    colorSumG -= outColorSumG;
                    colorSumB -= outColorSumB;
                    stackPointerArray = stack[(stackPointer - radius + arrayMaxLength) % arrayMaxLength];
                    outColorSumR -= stackPointerArray[0];
                    outColorSumG -= stackPointerArray[1];
                    outColorSumB -= stackPointerArray[2];
                    if (k == 0) {
                        // The entering row is y+r+1, clamped to the last row and stored already
                        // multiplied by width.
                        ai[y] = Math.min(y + pixelLength, h1) * width;
                    }
                    int sourceIndex = ai[y] + k;
                    stackPointerArray[0] = ao[sourceIndex];
                    stackPointerArray[1] = ag[sourceIndex];
                    stackPointerArray[2] = ab[sourceIndex];
                    inColorSumR += stackPointerArray[0];
                    inColorSumG += stackPointerArray[1];
                    inColorSumB += stackPointerArray[2];
                    colorSumR += inColorSumR;
                    colorSumG += inColorSumG;
                    colorSumB += inColorSumB;
                    stackPointer = (stackPointer + 1) % arrayMaxLength;
                    stackPointerArray = stack[stackPointer];
                    outColorSumR += stackPointerArray[0];
                    outColorSumG += stackPointerArray[1];
                    outColorSumB += stackPointerArray[2];
                    inColorSumR -= stackPointerArray[0];
                    inColorSumG -= stackPointerArray[1];
                    inColorSumB -= stackPointerArray[2];
                    pixelsIndex += width;
                }
            }

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            oldBitmap = bitmap;
        }
        return oldBitmap;
    }

    public final void blurBackground(Bitmap bitmap, View view, int width, int height, float blurWidth) {
        if (blurWidth > 1.0F) {
            long startTime = System.currentTimeMillis();
            // width and height are the full-size area; each is divided by 8 and truncated, e.g.
            // 1080×1920 gives 135×240. A side under 8 gives zero, which createBitmap rejects.
            Bitmap blurBitmap = Bitmap.createBitmap((int) (width / 8F), (int) (height / 8F), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blurBitmap);
            // Translate then scale maps source point (x, y) to (x/8 − left/8, y/8 − top/8), so the
            // source point under the view's top-left corner lands at the origin.
            canvas.translate(view.getLeft() / -8F, view.getTop() / -8F);
            canvas.scale(0.125F, 0.125F);
            Paint paint = new Paint();
            paint.setFlags(2);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            // The radius is blurWidth truncated, e.g. 2.9 becomes 2. The check above keeps it at
            // least 1, so fastBlur returns the bitmap rather than null.
            blurBitmap = fastBlur(blurBitmap, (int) blurWidth);
            view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBitmap));
            // Logs the milliseconds spent on the scale and blur.
            Log.i("devuser", (new StringBuilder("blur time:")).append(System.currentTimeMillis() - startTime).toString());
        }
    }
}
