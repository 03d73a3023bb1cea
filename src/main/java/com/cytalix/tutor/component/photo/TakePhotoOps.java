package com.cytalix.tutor.component.photo;

import android.content.Intent;

/**
 * The picking, capturing and cropping operations TakePhotoHelper offers, plus the two results it must be handed.
 */
public interface TakePhotoOps {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void pickFromDocuments();

    void pickFromDocumentsWithCrop();

    void pickMultipleWithCrop();

    void pickFromGalleryWithCrop();

    void pickFromCapture();

    void pickMultiple();

    void pickFromGallery();

    void pickFromCaptureWithCrop();
}
