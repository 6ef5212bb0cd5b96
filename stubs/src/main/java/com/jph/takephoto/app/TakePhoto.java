/*
 * Stand-in for TakePhoto (com.jph.takephoto), which Maven does not serve: only the members the app
 * calls. Gallery and camera are devices, so a pick goes out as the platform's pick or capture
 * intent; TakePhotoImpl crops what comes back into the output Uri.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Picks an image from the gallery and writes it, cropped to the options' size, to outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo with the camera and writes it, cropped to the options' size, to outPutUri. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
