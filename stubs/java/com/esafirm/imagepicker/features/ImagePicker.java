/*
 * Stand-in for esafirm's ImagePicker gallery library (not served by the registries): only the
 * members the app calls. start() asks the device for one image with an intent for a result; the
 * gallery answers with the picked file's Uri in the result intent.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 4001;

    private final Activity activity;
    private final Fragment fragment;
    private boolean multiple = true;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity, null);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    /** A limit of one picks a single image. */
    public ImagePicker limit(int count) {
        multiple = count > 1;
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (fragment != null) {
            fragment.startActivityForResult(intent, RC_IMAGE_PICKER);
        } else {
            activity.startActivityForResult(intent, RC_IMAGE_PICKER);
        }
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked file, or null when the result holds none. */
    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data.getData();
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        return new Image(uri.getPath());
    }
}
