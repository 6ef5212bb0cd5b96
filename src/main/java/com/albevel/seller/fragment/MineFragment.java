/*
 * Shows the account page. The root view is inflated once and kept, and initView binds every row
 * and button to this fragment as click listener. On each visit, onResume refills name, balances
 * and unread count from the shared static CommonInfo fields, and shows or hides the parent-only
 * and dealer-only rows. onClick maps each row id to the activity it opens. Logout clears
 * CommonInfo and the saved login keys before opening the login screen. Because the view outlives
 * view destruction, onDestroyView detaches it so onCreateView can return the same tree again.
 */
package com.albevel.seller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.activity.BankCardActivity;
import com.albevel.seller.activity.ChildActivity;
import com.albevel.seller.activity.ChildTypeActivity;
import com.albevel.seller.activity.HelpActivity;
import com.albevel.seller.activity.LoginActivity;
import com.albevel.seller.activity.LowerMemberActivity;
import com.albevel.seller.activity.LowerMemberLukyOrderActivity;
import com.albevel.seller.activity.LowerMemberLukyStatisticsActivity;
import com.albevel.seller.activity.LowerMemberMachineActivity;
import com.albevel.seller.activity.LowerMemberRefundActivity;
import com.albevel.seller.activity.LowerMemberSaleStatisticsActivity;
import com.albevel.seller.activity.MessageActivity;
import com.albevel.seller.activity.MyCashActivity;
import com.albevel.seller.activity.MyInfoActivity;
import com.albevel.seller.activity.MyLukyStatisticsActivity;
import com.albevel.seller.activity.MyRefundActivity;
import com.albevel.seller.activity.SettingActivity;
import com.albevel.seller.activity.SwitchAccountActivity;
import com.albevel.seller.activity.ToCashActivity;
import com.albevel.seller.activity.WithdrawalsRecordActivity;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.app.SysApplication;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.AccountUtils;
import com.albevel.seller.util.ImageUtils;

