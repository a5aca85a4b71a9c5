/*
 * Shows a contract for an order, collects the signer's name twice plus an 18-character id number,
 * posts the signature, then saves a JPEG snapshot of the contract and opens ClassOpenActivity.
 * initView fills the account from stored user info and wires the inputs. initData reads the ids
 * from the launching intent and loads the contract HTML. Only a successful load shows the content
 * and the submit button. sid, setId, orderId and user_account are shared fields that these steps
 * must fill before sumbit sends them and saveImg names the file.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chenantao.autolayout.AutoFrameLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

public class AgreementActivity extends BaseActivity {
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Bottom bar, hidden by saveImg when the snapshot file already exists.
     */
    @BindView(R.id.all_bottom_agree)
    AutoFrameLayout allBottomAgree;
    @BindView(R.id.tv_classname)
    TextView tvClassName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_number1)
    TextView tvNumber1;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_sumbit)
    Button btnSumbit;
    /**
     * Contract container. It stays hidden until initData's request succeeds, and saveImg draws it
     * into the saved image.
     */
    @BindView(R.id.all_content)
    LinearLayout allContent;
    @BindView(R.id.tv_timeandadress)
    TextView tvTimeandadress;
    @BindView(R.id.tv_schoolname)
    TextView tvSchoolName;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.et_name_two)
    EditText etNameTwo;
    @BindView(R.id.tv_name_two)
    TextView tvNameTwo;
    @BindView(R.id.et_peopleNumber)
    EditText etPeopleNumber;
    @BindView(R.id.tv_peopleNumber)
    TextView tvPeopleNumber;

    /**
     * Sent as uid, and together with setId it names the saved image file. Both come from the
     * launching intent in initData.
     */
    private String sid;
    private String orderId;
    private String setId;
    /**
     * The stored username, or the mobile number when the username is empty. It is sent along with
     * the signature.
     */
    private String user_account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        // These start hidden. initData reveals the content and the button, and sumbit later swaps
        // tvNumber in for tvNumber1.
        allContent.setVisibility(View.GONE);
        btnSumbit.setVisibility(View.GONE);
        tvNumber.setVisibility(View.GONE);


        // 帧动画
        AnimationDrawable anim = runFrame(context, "iv_icon");
        ivIcon.setImageDrawable(anim);
        anim.start();

        UIHelper.setTitle(this, "电子协议");

        String username = (String) SPUtils.getData(context, "UserInfo", "username", "");
        String mobile = (String) SPUtils.getData(context, "UserInfo", "mobile", "");


        // An empty username falls back to mobile, even when mobile is also empty, giving a label
        // with no account.
        if (!TextUtils.isEmpty(username)) {

            tvNumber.setText("上课识别账号：" + username);
            tvNumber1.setText(username + "");
            user_account = username;

        } else {

            tvNumber.setText("上课识别账号：" + mobile);
            tvNumber1.setText(mobile + "");
            user_account = mobile;

        }

        // One watcher is shared by all three inputs, so any edit re-checks all three fields.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change greys the button first. afterTextChanged restores the active style
                // only when all three fields are non-empty. This is styling only: clicks still
                // reach sumbit, which validates on its own.
                btnSumbit.setBackgroundResource(R.drawable.btn_gray);
                btnSumbit.setTextColor(getResources().getColor(R.color.text_999));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String signName = etName.getText().toString();
                String signNameAgain = etNameTwo.getText().toString();
                String idCard = etPeopleNumber.getText().toString();

                if (!TextUtils.isEmpty(signName) && !TextUtils.isEmpty(signNameAgain) && !TextUtils.isEmpty(idCard)) {
                    btnSumbit.setBackgroundResource(R.drawable.btn_common);
                    btnSumbit.setTextColor(getResources().getColor(R.color.white));
                }

            }
        };

        etNameTwo.addTextChangedListener(watcher);
        etName.addTextChangedListener(watcher);
        etPeopleNumber.addTextChangedListener(watcher);

        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbit();
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child height minus the viewport
                // height. For example, a 3000 px child in a 1200 px view is at the bottom when
                // scrollY is 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * 帧动画
     */
    public static AnimationDrawable runFrame(Context content, String picname) {
        // Adds one 250 ms frame per file in the asset folder picname, in the order
        // AssetManager.list returns them. An IOException stops adding frames and returns whatever
        // was built so far, which may have no frames at all.
        AnimationDrawable anim = new AnimationDrawable();
        Resources res = content.getResources();
        AssetManager am = res.getAssets();
        try {
            String imageNames[] = am.list(picname);  //获取所有的图片(assets中的)
            for (String name : imageNames) {
                InputStream is = am.open(picname + "/" + name);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                Drawable drawable = new BitmapDrawable(bitmap);
                anim.addFrame(drawable, 250);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        anim.setOneShot(false); //循环播放
        return anim;
    }

    private void saveImg() {
        // This Constants is the audioPlay utils class, not the ui Tools one. For example, sid "7"
        // and setId "3" give "7_3.jpg". If the file exists, the bottom bar is hidden and a toast
        // is shown instead of drawing.
        String fileName = sid + "_" + setId + ".jpg";
        File file = new File(Constants.CONTRACT_PATH + fileName);
        if (file.exists()) {
            allBottomAgree.setVisibility(View.GONE);
            UIHelper.ToastMessageCenter(context, "已下载到本地", Toast.LENGTH_SHORT);
        } else {
            // allContent must already be laid out with a non-zero size, because createBitmap
            // throws on a zero width or height.
            Bitmap mC = Bitmap.createBitmap(allContent.getWidth()
                    , allContent.getHeight(), Bitmap.Config.ARGB_8888);
            // The white fill comes first, so any area the views leave undrawn is white rather than
            // transparent.
            Canvas canvas = new Canvas(mC);
            //把画布填充为白色
            canvas.drawColor(Color.WHITE);
            // Lays allContent out again at its own size from the origin, so draw paints it from
            // the bitmap's top-left corner.
            allContent.layout(0, 0, allContent.getWidth(), allContent.getHeight());
            //把控件上的内容绘制到画布上
            allContent.draw(canvas);
            savePicture(mC, fileName);
        }

    }

    /**
     * @param b        bitmap
     * @param fileName 图片名字
     */
    public void savePicture(Bitmap b, String fileName) {
        // A null bitmap writes nothing. The SD_PATH + "Wmt/CONTRACT/" folder is created when
        // absent, and a file with an existing name is never overwritten. Output is JPEG at quality
        // 90. An IOException is only printed, so callers get no failure signal.
        if (b == null) {
            return;
        }

        File file;
        FileOutputStream fos;

        // 完整的执行目录
        File path = new File(Constants.SD_PATH + "Wmt/CONTRACT/");
        if (!path.exists()) {
            path.mkdirs();
        }
        file = new File(path, fileName);
        try {
            // 没有才新建图片文件
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
                // 转化为图片
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: both names non-empty, names identical, id non-empty, id exactly 18
     * characters. The first failure shows a toast and returns with nothing changed. Length is the
     * only id check, so a 17-character entry fails and any 18 characters pass.
     */
    private void sumbit() {
        String signName = etName.getText().toString();
        String signNameAgain = etNameTwo.getText().toString();
        String idCard = etPeopleNumber.getText().toString();

        if (TextUtils.isEmpty(signName) || TextUtils.isEmpty(signNameAgain)) {
            UIHelper.ToastMessageCenter(context, "姓名不能为空！", Toast.LENGTH_SHORT);
            return;
        } else {
            if (!signName.equals(signNameAgain)) {
                UIHelper.ToastMessageCenter(context, "姓名两次输入不一致！", Toast.LENGTH_SHORT);
                return;
            } else {
                if (TextUtils.isEmpty(idCard)) {
                    UIHelper.ToastMessageCenter(context, "身份证号不能为空！", Toast.LENGTH_SHORT);
                    return;
                } else if (idCard.length() != 18) {
                    UIHelper.ToastMessageCenter(context, "身份证号有误！", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The edit fields are swapped for text views before the request is sent, so
                    // the screen shows the signed form whether or not the request succeeds.
                    etName.setVisibility(View.GONE);
                    etNameTwo.setVisibility(View.GONE);
                    etPeopleNumber.setVisibility(View.GONE);
                    tvName.setVisibility(View.VISIBLE);
                    tvNameTwo.setVisibility(View.VISIBLE);
                    tvPeopleNumber.setVisibility(View.VISIBLE);
                    tvName.setText("甲方姓名：" + signName);
                    tvNameTwo.setText("甲方姓名：" + signName);
                    tvPeopleNumber.setText("甲方身份证号：" + idCard);
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber1.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);

                    String nowTime = CompareDate.formatterDate(CompareDate.getNowTime());
                    // 时间
                    tvTimeandadress.setText("乙方：某某市某某区星河教育机构\n日期：" + nowTime);

                    // Each value goes through encodeParam, so a name with spaces or Chinese
                    // characters is sent as percent-encoded UTF-8. A null orderId is sent as the
                    // text "null".
                    String url = "https://api.host.example/index.php/index/Study/addContract?"
                            + "orderid=" + encodeParam(orderId)
                            + "&uid=" + encodeParam(sid)
                            + "&user_account=" + encodeParam(user_account)
                            + "&sign_name=" + encodeParam(signName)
                            + "&id_card=" + encodeParam(idCard)
                            + "&setid=" + encodeParam(setId);

                    dialog.show();
                    new BasePostjsonRequest(context, "", url, dialog) {
                        @Override
                        protected void onSuccess(JSONObject json_obj, Gson gson, int status) {
                            // Status 1 returns without flagging the status change or saving the
                            // image. Any other status does both.
                            if (status == 1) {
                                return;
                            }
                            SPUtils.setStatusChange(AgreementActivity.this.context, true);

                            saveImg();


                        }

                        @Override
                        protected void onFinish(boolean isSuccess) {
                            super.onFinish(isSuccess);
                            // On a successful request, forwards the launching intent's uid,
                            // orderId, setId, name and data extras unchanged to ClassOpenActivity.
                            // finish removes this screen, so back does not return to the contract.
                            if (isSuccess) {

                                Intent intent = new Intent();
                                intent.putExtra("uid", getIntent().getStringExtra("uid"));
                                intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                                intent.putExtra("setId", getIntent().getStringExtra("setId"));
                                intent.putExtra("name", getIntent().getStringExtra("name"));
                                intent.putExtra("data", getIntent().getSerializableExtra("data"));
                                intent.setClass(AgreementActivity.this.context, ClassOpenActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }.postjsonRequest();

                }

            }
        }
    }

    @Override
    protected void initData() {
        // sid, orderId and setId are kept in fields for sumbit and saveImg. name and the two times
        // are used only in this method.
        sid = getIntent().getStringExtra("sid");
        orderId = getIntent().getStringExtra("orderId");
        String name = getIntent().getStringExtra("name");
        setId = getIntent().getStringExtra("setId");
        String start_time = getIntent().getStringExtra("start_time");
        String end_time = getIntent().getStringExtra("end_time");

        tvClassName.setText(name);

        // A missing extra reaches the server as the text "null", because encodeParam goes through
        // String.valueOf.
        String url = "https://api.host.example/index.php/index/Study/setContract?"
                + "uid=" + encodeParam(sid)
                + "&setid=" + encodeParam(setId)
                + "&start_time=" + encodeParam(start_time)
                + "&end_time=" + encodeParam(end_time);

        dialog.show();
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject json_obj, Gson gson, int status) {
                // Status 1 leaves the content and the button hidden. Otherwise both are shown and
                // the "info" HTML is rendered.
                if (status == 1) {
                    return;
                }
                try {

                    btnSumbit.setVisibility(View.VISIBLE);
                    allContent.setVisibility(View.VISIBLE);
                    // Visibility is set before reading "info", so a missing key leaves the content
                    // shown with no text. The JSONException is only printed.
                    String info = json_obj.getString("info");
                    tvContent.setText(Html.fromHtml(info));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void returnStatusZeroS(String back_data_s) {
                // Shows the message passed in, flags the status change through SPUtils and closes
                // the screen, so the contract is not shown in this case.
                super.returnStatusZeroS(back_data_s);

                UIHelper.ToastMessage(AgreementActivity.this.context, back_data_s);
                SPUtils.setStatusChange(AgreementActivity.this.context, true);
                finish();

            }
        }.postjsonRequest();

    }

    private static String encodeParam(String value) {
        // String.valueOf turns null into "null" before encoding. UTF-8 is a charset every Java
        // runtime must support, and the space in "a b" encodes as "a+b".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

}
