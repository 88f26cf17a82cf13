/*
 * Tracks the popup image load and shows the home dialog once the image arrives. Loading start sets
 * HomeDialogHelper.dialogShowing, and each end state clears it, so showHomeDialog can run again.
 */
package com.weldanix.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.SoftReference;

final class HomeImageLoadListener implements ImageLoadingListener {
    private final ImageView imageView;
    private final SoftReference<Dialog> dialogRef;

    HomeImageLoadListener(ImageView imageView, SoftReference<Dialog> dialogRef) {
        super();
        this.imageView = imageView;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onLoadingStarted(String s, View view) {
        HomeDialogHelper.dialogShowing = true;
    }

    @Override
    public final void onLoadingFailed(String s, View view, FailReason failReason) {
        HomeDialogHelper.dialogShowing = false;
    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        float originWidth = layoutParams.width;
        // The view height is fixed at 1.375 times its layout width, so a width of 400 gives a
        // height of 550.
        float originHeight = originWidth * 1.375f;
        layoutParams.height = (int) originHeight;
        imageView.setLayoutParams(layoutParams);
        float dwidth = bitmap.getWidth();
        //view的宽度与图片宽度的比例
        float scale = originWidth / dwidth;
        // With a 400-pixel view and an 800-pixel bitmap the scale is 0.5. The matrix is applied
        // only when both widths are positive, and it pivots at the top-left edge.
        if(originWidth > 0 && dwidth > 0){
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            matrix.postScale(scale, scale, 0.5f, 0.0f);
            imageView.setImageMatrix(matrix);
        }

        Dialog homeDialog = dialogRef.get();
        homeDialog.show();
        // Recording show_ plus the activity id keeps showHomeDialog from building this popup
        // again; commit writes synchronously.
        HomeDialogHelper.prefs.edit().putBoolean("show_" + HomeDialogHelper.activityId, true).commit();
        HomeDialogHelper.dialogShowing = false;
    }

    @Override
    public final void onLoadingCancelled(String s, View view) {
        HomeDialogHelper.dialogShowing = false;
    }
}
