package com.mitaza.lschool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitaza.lschool.R;

import java.io.File;

/**
 * The avatar picker: a popup with 拍照 / 相册 / 取消. The camera writes the temp file and
 * returns under request code 1; the gallery returns the picked picture under code 2. The
 * permissions they need are asked for under the same codes, and the host calls takePhoto or
 * choosePhoto again once granted. Requests and results go through the activity.
 */
public class TakePhotoUtil implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private Activity activity;
    private int themeRes;
    private File tempFile;
    private PopupWindow popupWindow;

    /**
     * The third argument is not used; the only caller passes null.
     */
    public TakePhotoUtil(Activity activity, int themeRes, Object unused) {
        this.activity = activity;
        this.themeRes = themeRes;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public void showPop(View parent) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(new ContextThemeWrapper(activity, themeRes))
                    .inflate(R.layout.popup_take_photo, null);
            view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
            view.findViewById(R.id.tv_choose_photo).setOnClickListener(this);
            view.findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_choose_photo) {
            choosePhoto();
        }
    }

    public void takePhoto() {
        if (!hasPermission(Manifest.permission.CAMERA, REQUEST_CAMERA)) {
            return;
        }
        if (tempFile.getParentFile() != null) {
            tempFile.getParentFile().mkdirs();
        }
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tempFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void choosePhoto() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Asks for the permission under requestCode when it is not granted yet.
     */
    private boolean hasPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
