/*
 * Shows the signed-in user's profile and lets the user edit it. On creation it restores any
 * pending photo file references, binds the views and posts a profile request whose JSON reply
 * fills the labels and the avatar. Each tappable row or label opens a dialog. A changed, accepted
 * value goes to upUserInfo as one key/value pair, which posts it and, on a non-negative result
 * code, broadcasts an update event and reloads the profile. Avatar changes run as a chain of
 * activity results: request 1 (gallery) or 2 (camera) leads to cropPhoto, whose request 3 result
 * uploads the cropped file. The fields uritempFile and uritempFilePath carry that chain across
 * activity recreation.
 */
package org.cyvotra.lms.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.UserInfoBean;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
    个人中心-详细信息修改页面
 */


public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Avatar view; it also opens the avatar source picker when tapped.
     */
    private ImageView avatarImageView;
    private TextView tvRealName, tvDeptName, tvPositionName, tvAccountName, tvNickName, tvMobile, tvEmail ;

    /**
     * Row containers used only as click targets; onClick picks the dialog by the row's view id.
     */
    private RelativeLayout nickNameRe, mobileRe, emailRe,firstname_btn,qq_btn,weixing_btn;
    /**
     * Value labels whose current text is what the name, qq and weixin dialogs start from and
     * compare new input against; tv_sex is itself the click target for the sex picker.
     */
    private  TextView tv_firstname,tv_sex,qq_text,weixing;
    private Button btnChangePwd;

    /**
     * Upload progress dialog. It is created lazily in uploadProgress, dismissed on success and
     * cancelled on error, and stays null until the first progress event.
     */
    private ProgressDialog updatadialog; //图片上传
    /**
     * Directory used by photograph for the camera output file and by cropPhoto for the timestamped
     * crop result.
     */
    public String fliePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/VisionLMS/img/"; //图片存储路径

    /**
     * The photo URIs are restored before the views are built, so a camera or crop result delivered
     * to a recreated activity still finds the file it refers to. The layout, toolbar, views and
     * profile request then follow in that order, because initView needs the content view and
     * getUserInfo writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uritempFile = savedInstanceState.getParcelable("uritempFile");
            uritempFilePath = (File) savedInstanceState.getSerializable("uritempFilePath");
        }
        setContentView(R.layout.activity_user_info);
        setTitle();
        initView();
        initData();
    }

    /**
     * Saves the pending camera URI and the crop target file. Without them, a recreated activity
     * would hold null for both when onActivityResult runs for request 2 or 3.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uritempFile", uritempFile);
        outState.putSerializable("uritempFilePath", uritempFilePath);
    }

    private void setTitle() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "个人中心");
    }

    /**
     * Binds every view and registers this activity as the click listener. onClick dispatches on
     * view id, so any view registered here also needs a case there.
     */
    private void initView() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        qq_text = (TextView) findViewById(R.id.qq_text);
        weixing = (TextView)findViewById(R.id.weixing_text);
        tv_sex.setOnClickListener(this);
        avatarImageView = (ImageView) findViewById(R.id.user_icon);
        tvRealName = (TextView) findViewById(R.id.real_name);
        tvAccountName = (TextView) findViewById(R.id.account_name);
        tvDeptName = (TextView) findViewById(R.id.dept_name);
        tvPositionName = (TextView) findViewById(R.id.position_name);
        tvNickName = (TextView) findViewById(R.id.nickNameTv);
        tvMobile = (TextView) findViewById(R.id.mobileTv);
        tvEmail = (TextView) findViewById(R.id.emailTv);
        tv_firstname = (TextView) findViewById(R.id.tv_firstname);
        qq_btn = (RelativeLayout) findViewById(R.id.qq_btn);
        weixing_btn = (RelativeLayout) findViewById(R.id.weixing_btn);

        qq_btn.setOnClickListener(this);
        weixing_btn.setOnClickListener(this);

        firstname_btn = (RelativeLayout) findViewById(R.id.firstname_btn);
        firstname_btn.setOnClickListener(this);
        nickNameRe = (RelativeLayout) findViewById(R.id.nickNameRe);
        nickNameRe.setOnClickListener(this);
        mobileRe = (RelativeLayout) findViewById(R.id.mobileRe);
        mobileRe.setOnClickListener(this);
        emailRe = (RelativeLayout) findViewById(R.id.emailRe);
        emailRe.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        btnChangePwd = (Button) findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(this);
    }

    /**
     * Only the profile request runs at start; it also runs again after each successful edit or
     * avatar upload.
     */
    private void initData() {
        getUserInfo();
    }
    /**
     * Shows the loading dialog, posts the common parameters to the profile endpoint and fills the
     * avatar and every label from the parsed reply.
     */
    private  void getUserInfo(){
        showLoadDialog();
        String url = ApiEndpoints.userUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        LogUtils.debugWithTag("个人中心信息url", url);
        NetworkHelper.getInstance().post(mContext, url,  params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    // A parse failure or a null bean ends in the catch below, where it is only
                    // printed and the labels keep their previous text.
                    UserInfoBean bean = JsonUtils.fromJson(mContext, response.body().toString(), UserInfoBean.class);
                    UserInfoBean.DataBean data = bean.data;
                    if (data != null) {

                        ImageLoader2.displayAnimated(mContext, data.avatar, avatarImageView, R.drawable.profile_default_face);

                        // Header labels get a prefix and fall back to a "none" text when empty;
                        // for example, an empty firstname shows the name prefix followed by the
                        // none text.
                        tvRealName.setText(TextUtils.isEmpty(data.firstname) ? "姓名：暂无" : "姓名："+data.firstname);
                        tvDeptName.setText(TextUtils.isEmpty(data.dept_path) ? "部门：暂无" : "部门："+data.dept_path);
                        tvPositionName.setText(TextUtils.isEmpty(data.position_name) ? "岗位：暂无" : "岗位："+data.position_name);
                        // Concatenating with "" turns a null username into the text "null" instead
                        // of throwing.
                        tvAccountName.setText(""+data.username);

                        // Editable values show "" when missing, so the edit dialogs compare new
                        // input against an empty string rather than a placeholder.
                        tvNickName.setText(TextUtils.isEmpty(data.nickname) ? "" : data.nickname);
                        tv_firstname.setText(TextUtils.isEmpty(data.firstname) ? "" : data.firstname);
                        tvMobile.setText(TextUtils.isEmpty(data.mobile) ? "" : data.mobile);
                        tvEmail.setText(TextUtils.isEmpty(data.email) ? "" : data.email);

                        // Server sex codes map to labels: "1" is male, "2" is female, and anything
                        // else is unknown. The sex picker sends the same two codes back.
                        if (data.sex.equals("1")){
                            tv_sex.setText("男");
                        }else if (data.sex.equals("2")){
                            tv_sex.setText("女");
                        }else {
                            tv_sex.setText("未知");
                        }
                        qq_text.setText(TextUtils.isEmpty(data.qq) ? "" : data.qq);
                        weixing.setText(TextUtils.isEmpty(data.weixin) ? "" : data.weixin);
                    } else {
                        ToastUtils.showToast(mContext, "服务器返回数据为空...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Most recent text dialog. The positive-button listeners for nickname, name and mobile read it
     * at tap time to dismiss it, and each of those cases overwrites it when it opens.
     */
    AlertDialog dialog;

    /**
     * Dispatches on view id. The nickname, name and mobile cases replace the positive button's
     * listener, so the dialog closes only after their checks pass. The email, qq and weixin cases
     * instead pass a DialogClickListener to the helper.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnChangePwd: //修改密码
                startNewActivity(ChangePwdActivity.class, false,null);
                break;
            case R.id.user_icon: //修改头像
                addImg();
                break;
            case R.id.nickNameRe: //修改昵称
                final EditText editText = new EditText(this);
                editText.setText(tvNickName.getText().toString());
                dialog = DialogUtils.showViewDialog(mContext, editText, "请输入昵称", "确定", "取消", null);
                // The listener set here is what runs on a positive tap, and it does not dismiss on
                // empty input, so the user can correct the text in place.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    ToastUtils.showToast(mContext,"您输入的昵称为空，请重新输入!");
                                } else {
                                    // An unchanged value is reported as a success without any
                                    // request; for example, old text "Tom" and input " Tom " trim
                                    // to the same string, and the dialog closes with no call.
                                    if (editText.getText().toString().trim().equals(tvNickName.getText().toString().trim())) {
                                        ToastUtils.showToast(mContext, "更改成功!");
                                        dialog.dismiss();
                                    } else {
                                        upUserInfo("nickname", editText.getText().toString().trim());
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                break;
            case R.id.firstname_btn:   //修改姓名
                final EditText ed_firstname = new EditText(this);
                // Starts from tv_firstname, which holds the bare firstname rather than the
                // prefixed header label.
                ed_firstname.setText(tv_firstname.getText());
                dialog = DialogUtils.showViewDialog(mContext, ed_firstname, "请输入姓名", "确定", "取消", null);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(ed_firstname.getText().toString().trim())) {
                                    ToastUtils.showToast(mContext,"您输入的姓名为空，请重新输入!");
                                } else {
                                    if (ed_firstname.getText().toString().trim().equals(tv_firstname.getText().toString().trim())) {
                                        ToastUtils.showToast(mContext, "更改成功!");
                                        dialog.dismiss();
                                    } else {
                                        upUserInfo("firstname", ed_firstname.getText().toString().trim());
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                break;
            case R.id.mobileRe: //修改手机号
                final EditText ed_mobile = new EditText(this);
                // Number keyboard only; the format is still checked by CommonUtils.isPhoneNumber
                // before anything is sent.
                ed_mobile.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                ed_mobile.setText(tvMobile.getText().toString());
                dialog = DialogUtils.showViewDialog(mContext, ed_mobile, "请输入手机号码", "确定", "取消", null);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in order: empty, then phone format, then unchanged.
                                // Only input that passes all three reaches upUserInfo.
                                if (TextUtils.isEmpty(ed_mobile.getText().toString().trim())){
                                    ToastUtils.showToast(mContext,"输入的手机号码为空，请重新输入!");
                                }else if (!CommonUtils.isPhoneNumber(ed_mobile.getText().toString().trim())) {
                                    ToastUtils.showToast(mContext,"输入的手机号码不合法，请重新输入!");
                                } else {
                                    if (ed_mobile.getText().toString().trim().equals(tvMobile.getText().toString().trim())) {
                                        ToastUtils.showToast(mContext, "更改成功!");
                                        dialog.dismiss();
                                    } else {
                                        upUserInfo("mobile", ed_mobile.getText().toString().trim());
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                break;
            case R.id.emailRe: //修改邮件地址
                final EditText ed_email = new EditText(this);
                // Text input with the email address variation, which selects an email-oriented
                // keyboard.
                ed_email.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                ed_email.setText(tvEmail.getText().toString().trim());
                // Here the helper's listener handles the confirm tap. This case has no empty or
                // format check, so any trimmed value that differs from the shown one is sent.
                DialogUtils.showViewDialog(
                        mContext, ed_email, "请输入邮箱地址", "确定", "取消",
                        new DialogUtils.DialogClickListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        if (!ed_email.getText().toString().trim().equals(tvEmail.getText().toString().trim())){
                            upUserInfo("email", ed_email.getText().toString().trim());
                        }
                    }
                });
                break;
            case R.id.tv_sex: //修改性别
                final String[] itemstr = {"男", "女"}; //预设性别
                // This case has no unchanged check, so picking the sex already shown still posts a
                // request.
                DialogUtils.showListDialog(mContext, "选择修改性别", itemstr, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        //动态网络请求
                        switch (which){
                            // The item index maps to the server code: 0 gives "1" and 1 gives "2",
                            // the same codes getUserInfo decodes.
                            case 0:
                                upUserInfo("sex","1");
                                break;
                            case 1:
                                upUserInfo("sex","2");
                                break;
                        }
                    }
                });
                break;
            case R.id.qq_btn: //修改qq
                final EditText ed_qq = new EditText(this);
                ed_qq.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                // Starts from the displayed qq text, so a confirm with no edits matches it and
                // sends nothing.
                ed_qq.setText(qq_text.getText());
                DialogUtils.showViewDialog(
                        mContext, ed_qq, "请输入QQ号码", "确定", "取消",
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {
                                // Only a changed value goes further, and a changed but empty one
                                // gets a toast instead of a request; for example, "123" edited to
                                // "456" posts qq=456.
                                if (!ed_qq.getText().toString().trim().equals(qq_text.getText().toString().trim())){
                                    if (!TextUtils.isEmpty(ed_qq.getText().toString().trim())){
                                        upUserInfo("qq", ed_qq.getText().toString().trim());
                                    } else {
                                        ToastUtils.showToast(mContext,"您输入的QQ号码为空，请重新输入!");
                                    }
                                }
                            }
                        });
                break;
            case R.id.weixing_btn: //修改微信
                final EditText ed_weixin = new EditText(this);
                // Plain text input, since weixin accounts are not limited to digits.
                ed_weixin.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                ed_weixin.setText(weixing.getText());
                DialogUtils.showViewDialog(
                        mContext, ed_weixin, "请输入微信账号", "确定", "取消",
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {
                                // Same rule as the qq case: a value that is unchanged after
                                // trimming is ignored, and a changed empty value only shows a
                                // toast.
                                if (!ed_weixin.getText().toString().trim().equals(weixing.getText().toString().trim())){
                                    if (!TextUtils.isEmpty(ed_weixin.getText().toString().trim())){
                                        upUserInfo("weixin", ed_weixin.getText().toString().trim());
                                    } else {
                                        ToastUtils.showToast(mContext,"您输入的微信号为空，请重新输入!");
                                    }
                                }
                            }
                        });
                break;

        }

    }

    // 修改个人信息
    public void upUserInfo(final String key, final String value) {
        // Builds a profile update from the common parameters, callback_type "1" and the single
        // field named by key. A key outside the list below adds no field, so only the common
        // parameters and callback_type are sent.
        showLoadDialog();
        // The one-entry map lets the checks below pick out whichever field is being edited; for
        // example, key "qq" with value "12345" adds only qq=12345.
        Map<String, String> userinfo = new HashMap<String, String>();
        userinfo.put(key, value);
        String url = ApiEndpoints.changeProfileUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("callback_type", "1");
        // Each field is checked separately, so exactly one of them matches a listed key, and every
        // value is trimmed again before it is added.
        if (userinfo.get("firstname") != null) {
            params.put("firstname", userinfo.get("firstname").trim());
        }
        if (userinfo.get("official_code") != null) {
            params.put("official_code", userinfo.get("official_code").trim());
        }
        if (userinfo.get("email") != null) {
            params.put("email", userinfo.get("email").trim());
        }
        if (userinfo.get("credential_no") != null) {
            params.put("credential_no", userinfo.get("credential_no").trim());
        }
        if (userinfo.get("mobile") != null) {
            params.put("mobile", userinfo.get("mobile").trim());
        }
        if (userinfo.get("phone") != null) {
            params.put("phone", userinfo.get("phone").trim());
        }
        if (userinfo.get("sex") != null) {
            params.put("sex", userinfo.get("sex").trim());
        }
        if (userinfo.get("qq") != null) {
            params.put("qq", userinfo.get("qq").trim());
        }
        if (userinfo.get("weixin") != null) {
            params.put("weixin", userinfo.get("weixin").trim());
        }

        if (userinfo.get("nickname") != null) {
            params.put("nickname", userinfo.get("nickname").trim());
        }
        LogUtils.debugWithTag("个人中心信息url", url);

        // The success callback does not check whether the activity is still showing before it
        // writes toasts or starts getUserInfo.
        NetworkHelper.getInstance().post(mContext, url,  params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    UserInfoBean bean = JsonUtils.fromJson(mContext, response.body().toString(), UserInfoBean.class);
                    // The reply is read only for code and message, and any code of zero or above
                    // counts as success.
                    if (bean.code>=0){
                        ToastUtils.showToast(mContext,  "修改成功!");
                        // The event lets other screens that show profile data refresh. The reload
                        // that follows updates this screen's labels, so the next dialog compares
                        // against the saved value.
                        EventBusHelper.postEvent(ECode.USER_INFO_UPDATA, "通知刷新前一个页面的数据");
                        getUserInfo();
                    }else {
                        // A negative code shows the server's own message text.
                        ToastUtils.showToast(mContext,  bean.message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure or a null bean reaches this toast instead of a crash.
                    ToastUtils.showToast(mContext,  "修改失败!");
                }
            }
        });
    }


    // 上传图片
    public void addImg() {
        // Offers camera or gallery as the avatar source. Each path runs only when its permission
        // check returns true; otherwise nothing more happens from this dialog.
        String[] items = {"拍照", "从手机相册选择"};
        DialogUtils.showListDialog(mContext, "选择图片打开方式", items, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                switch (which) {
                    //拍照
                    case 0:
                        if (CommonUtils.checkCameraPermission(mContext)) {
                            photograph();
                        }
                        break;
                    //从手机相册选择
                    case 1:
                        if (CommonUtils.checkStoragePermission(mContext)) {
                            albumupload();
                        }
                        break;
                }
            }
        });
    }

    /**
     * URI the camera writes to and the input that cropPhoto receives for request 2. It is saved
     * and restored across recreation.
     */
    Uri uritempFile;

    /**
     * Recreates an empty output_img.jpg under fliePath and asks the camera to write into it. The
     * fixed name means each new shot replaces the previous one. If creating the file throws, the
     * error is only printed and the camera intent is still sent.
     */
    private void photograph() {
        ToastUtils.showToast(mContext, "准备拍照");
        File file = new File(fliePath, "output_img.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            uritempFile = FileProvider.getUriForFile(mContext, "org.nanmu.lms.fileprovider", file);
        } else {
            uritempFile = Uri.fromFile(file);
        }
        try {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定拍照输出的uri
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            // Request code 2 tells onActivityResult to crop uritempFile when the camera returns
            // OK.
            startActivityForResult(cameraintent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building or starting the camera intent throws, for example when no
            // activity can handle it.
            ToastUtils.showToast(mContext, "相机打开失败，请打开权限....");
        }
    }


        // 从手机相册选择
    private void albumupload() {
        // Checks storage permission again, then opens the picker for any image in external media.
        // The chosen URI comes back in data under request code 1.
        if (CommonUtils.checkStoragePermission(mContext)) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        }
    }



    /**
     * Destination file of the crop step and the file that postCourseAskQuestionFiles uploads. It
     * is saved and restored across recreation.
     */
    private File uritempFilePath;

    /**
     * Drives the avatar chain: codes 1 and 2 both lead to cropPhoto, and 3 leads to the upload.
     * Any result other than RESULT_OK ends the chain at that step. The superclass call runs
     * afterwards for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //相册回调
            case 1:
                if (resultCode == RESULT_OK) {
                    // data is read only on RESULT_OK, where the gallery returns the picked URI.
                    LogUtils.debugWithTag("相册返回结果", "" + data.getData());
                    cropPhoto(data.getData());// 裁剪图片
                }
                break;
            case 2:  //拍照
                if (resultCode == RESULT_OK) {
                   // The camera writes to the URI set in photograph, so that stored URI is cropped
                   // rather than anything in data.
                   cropPhoto(uritempFile); //裁剪
                           }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    // The crop result is not read from data; the upload works from the file named
                    // in uritempFilePath.
                    postCourseAskQuestionFiles();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Starts the system crop activity on the given image, asking for a 1:1 aspect at 300 by
        // 300 pixels, under request code 3.
        LogUtils.debugWithTag("uri", uri.toString());
        LogUtils.debugWithTag("uri", uri.getPath());
        LogUtils.debugWithTag("uri", uri.getLastPathSegment());

        Intent intent = new Intent("com.android.camera.action.CROP");

        // On API 24 and later the read grant lets the crop app open a FileProvider content URI
        // such as the one photograph produces.
        if (Build.VERSION.SDK_INT >= 24) {
            //对目标URI临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //关闭人脸检测
            intent.putExtra("noFaceDetection", true);
        }
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The bitmap may also come back in the result, but onActivityResult ignores it and uploads
        // the output file.
        intent.putExtra("return-data", true);

        uritempFilePath = null;

        // A fresh name per crop keeps earlier results from being overwritten; for example, a
        // currentTimeMillis of 123 gives fliePath + "img123.jpg".
        uritempFilePath = new File(fliePath + "img" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uritempFilePath));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        // Request code 3 tells onActivityResult to upload uritempFilePath when cropping returns
        // OK.
        startActivityForResult(intent, 3);
    }


    // 完整的上传图片流程

    public void postCourseAskQuestionFiles() {
        // A cropped file path is set in cropPhoto before request 3 starts. A missing path or file
        // is reported instead of uploaded.
        if (uritempFilePath == null || !uritempFilePath.exists()) {
            ToastUtils.showToast(mContext, "当前选择图片为空！");
        } else {
            // Posts the cropped file as multipart field user_file along with the common
            // parameters, tagged with mContext.
            PostRequest<String> request = OkGo.<String>post(ApiEndpoints.changeAvatarUrl()).tag(mContext);
            request = request.params(ApiEndpoints.buildCommonParams(mContext));
            request = request.params("user_file", uritempFilePath);
            request.execute(new JsonStringCallback() {
                @Override
                public void onSuccess(Response response) {
                    // Handles a completed upload. The progress dialog is dismissed first. A reply
                    // that parses to null or carries a negative code gets a failure toast;
                    // otherwise the server message is shown, the update event is posted and the
                    // profile is reloaded.
                    LogUtils.debugWithTag("上传图片返回数据", "" + response.body().toString());
                    if (updatadialog != null) {
                        updatadialog.dismiss();
                    }
                    UserInfoBean userInfoBean = JsonUtils.fromJson(mContext, response.body().toString(), UserInfoBean.class);
                    if (userInfoBean != null && userInfoBean.code >= 0) {
                        ToastUtils.showToast(mContext,  "" + userInfoBean.message);
                        EventBusHelper.postEvent(ECode.USER_INFO_UPDATA, "通知刷新前一个页面的数据");
                        getUserInfo();
                    }else {
                        ToastUtils.showToast(mContext,  "头像修改失败!");
                    }

                }

                @Override
                public void uploadProgress(Progress progress) {
                    super.uploadProgress(progress);
                    // Called repeatedly while the body is sent, each time with the total and
                    // current byte counts.
                    LogUtils.debugWithTag("上传中", "" + progress.totalSize);
                    // The progress dialog is created on the first progress update and kept in the
                    // field. Later updates reuse it while it is showing; a later upload creates a
                    // new one.
                    if (updatadialog == null || !updatadialog.isShowing()) {
                        updatadialog = (ProgressDialog) DialogUtils.showProgressDialog(mContext, "上传图片", "上传进度.......", null, null);
                        updatadialog.show();
                    }
                    // Both sizes are cast to int and converted by the same helper, so the bar's
                    // ratio follows progress.fraction.
                    updatadialog.setMax(CommonUtils.bytesToKb((int) progress.totalSize));
                    updatadialog.setProgress(CommonUtils.bytesToKb((int) progress.currentSize));
                    LogUtils.debug("当前上传大小" + progress.currentSize + "总大小：" + progress.totalSize + "进度：" + progress.fraction);
                }

                @Override
                public void onError(Response response) {
                    // Called when the upload request fails. cancel is used here where success uses
                    // dismiss, and the null check covers a failure that comes before any progress
                    // event.
                    super.onError(response);
                    LogUtils.debugWithTag("上传失败", response + "------------------" + response.getException());
                    ToastUtils.showToast(mContext,  "上传失败！");
                    if (updatadialog != null) {
                        updatadialog.cancel();
                    }
                }
            });
        }
    }


}
