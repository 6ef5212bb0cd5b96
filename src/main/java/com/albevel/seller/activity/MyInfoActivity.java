/*
 * Shows the signed-in seller's account page. Identity comes from the shared CommonInfo fields, and
 * each resume fetches balances and profile data from the server, writing several returned values
 * back into CommonInfo. Tapping a row opens the password, withdrawal, Alipay binding or seller
 * settings screen. The avatar row opens a dialog for choosing gallery or camera, and the
 * take-photo base class crops the picture into one fixed file on external storage. Its success
 * callback uploads that file, then updates the avatar view and CommonInfo.headImg and deletes the
 * file; imageUri links the pick step to the callbacks and the upload.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.ImageUtils;
import com.albevel.seller.util.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Extends TakePhotoActivity so the library's takeSuccess, takeCancel and takeFail callbacks arrive
 * here, and handles all of its own taps through the single onClick switch.
 */
public class MyInfoActivity extends TakePhotoActivity implements View.OnClickListener {
    private LinearLayout useMoneyLayout;           //可用订单余额布局
    private LinearLayout freezeMoneyLayout;        //冻结订单余额布局
    private LinearLayout profitFeeLayout;          //利润费率布局
    private ImageView headImgView;                 //头像控件
    private TextView mobileTv;                     //手机号码文本框
    private TextView nameTv;                       //姓名文本框
    private TextView accountTypeTv;                //账户类型文本框
    private TextView alipayAccountTv;              //支付宝账户
    private TextView totalMoneyTv;                 //总资产文本框
    private TextView useMoneyTv;                   //可用余额文本框
    private TextView freezeMoneyTv;                //冻结余额文本框
    private TextView profitFeeTv;                  //利润费率文本框
    private TextView createDateTv;                 //注册时间文本框
    private TextView loginCountTv;                 //登录次数文本框
    /**
     * One file name is shared by the gallery path, the camera path and the upload, so every pick
     * overwrites the same file in the external storage root.
     */
    private String CROP_IMAGE_FILE_NAME = "crop_head_image.jpg";
    /**
     * Set to the crop target just before a pick starts and cleared on cancel or failure;
     * uploadHeadImg checks it is non-null before sending anything.
     */
    private Uri imageUri;
    /**
     * Created anew on each avatar-row tap; the album and camera cases dismiss it, and their
     * buttons exist only inside this dialog.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profit fee row's visibility is decided on every resume: parent accounts hide it and
        // others show it, while loadData fills in its value only for non-parent accounts.
        if (CommonInfo.isParent) {
            profitFeeLayout.setVisibility(View.GONE);
        } else {
            profitFeeLayout.setVisibility(View.VISIBLE);
        }
        // Reloading here rather than in onCreate means that coming back from the withdrawal,
        // binding or settings screens refreshes the balances and the Alipay row.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Caches the views that loadData writes into and registers this activity as the click
     * listener; it must run before onResume, which already touches profitFeeLayout.
     */
    private void initView() {
        useMoneyLayout = (LinearLayout) findViewById(R.id.layout_use_money);
        freezeMoneyLayout = (LinearLayout) findViewById(R.id.layout_freeze_money);
        profitFeeLayout = (LinearLayout) findViewById(R.id.layout_profit_fee);
        headImgView = (ImageView) findViewById(R.id.iv_my_headImg);
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        nameTv = (TextView) findViewById(R.id.tv_name);
        accountTypeTv = (TextView) findViewById(R.id.tv_account_type);
        alipayAccountTv = (TextView) findViewById(R.id.tv_alipay_account);
        totalMoneyTv = (TextView) findViewById(R.id.tv_total_money);
        useMoneyTv = (TextView) findViewById(R.id.tv_use_money);
        freezeMoneyTv = (TextView) findViewById(R.id.tv_freeze_money);
        profitFeeTv = (TextView) findViewById(R.id.tv_profit_fee);
        createDateTv = (TextView) findViewById(R.id.tv_create_date);
        loginCountTv = (TextView) findViewById(R.id.tv_login_count);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layout_pwd).setOnClickListener(this);
        findViewById(R.id.layout_use_money).setOnClickListener(this);
        findViewById(R.id.layout_my_headImg).setOnClickListener(this);
        findViewById(R.id.layout_alipay_account).setOnClickListener(this);
        findViewById(R.id.layout_seller_set).setOnClickListener(this);
    }

    private void loadData() {
        // Posts uid and mobile from CommonInfo as form parameters. A transport error shows the
        // exception message centred, and a reply with a non-zero errorCode shows the server's
        // errorMessage instead.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/mobile/my_user_info.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(MyInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        // With fastjson, getIntValue yields 0 for a missing key, so a reply
                        // without errorCode is handled as success.
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            //解析账户类型
                            if (CommonInfo.memberType.equals("dealer")) {
                                accountTypeTv.setText("经销商");
                            } else if (CommonInfo.memberType.equals("common")) {
                                if (CommonInfo.grade == 1 && CommonInfo.isParent) {
                                    accountTypeTv.setText("一级普通商家");
                                } else if (CommonInfo.grade == 1 && !CommonInfo.isParent) {
                                    accountTypeTv.setText("一级分成商");
                                } else if (CommonInfo.grade == 2 && CommonInfo.isParent) {
                                    accountTypeTv.setText("二级普通商家");
                                } else if (CommonInfo.grade == 2 && !CommonInfo.isParent) {
                                    accountTypeTv.setText("二级分成商");
                                }
                            }
                            mobileTv.setText(CommonInfo.mobile);
                            nameTv.setText(CommonInfo.name);
                            // The total is only displayed, while the available and frozen balances
                            // are also stored in CommonInfo. String.valueOf prints a double as,
                            // for example, 12.5 or 100.0, not as a fixed two-decimal amount.
                            totalMoneyTv.setText(String.valueOf(json.getDouble("totalMoney")));
                            CommonInfo.useMoney = json.getDouble("useMoney");
                            useMoneyTv.setText(String.valueOf(CommonInfo.useMoney));
                            CommonInfo.freezeMoney = json.getDouble("freezeMoney");
                            freezeMoneyTv.setText(String.valueOf(CommonInfo.freezeMoney));
                            // The bound account is cached so onClick can decide whether tapping
                            // the row opens the binding screen. The row and its divider become
                            // visible only after a successful load.
                            CommonInfo.aliPayAccount = json.getString("aliPayAccount");
                            findViewById(R.id.view_alipay_account).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_alipay_account).setVisibility(View.VISIBLE);
                            alipayAccountTv.setText(CommonInfo.aliPayAccount);
                            // The hint icon is shown when no account is bound, hidden when one is.
                            if (TextUtils.isEmpty(CommonInfo.aliPayAccount)) {
                                findViewById(R.id.iv_alipay_account).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.iv_alipay_account).setVisibility(View.GONE);
                            }
                            // Parents see the seller-settings row. Non-parents instead get
                            // profitFee, shown as a percentage: a fee of 0.5 becomes 50.0 and is
                            // displayed as "50.0%".
                            if (CommonInfo.isParent) {
                                findViewById(R.id.view_seller_set).setVisibility(View.VISIBLE);
                                findViewById(R.id.layout_seller_set).setVisibility(View.VISIBLE);
                            } else {
                                CommonInfo.profitFee = json.getDouble("profitFee");
                                profitFeeTv.setText(String.valueOf(CommonInfo.profitFee * 100) + "%");
                            }
                            // The creation date is shown exactly as the server formats it; a
                            // missing loginCount reads as 0.
                            createDateTv.setText(json.getString("createDate"));
                            loginCountTv.setText(String.valueOf(json.getIntValue("loginCount")));
                            // An empty or missing headImg falls back to the bundled default
                            // drawable; otherwise ImageUtils loads the stored image into the view.
                            CommonInfo.headImg = json.getString("headImg");
                            if (TextUtils.isEmpty(CommonInfo.headImg)) {
                                headImgView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.default_head_img_40, null));
                            } else {
                                ImageUtils.displayImage(MyInfoActivity.this, CommonInfo.headImg, headImgView);
                            }
                        } else {
                            Toast toast = Toast.makeText(MyInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 上传头像
     */
    private void uploadHeadImg(final Activity activity) {
        // Sends the cropped file as the multipart field headImgFile, alongside uid and mobile.
        // Nothing is sent and no message is shown unless imageUri is set and the file exists on
        // disk.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        File headImgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CROP_IMAGE_FILE_NAME);
        boolean canUpload = true;
        // imageUri is null after a cancelled or failed pick, which blocks the upload.
        canUpload &= imageUri != null;       //判断是否选中图片，即：uri是否已经存在
        canUpload &= (headImgFile != null);
        if (canUpload && headImgFile.exists()) {
            OkHttpUtils
                    .post()
                    .url("https://api.shop.example/mobile/update_head_img.html")
                    .params(params)
                    .addFile("headImgFile", headImgFile.getName(), headImgFile)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast toast = Toast.makeText(MyInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject json = JSON.parseObject(response);
                            int errorCode = json.getIntValue("errorCode");
                            String errorMessage = json.getString("errorMessage");
                            if (errorCode == 0) {
                                // On success, the server-returned image replaces both the view and
                                // CommonInfo.headImg, so the next loadData shows the same picture.
                                String headImg = json.getString("headImg");
                                Toast toast = Toast.makeText(MyInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                ImageUtils.displayImage(MyInfoActivity.this, headImg, headImgView);
                                CommonInfo.headImg = headImg;
                                try {
                                    // Decodes the picked image through the content resolver only
                                    // to recycle it, then deletes the local crop file. If opening
                                    // imageUri throws, the stack trace is printed and the deletion
                                    // is skipped.
                                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri));
                                    destoryBimap(bitmap);
                                    if (headImgFile.exists()) {
                                        headImgFile.delete();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast toast = Toast.makeText(MyInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pwd:           //重置密码
                startActivity(new Intent(this, PwdActivity.class));
                break;
            case R.id.img_back:             //返回
                finish();
                break;
            case R.id.layout_use_money:     //提现
                startActivity(new Intent(this, ToCashActivity.class));
                break;
            case R.id.layout_my_headImg:    //修改头像
                //启动修改头像对话框
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.fragment_dialog_head_img);
                // Both dialog buttons route back into this same onClick, where the tv_album and
                // tv_photograph cases handle them.
                window.findViewById(R.id.tv_album).setOnClickListener(this);
                window.findViewById(R.id.tv_photograph).setOnClickListener(this);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            case R.id.tv_album:             //从相册中选取照片
                alertDialog.dismiss();
                choseHeadImageFromGallery();
                break;
            case R.id.tv_photograph:        //使用照相机拍照
                alertDialog.dismiss();
                choseHeadImageFromCameraCapture();
                break;
            case R.id.layout_alipay_account:
                // The tap opens binding only when no account is cached; once an account is bound,
                // tapping the row does nothing.
                if (TextUtils.isEmpty(CommonInfo.aliPayAccount)) {
                    startActivity(new Intent(this, ToBindAliPayActivity.class));
                }
                break;
            case R.id.layout_seller_set:
                // Re-checks isParent, even though loadData makes this row visible only for
                // parents.
                if (CommonInfo.isParent) {
                    startActivity(new Intent(this, ToSellerSettingActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪配置
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Output is fixed at 100 by 100 pixels, and the library's own cropper is used rather than
        // an external app.
        builder.setOutputX(100).setOutputY(100);
        builder.setWithOwnCrop(true);//是否使用自带的图片裁剪功能
        return builder.create();
    }

    /**
     * 用户取消了选择图片
     */
    @Override
    public void takeCancel() {
        // Clearing imageUri makes uploadHeadImg's null check refuse any file left over from this
        // pick.
        super.takeCancel();
        imageUri = null;
    }

    /**
     * 图片获取错误
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        imageUri = null;
    }

    /**
     * 图片获取成功
     * 上传裁剪后的图片
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The result argument is not read. The bitmap is re-read from imageUri, the crop target
        // handed to the library, and only a non-null decode leads to the upload.
        Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, this);
        if (bitmap != null) {           //图片裁剪成功
            setImageToHeadView(bitmap); //上传裁剪后的图片
        }
    }

    /**
     * 从相册中选取
     */
    private void choseHeadImageFromGallery() {
        // Builds the shared crop target and creates its parent directory when missing. imageUri is
        // set before the library call so that the callbacks and the upload find the crop output.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CROP_IMAGE_FILE_NAME);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
    }

    /**
     * 调用照相机
     */
    private void choseHeadImageFromCameraCapture() {
        // Uses the same target file as the gallery path, so whichever pick ran last owns its
        // contents.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CROP_IMAGE_FILE_NAME);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }

    /**
     * 上传裁剪结果
     */
    private void setImageToHeadView(Bitmap bitmap) {
        // The bitmap serves only as a success flag; the upload reads the file from disk, not this
        // bitmap.
        if (bitmap != null) {
            uploadHeadImg(this);//上传头像
        }
    }

    /**
     * 释放图片
     */
    private void destoryBimap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps, so recycle is never called on the same bitmap
        // twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
