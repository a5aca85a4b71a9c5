/*
 * Shows the signed-in user's profile (nickname, sex, phone and email binding, avatar) from values
 * stored under "UserInfo" and lets the user edit them. Every row tap goes through onClick, which
 * sends logged-out users to the login screen. A sex change runs from a single-choice dialog to a
 * server request, and the stored value is updated when that request succeeds. An avatar change
 * runs from the permission dispatcher into changeHead, then through a gallery pick or a camera
 * capture, then cropPhoto, then onActivityResult, saveImage and the setIntent upload. captureFile
 * and cropFile are set before each external activity starts and are read again when its result
 * arrives.
 */
package com.telvevo.wmt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * 个人信息
 */

public class PersionalDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PersionalDataActivity";
    private AutoRelativeLayout rl_head;
    private AutoRelativeLayout rl_nickName;
    private AutoRelativeLayout rl_sex;
    private TextView tv_show_nickname;
    private TextView tv_show_sex;
    private String token;
    private int uid;
    private AutoRelativeLayout rl_bangPhone;
    private AutoRelativeLayout rl_bangEmail;

    /**
     * Directory created in initData that holds the fixed-name files temp.jpg (camera capture) and
     * head.jpg (crop output), so each new capture or crop overwrites the previous one.
     */
    private File rootFile;
    /**
     * Set by getCarme and read when the camera result arrives, so a camera result is only usable
     * after getCarme has run in this same instance.
     */
    private File captureFile;
    /**
     * Set by cropPhoto, then both read and rewritten by saveImage and uploaded from the crop
     * result branch.
     */
    private File cropFile;

    /**
     * Despite their names, these three are startActivityForResult request codes: 1 for camera
     * capture, 2 for gallery pick and 3 for crop. The dispatcher's own code 1 arrives in
     * onRequestPermissionsResult instead, so the two never clash.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    private static final int REQUEST_PERMISSION_WRITE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    private ImageView circleimageview;
    private TextView tv_show_bangphone;
    private TextView tv_show_bangemail;
    /**
     * Cached by getData; onClick opens the binding screens only while these are empty, so taps on
     * rows that are already bound do nothing.
     */
    private String mobile;
    private String email;

    @Override
    protected void initData() {
        // token and uid are read once and used to build the sex-change URL; setIntent reads them
        // from SPUtils again instead of using these fields.
        token = SPUtils.getToken(context);
        uid = SPUtils.getUid(context);

        // mkdirs creates any missing parent directories, so later captures and crops have a place
        // to write.
        rootFile = new File(Constants.LOGO_PATH);
        if (!rootFile.exists())
            rootFile.mkdirs();
    }

    /**
     * Refreshes the labels from stored values; it is called from onResume, so changes made on the
     * nickname or binding screens show up when the user returns.
     */
    private void getData() {

        if (!TextUtils.isEmpty((String) SPUtils.getData(this, "UserInfo", "nickname", ""))) {
            tv_show_nickname.setText((String) SPUtils.getData(this, "UserInfo", "nickname", ""));
        } else {
            tv_show_nickname.setText("未设置昵称");
        }
        // The stored sex code 1 shows the male label and 2 the female label, and any other value
        // leaves the label blank; a missing key defaults to 1, so it shows male.
        if (((int) SPUtils.getData(this, "UserInfo", "sex", 1)) == 1) {
            tv_show_sex.setText("男");
            Log.e("asdad", "Sex--->> " + (int) SPUtils.getData(this, "UserInfo", "sex", 1));
        } else if ((int) SPUtils.getData(this, "UserInfo", "sex", 1) == 2) {
            tv_show_sex.setText("女");
        } else {
            tv_show_sex.setText("");
        }

        mobile = (String) SPUtils.getData(this, "UserInfo", "mobile", "");
        // A non-empty number shows the bound label and switches the row title to the darker
        // text_333 color; an empty one only shows the unbound label.
        if (!TextUtils.isEmpty(mobile)) {
            tv_show_bangphone.setText("已绑定");
            TextView tv_show_phone = (TextView) findViewById(R.id.tv_show_phone);
            tv_show_phone.setTextColor(getResources().getColor(R.color.text_333));
        } else {
            tv_show_bangphone.setText("未绑定");
        }

        email = (String) SPUtils.getData(this, "UserInfo", "email", "");
        if (!TextUtils.isEmpty(email)) {
            tv_show_bangemail.setText("已绑定");
            TextView tv_show_email = (TextView) findViewById(R.id.tv_show_email);
            tv_show_email.setTextColor(getResources().getColor(R.color.text_333));
        } else {
            tv_show_bangemail.setText("未绑定");
        }

    }

    private void getUserPhoto() {
        Utils.getUserPhoto(context,circleimageview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_persional_data;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "个人资料");
        rl_head = ((AutoRelativeLayout) findViewById(R.id.rl_head));
        rl_nickName = ((AutoRelativeLayout) findViewById(R.id.rl_nickname));
        rl_sex = ((AutoRelativeLayout) findViewById(R.id.rl_sex));
        rl_bangPhone = ((AutoRelativeLayout) findViewById(R.id.rl_bangphone));
        rl_bangEmail = ((AutoRelativeLayout) findViewById(R.id.rl_bangemail));
        circleimageview = ((ImageView) findViewById(R.id.circleimageview));

        tv_show_nickname = ((TextView) findViewById(R.id.tv_show_nickname));
        tv_show_sex = ((TextView) findViewById(R.id.tv_show_sex));
        tv_show_bangphone = ((TextView) findViewById(R.id.tv_show_bangphone));
        tv_show_bangemail = ((TextView) findViewById(R.id.tv_show_bangemail));
        rl_head.setOnClickListener(this);
        rl_nickName.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_bangPhone.setOnClickListener(this);
        rl_bangEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The login check comes before any row handling, so a logged-out tap on any row opens
        // LoginActivity.
        if (Utils.getIsLogin()) {
            switch (view.getId()) {
                case R.id.rl_nickname:
                    IntentUtils.startActivity(this, ChangeNickNameActivity.class);
                    break;
                case R.id.rl_sex:
                    showSexChooseDialog();
                    break;
                // The avatar row goes through the dispatcher so that changeHead runs only once the
                // camera and storage permissions are held.
                case R.id.rl_head:
                    //拍照
                    PersionalDataActivityPermissionsDispatcher.changeHeadWithPermissionCheck(this);
                    break;
                case R.id.rl_bangphone:
                    if (TextUtils.isEmpty(mobile))
                        IntentUtils.startActivity(this, NewThreeLoginWithPhoneActivity.class);
                    break;
                case R.id.rl_bangemail:
                    if (TextUtils.isEmpty(email))
                        IntentUtils.startActivity(this, EmailBangActivity.class);
                    break;
            }
        } else {
            IntentUtils.startActivity(this, LoginActivity.class);
        }


    }

    private void showSexChooseDialog() {
        final String[] sexArry = new String[]{"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Converts the stored code into a dialog index: 1 becomes 0 and 2 becomes 1. Any other
        // value is passed through unchanged as the checked index.
        int data = (int) SPUtils.getData(this, "UserInfo", "sex", 1);
        Log.e("asdad", "data::" + data);
        if (data == 1) {
            data = 0;
        } else if (data == 2) {
            data = 1;
        }
        builder.setSingleChoiceItems(sexArry, data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The label changes right away, but the stored value changes only in intent's
                // onSuccess, so until the next getData the two can differ if the request does not
                // succeed.
                tv_show_sex.setText(sexArry[which]);
                Log.e("aaa", "which---> " + which);
                // Maps the index back to the stored code: 0 gives 1 and 1 gives 2; any other index
                // falls back to 1.
                int sex = which == 0 ? 1 : which == 1 ? 2 : 1;


                // The sex preference is saved locally once the server has accepted it.
                String url = "https://api.app-one.example/index.php/index/user/editInfo?uid=" + uid + "&token="
                        + token + "&type=sex&value=" + sex;
                intent(url, sex);

                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts the URL through BasePostjsonRequest. In onSuccess it stores the new code and shows the
     * server's "msg" text; if that key is missing, the JSONException is printed and no toast
     * appears.
     */
    private void intent(String url, final int sex) {
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int resultCode) {
                SPUtils.putData(PersionalDataActivity.this, "UserInfo", "sex", sex);
                try {
                    UIHelper.ToastMessage(PersionalDataActivity.this, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.postjsonRequest();
    }


    //开启弹窗，选择图片或者拍照
    void changeHead() {
        // Package-private so the dispatcher can call it once permissions are granted. Item 0
        // starts a gallery pick under request code 2, and item 1 starts the camera.
        final String[] items = {"选择本地图片", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, REQUEST_PERMISSION_WRITE);
                                break;
                            case 1:
                                getCarme();
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //拍照
    private void getCarme() {
        // Returns without any message when external storage is not mounted, so nothing is
        // launched.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        captureFile = new File(rootFile, "temp.jpg");
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri CONTENT_URI = FileProvider.getUriForFile(context,
                    "com.telvevo.wmt.fileprovider",
                    captureFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    CONTENT_URI);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(captureFile));
        }
        startActivityForResult(intentFromCapture, REQUEST_PERMISSION_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer to the dispatcher; without this call, a granted request would never
        // reach changeHead.
        PersionalDataActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Rationale dialog: "next" asks for the permissions again through request.proceed, and cancel
     * ends the flow with no further action.
     */
    void onShowRat(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("需要允许拍照/存储权限,否则该功能无法使用!")
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Shown when the permissions were denied and no rationale can be offered any more; the
     * positive button opens the app's system settings through UIHelper.
     */
    void onNeverAsk() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请允许APP获取部分权限,以免影响您的使用！！");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                UIHelper.openSetting(context);
            }
        });
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and leave
        // the files as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA:
                    // Rebuilds the same kind of Uri that getCarme gave the camera, chosen by the
                    // same version test, so the crop reads the file that was just captured.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        cropPhoto(Uri.fromFile(captureFile));
                    } else {
                        cropPhoto(FileProvider.getUriForFile(context, "com.telvevo.wmt.fileprovider", captureFile));
                    }
                    break;
                case REQUEST_PERMISSION_WRITE:
                    // A gallery pick returns a content Uri in data, which goes to the crop step
                    // unchanged.
                    Uri uri = data.getData();
                    cropPhoto(uri);
                    break;
                // The crop writes head.jpg; it is re-encoded as JPEG, then, if that worked, the
                // same path is uploaded.
                case CROP_REQUEST_CODE:
                    if (saveImage(cropFile.getAbsolutePath()) != null) {
                        setIntent(cropFile.getAbsolutePath());
                    }

                    break;
            }
        }
    }

    private void setIntent(String path) {
        // The inherited dialog is shown for the whole upload and dismissed in both the success and
        // the failure callback.
        dialog.show();


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sent as multipart form fields together with the icon file.
        params.put("uid", SPUtils.getUid(context));
        params.put("token", SPUtils.getToken(context));
        try {
            File picture = new File(path);
            // If the file is missing, "icon" is left out and the request is still sent.
            // RequestParams.put(File) declares FileNotFoundException, which is why this is wrapped
            // in try/catch.
            if (picture.exists())
                params.put("icon", picture);
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post("https://api.app-two.example/index.php/index/user/editAvatar", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                UIHelper.ToastMessage(context, "修改头像成功");
                dialog.dismiss();

                // Stores the current time in milliseconds as a string under pictureUpdateTime, and
                // then the avatar view is reloaded.
                SPUtils.putData(context, "UserInfo", "pictureUpdateTime", new Date().getTime() + "");

                getUserPhoto();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errors, Throwable throwable) {
                UIHelper.ToastMessage(context, "修改头像失败");

                dialog.dismiss();
            }
        });


    }

    //剪切图片
    private void cropPhoto(Uri uri) {
        // Asks the crop activity for a 1:1 crop scaled to 100x100 and written to head.jpg through
        // EXTRA_OUTPUT. With return-data set to false, the image comes back in that file rather
        // than in the result extras.
        cropFile = new File(rootFile, "head.jpg");
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 100);
        i.putExtra("outputY", 100);
        i.putExtra("return-data", false);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        // PNG is requested here, but saveImage later rewrites the same file as JPEG.
        i.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        i.putExtra("noFaceDetection", true);
        // Read and write grants let the crop app open a FileProvider source Uri and write its
        // output.
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(i, CROP_REQUEST_CODE);
    }

    //保存图片
    public String saveImage(String path) {
        // Returns null if storage is not mounted, if the file cannot be decoded, or if writing
        // fails; otherwise it returns cropFile's absolute path. The caller passes cropFile's own
        // path, so the file is decoded and then overwritten in place as JPEG at quality 100.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(cropFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return cropFile.getAbsolutePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, only the avatar is reset to the default icon, and the text labels keep
        // whatever they showed before.
        if (Utils.getIsLogin()) {
            getData();
            getUserPhoto();
        }else {
            circleimageview.setImageResource(R.mipmap.icon_header);
        }
    }
}
