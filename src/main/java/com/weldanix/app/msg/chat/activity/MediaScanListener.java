/*
 * Scans the recorded file into the media store once the scanner connects, then on completion
 * disconnects, dismisses the progress dialog and returns the content uri to the caller.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.net.Uri;

final class MediaScanListener
        implements android.media.MediaScannerConnection.MediaScannerConnectionClient {
    final RecorderVideoActivity activity;

    MediaScanListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        com.easemob.util.EMLog.d("RecorderVideoActivity", "scanner completed");
        this.activity.scanner.disconnect();
        this.activity.progressDialog.dismiss();
        Intent intent = this.activity.getIntent();
        intent.putExtra("uri", uri);
        // -1 is RESULT_OK; VideoGridFragment reads the "uri" extra from this intent for its
        // request code 100.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    @Override
    public final void onMediaScannerConnected() {
        activity.scanner.scanFile(this.activity.filePath, "video/*");
    }
}
