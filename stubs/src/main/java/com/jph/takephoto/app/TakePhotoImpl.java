/*
 * Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto), which Maven does not serve. Sends the
 * platform's ACTION_PICK (gallery) or ACTION_IMAGE_CAPTURE (camera, writing to a content Uri of
 * the app's SellerFileProvider, authority <package>.fileprovider); when the result comes back it
 * crops the picture's centre to the CropOptions' aspect, scales it to outputX x outputY, writes
 * it as JPEG to the output Uri and calls takeSuccess. A cancel calls takeCancel; a picture that
 * cannot be read or written calls takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    /** Request codes of the camera and the gallery pick. */
    public static final int RC_PICK_PICTURE_FROM_CAPTURE_CROP = 1001;
    public static final int RC_PICK_PICTURE_FROM_GALLERY_CROP = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private Uri captureUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, RC_PICK_PICTURE_FROM_GALLERY_CROP);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File file = new File(activity.getCacheDir(), "takephoto/capture.jpg");
        file.getParentFile().mkdirs();
        captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, RC_PICK_PICTURE_FROM_CAPTURE_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri source;
        if (requestCode == RC_PICK_PICTURE_FROM_GALLERY_CROP) {
            source = data == null ? null : data.getData();
        } else if (requestCode == RC_PICK_PICTURE_FROM_CAPTURE_CROP) {
            source = captureUri;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        TResult result = new TResult();
        try {
            crop(source);
        } catch (IOException | RuntimeException e) {
            listener.takeFail(result, e.getMessage());
            return;
        }
        listener.takeSuccess(result);
    }

    private void crop(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("no picture came back");
        }
        ContentResolver resolver = activity.getContentResolver();
        Bitmap picture;
        try (InputStream in = resolver.openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("not a picture: " + source);
        }
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        int width = picture.getWidth();
        int height = picture.getHeight();
        // the largest centred part of the picture with the output's aspect
        if ((long) width * outY > (long) height * outX) {
            width = (int) ((long) height * outX / outY);
        } else {
            height = (int) ((long) width * outY / outX);
        }
        Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        Bitmap cropped = Bitmap.createScaledBitmap(part, outX, outY, true);
        try (OutputStream out = resolver.openOutputStream(outPutUri)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + outPutUri);
            }
        }
    }
}