/**
 * 个人中心
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across view destruction so onCreateView can return the same inflated tree; initView,
     * and with it every findViewById and listener binding below, runs only for the first
     * inflation.
     */
    private View layout;                              // 根布局
    private RelativeLayout mineHeadLayout;            // 个人头像布局
    private RelativeLayout useMoneyLayout;            // 可用余额布局
    private RelativeLayout freezeMoneyLayout;         // 待发放金额布局
    private RelativeLayout profitFeeLayout;           // 下线提成布局
    private LinearLayout myCashLayout;                // 我的消费布局
    private LinearLayout myLukyStatisticsLayout;      // 福运统计布局
    private LinearLayout myChildLayout;               // 我的下线布局
    private LinearLayout myChildTypeLayout;           // 我的等级布局
    private LinearLayout lowerMemberLayout;           // 下线成员布局
    private LinearLayout lowerMemberMachineLayout;    // 下线机器布局
    private LinearLayout lowerMemberSaleStatisticsLayout;// 下线销售统计布局
    private LinearLayout lowerMemberRefundLayout;     // 下线成员退款布局
    private LinearLayout lowerMemberLukyOrderLayout;  // 下线成员福运订单布局
    private LinearLayout lowerMemberLukyStatisticsLayout;// 下线成员福运统计布局
    private LinearLayout withdrawalsRecordLayout;     // 提现记录布局
    private LinearLayout myBankCardLayout;            // 我的银行卡布局

    private ImageView headImgView;                    // 头像的视图
    private TextView usernameTv;                      // 姓名
    private TextView useMoneyTv;                      // 可用金额
    private TextView freezeMoneyTv;                   // 待发放金额
    private TextView profitFeeTv;                     // 下线提成
    /**
     * Filled in onResume with the unread count in brackets.
     */
    private TextView messageCountTv;                  // 消息数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached tree is returned as is, so the view fields set in initView
        // stay bound to it and nothing is inflated or looked up again.
        if (layout != null) {
            return layout;
        }
        // 初始化视图
        layout = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        return layout;
    }

    @Override
    public void onResume() {
        // Every value is read again from CommonInfo on each resume, so changes made while another
        // activity was on top show up when the user returns. This runs after onCreateView, which
        // guarantees the view fields are already set.
        super.onResume();
        // 刷新视图
        if (TextUtils.isEmpty(CommonInfo.headImg)) {
            // 显示默认头像
            headImgView.setImageDrawable(getResources().getDrawable(R.drawable.default_head_img_90));
        } else {
            // 显示从网络加载的头像
            ImageUtils.displayImage(getActivity(), CommonInfo.headImg, headImgView);
        }
        // String concatenation turns a null name or mobile into the text null. With name "Li" and
        // mobile "100" the label reads "Li(100)".
        usernameTv.setText(CommonInfo.name + "(" + CommonInfo.mobile + ")");
        // The balance is appended through its string form after the currency sign; its number
        // format is whatever CommonInfo.useMoney prints.
        useMoneyTv.setText("￥" + CommonInfo.useMoney);
        // A count of 3 is shown as "(3)".
        messageCountTv.setText("(" + String.valueOf(CommonInfo.unReadMessageCount) + ")");
        // The consumption and bank card rows are visible for every account type, so they sit
        // outside the branches below.
        myCashLayout.setVisibility(View.VISIBLE);
        myBankCardLayout.setVisibility(View.VISIBLE);

        // There are three levels. A non-parent sees only personal rows plus the profit fee. A
        // parent also gets lucky statistics, children, child types and the frozen amount. A dealer
        // parent additionally gets the six lower-member rows and the withdrawals record. Each row
        // is set explicitly in every branch, so a change of account type between visits leaves no
        // stale visibility in the cached view.
        if(CommonInfo.isParent) {   // 如果自己是上级会员
            // 显示福运统计
            myLukyStatisticsLayout.setVisibility(View.VISIBLE);
            // 显示我的下线
            myChildLayout.setVisibility(View.VISIBLE);
            // 显示我的下线等级
            myChildTypeLayout.setVisibility(View.VISIBLE);
            // Needs CommonInfo.memberType to be set whenever isParent is true, since equals is
            // called on it; any type other than "dealer" takes the hiding branch.
            if(CommonInfo.memberType.equals("dealer")) {    // 如果自己是经销商
                // 显示下线成员
                lowerMemberLayout.setVisibility(View.VISIBLE);
                // 显示下线机器
                lowerMemberMachineLayout.setVisibility(View.VISIBLE);
                // 显示下线销售统计
                lowerMemberSaleStatisticsLayout.setVisibility(View.VISIBLE);
                // 显示下线成员退款
                lowerMemberRefundLayout.setVisibility(View.VISIBLE);
                // 显示下线会员福运订单
                lowerMemberLukyOrderLayout.setVisibility(View.VISIBLE);
                // 显示下线会员福运统计
                lowerMemberLukyStatisticsLayout.setVisibility(View.VISIBLE);
                // 显示提现记录
                withdrawalsRecordLayout.setVisibility(View.VISIBLE);
            } else {
                // 隐藏下线成员
                lowerMemberLayout.setVisibility(View.GONE);
                // 隐藏下线机器
                lowerMemberMachineLayout.setVisibility(View.GONE);
                // 隐藏下线销售统计
                lowerMemberSaleStatisticsLayout.setVisibility(View.GONE);
                // 隐藏下线成员退款
                lowerMemberRefundLayout.setVisibility(View.GONE);
                // 隐藏下线会员福运订单
                lowerMemberLukyOrderLayout.setVisibility(View.GONE);
                // 隐藏下线会员福运统计
                lowerMemberLukyStatisticsLayout.setVisibility(View.GONE);
                // 隐藏提现记录
                withdrawalsRecordLayout.setVisibility(View.GONE);
            }
            // 显示待发放金额
            freezeMoneyLayout.setVisibility(View.VISIBLE);
            freezeMoneyTv.setText("￥" + CommonInfo.freezeMoney);
            // For parents the frozen amount replaces the profit fee; the two money rows are never
            // shown together.
            profitFeeLayout.setVisibility(View.GONE);
        } else {
            // A non-parent hides every parent-only row, dealer rows included. This matters because
            // the cached view may still carry the visibility from a previous dealer session.
            myLukyStatisticsLayout.setVisibility(View.GONE);
            myChildLayout.setVisibility(View.GONE);
            myChildTypeLayout.setVisibility(View.GONE);
            lowerMemberLayout.setVisibility(View.GONE);
            lowerMemberMachineLayout.setVisibility(View.GONE);
            lowerMemberSaleStatisticsLayout.setVisibility(View.GONE);
            lowerMemberRefundLayout.setVisibility(View.GONE);
            lowerMemberLukyOrderLayout.setVisibility(View.GONE);
            lowerMemberLukyStatisticsLayout.setVisibility(View.GONE);
            withdrawalsRecordLayout.setVisibility(View.GONE);

            freezeMoneyLayout.setVisibility(View.GONE);
            // 显示下线提成
            profitFeeLayout.setVisibility(View.VISIBLE);
            // profitFee holds a fraction that is scaled to a percent as a double. For example,
            // 0.25 becomes 25.0 and is shown as "25.0%".
            profitFeeTv.setText(String.valueOf(CommonInfo.profitFee.doubleValue() * 100.0) + "%");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The casts must match the element types in fragment_mine. The same ids are looked up
        // again below for click binding, and both lookups return the same views.
        mineHeadLayout = (RelativeLayout) layout.findViewById(R.id.layout_mine_head);
        useMoneyLayout = (RelativeLayout) layout.findViewById(R.id.layout_use_money);
        freezeMoneyLayout = (RelativeLayout) layout.findViewById(R.id.layout_freeze_money);
        profitFeeLayout = (RelativeLayout) layout.findViewById(R.id.layout_profit_fee);
        myCashLayout = (LinearLayout) layout.findViewById(R.id.layout_my_cash);
        myLukyStatisticsLayout = (LinearLayout) layout.findViewById(R.id.layout_my_luky_statistics);
        myChildLayout = (LinearLayout) layout.findViewById(R.id.layout_my_child);
        myChildTypeLayout = (LinearLayout) layout.findViewById(R.id.layout_my_child_type);
        lowerMemberLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member);
        lowerMemberMachineLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member_machine);
        lowerMemberSaleStatisticsLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member_sale_statistics);
        lowerMemberRefundLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member_refund);
        lowerMemberLukyOrderLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member_luky_order);
        lowerMemberLukyStatisticsLayout = (LinearLayout) layout.findViewById(R.id.layout_lower_member_luky_statistics);
        withdrawalsRecordLayout = (LinearLayout) layout.findViewById(R.id.layout_withdrawals_record);
        myBankCardLayout = (LinearLayout) layout.findViewById(R.id.layout_my_bank_card);

        headImgView = (ImageView) layout.findViewById(R.id.user_icon);
        usernameTv = (TextView) layout.findViewById(R.id.tv_user_name);
        useMoneyTv = (TextView) layout.findViewById(R.id.tv_use_money);
        freezeMoneyTv = (TextView) layout.findViewById(R.id.tv_freeze_money);
        profitFeeTv = (TextView) layout.findViewById(R.id.tv_profit_fee);
        messageCountTv = (TextView) layout.findViewById(R.id.tv_message_count);

        // Sets only the initial split between the frozen amount and the profit fee. onResume,
        // which runs after this, repeats the decision and also handles the other role-dependent
        // rows.
        if(CommonInfo.isParent) {   // 如果自己是上级会员
            // 显示待发放金额
            freezeMoneyLayout.setVisibility(View.VISIBLE);
            // 隐藏下线提成
            profitFeeLayout.setVisibility(View.GONE);
        } else {
            // 隐藏待发放金额
            freezeMoneyLayout.setVisibility(View.GONE);
            // 显示下线提成
            profitFeeLayout.setVisibility(View.VISIBLE);
        }

        // 可用余额点击事件
        useMoneyLayout.setOnClickListener(this);
        // 个人头像点击事件
        mineHeadLayout.setOnClickListener(this);
        // 我的退款
        layout.findViewById(R.id.layout_my_refund).setOnClickListener(this);
        // 我的消费
        layout.findViewById(R.id.layout_my_cash).setOnClickListener(this);
        // 福运统计
        layout.findViewById(R.id.layout_my_luky_statistics).setOnClickListener(this);
        // 我的消息
        layout.findViewById(R.id.layout_my_message).setOnClickListener(this);
        // 我的下线
        layout.findViewById(R.id.layout_my_child).setOnClickListener(this);
        // 我的等级
        layout.findViewById(R.id.layout_my_child_type).setOnClickListener(this);
        // 下级成员
        layout.findViewById(R.id.layout_lower_member).setOnClickListener(this);
        // 下级机器
        layout.findViewById(R.id.layout_lower_member_machine).setOnClickListener(this);
        // 下级销售统计
        layout.findViewById(R.id.layout_lower_member_sale_statistics).setOnClickListener(this);
        // 下级会员退款
        layout.findViewById(R.id.layout_lower_member_refund).setOnClickListener(this);
        // 下级会员福运订单
        layout.findViewById(R.id.layout_lower_member_luky_order).setOnClickListener(this);
        // 下级会员福运统计
        layout.findViewById(R.id.layout_lower_member_luky_statistics).setOnClickListener(this);
        // 提现记录
        layout.findViewById(R.id.layout_withdrawals_record).setOnClickListener(this);
        // 银行卡管理
        layout.findViewById(R.id.layout_my_bank_card).setOnClickListener(this);
        // 个人信息
        layout.findViewById(R.id.layout_my_info).setOnClickListener(this);
        // 系统设置
        layout.findViewById(R.id.layout_my_setting).setOnClickListener(this);
        // 帮助中心
        layout.findViewById(R.id.layout_my_help).setOnClickListener(this);
        // 切换账号
        layout.findViewById(R.id.btn_to_switch_account).setOnClickListener(this);
        // 退出登录
        layout.findViewById(R.id.btn_to_login_out).setOnClickListener(this);
    }

    /**
     * A view can have only one parent. Removing the cached root from its old container lets the
     * next onCreateView hand it back for attachment to a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) layout.getParent()).removeView(layout);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Every bound id has a case, so each click opens one
        // screen or, for logout, the confirm dialog.
        switch (view.getId()) {
            case R.id.layout_my_info:   // 个人信息
            // The avatar area and the personal info row share this case and open the same screen.
            case R.id.layout_mine_head:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.layout_withdrawals_record:    // 提现记录
                startActivity(new Intent(getActivity(), WithdrawalsRecordActivity.class));
                break;
            case R.id.layout_use_money: // 去提现
                startActivity(new Intent(getActivity(), ToCashActivity.class));
                break;
            case R.id.layout_my_refund: // 我的退款
                startActivity(new Intent(getActivity(), MyRefundActivity.class));
                break;
            case R.id.layout_my_cash:   // 我的消费
                startActivity(new Intent(getActivity(), MyCashActivity.class));
                break;
            case R.id.layout_my_luky_statistics: // 福运统计
                startActivity(new Intent(getActivity(), MyLukyStatisticsActivity.class));
                break;
            case R.id.layout_my_message:    // 我的消息
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.layout_my_bank_card:  // 银行卡管理
                startActivity(new Intent(getActivity(), BankCardActivity.class));
                break;
            case R.id.layout_my_child:   // 我的下线
                startActivity(new Intent(getActivity(), ChildActivity.class));
                break;
            case R.id.layout_my_child_type: // 我的等级
                startActivity(new Intent(getActivity(), ChildTypeActivity.class));
                break;
            case R.id.layout_lower_member:  // 下级成员
                startActivity(new Intent(getActivity(), LowerMemberActivity.class));
                break;
            case R.id.layout_lower_member_machine:    // 下级机器
                startActivity(new Intent(getActivity(), LowerMemberMachineActivity.class));
                break;
            case R.id.layout_lower_member_sale_statistics:   // 下级销售统计
                startActivity(new Intent(getActivity(), LowerMemberSaleStatisticsActivity.class));
                break;
            case R.id.layout_lower_member_refund: // 下级会员退款
                startActivity(new Intent(getActivity(), LowerMemberRefundActivity.class));
                break;
            case R.id.layout_lower_member_luky_order:   // 下级会员福运订单
                startActivity(new Intent(getActivity(), LowerMemberLukyOrderActivity.class));
                break;
            case R.id.layout_lower_member_luky_statistics:   // 下级会员福运统计
                startActivity(new Intent(getActivity(), LowerMemberLukyStatisticsActivity.class));
                break;
            case R.id.layout_my_setting:  // 系统设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layout_my_help:   // 帮助中心
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.btn_to_switch_account:    // 切换账号
                startActivity(new Intent(getActivity(), SwitchAccountActivity.class));
                // Called right after startActivity, so the slide-up animation applies to this
                // transition only.
                getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_silent);
                break;
            case R.id.btn_to_login_out: // 退出
                // Nothing changes until the user answers; the callback receives the dialog and
                // whether it was confirmed.
                CommomDialog commomDialog = new CommomDialog(getActivity(), "确定退出吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Clears the in-memory session. uid is left in place until the stored
                            // account list has been updated with it below.
                            CommonInfo.isLogined = false;
                            CommonInfo.mobile = null;
                            CommonInfo.name = null;
                            CommonInfo.useMoney = null;
                            CommonInfo.freezeMoney = null;
                            CommonInfo.profitFee = null;
                            CommonInfo.appName = "";
                            CommonInfo.aliPayAccount = "";
                            CommonInfo.unReadMessageCount = 0;
                            CommonInfo.adBitmap = null;
                            // Removes the saved uid, mobile and password from the private userInfo
                            // preferences.
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove("uid");
                            editor.remove("mobile");
                            editor.remove("pwd");
                            // The stored account list defaults to "" when absent. Removing this
                            // uid from it and finding it empty deletes the key instead of storing
                            // an empty string.
                            String accounts = sharedPreferences.getString("accounts", "");
                            accounts = AccountUtils.deleteAccount(accounts, CommonInfo.uid);
                            if (TextUtils.isEmpty(accounts)) {
                                editor.remove("accounts");
                            } else {
                                editor.putString("accounts", accounts);
                            }
                            // commit writes synchronously, so the preference changes are persisted
                            // before the activities are finished below.
                            editor.commit();
                            // Cleared only now because deleteAccount above needed it.
                            CommonInfo.uid = null;

                            // The dialog is dismissed before its host activity is finished.
                            dialog.dismiss();

                            // 结束所有handler
                            SysApplication.getInstance().stopAllHandle();

                            // 跳转到登录页面
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            // The login screen is started before this activity finishes, so there
                            // is always a screen to show.
                            getActivity().finish();
                            // 切换账号时留在下面的首页也一并结束，返回键不会回到已退出的账号
                            SysApplication.getInstance().exit();
                        } else {
                            // Cancelling only closes the dialog; session and preferences stay
                            // untouched.
                            dialog.dismiss();
                        }
                    }
                });
                // setTitle returns the dialog, which allows the show call to be chained.
                commomDialog.setTitle("提示").show();
                break;
        }
    }
}
