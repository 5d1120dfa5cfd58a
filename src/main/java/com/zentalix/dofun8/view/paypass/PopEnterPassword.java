/*
 * Shows a popup for typing a payment password, with the amount, a description, a forgot-password
 * link and a payment-type label. The constructor inflates the layout and wires the PasswordView's
 * controls. btnType decides whether the label opens a two-item chooser (1 or 3) or is fixed to
 * type 1 (2). The chosen type lives in payType, which onItemClick updates and the finish callback
 * reads, so the listener gets whichever type is selected when input completes. Each showAtLocation
 * clears earlier input first.
 */
package com.zentalix.dofun8.view.paypass;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.R;
import com.zentalix.dofun8.activity.my.ForgetPayPwdActivity;
import com.zentalix.dofun8.base.BaseActivity;
import com.yx.base.dialog.PopupDialog;
import com.yx.base.utils.FmtMicrometer;

import java.util.ArrayList;
import java.util.List;

public class PopEnterPassword extends PopupWindow implements PopupDialog.OnItemClickListener {

    /**
     * 0 灵钱
     * 1 支付宝
     */
    private int payType = 0;
    /**
     * Created on the first tap of the pay-type label and reused afterwards, so its item listener
     * is set only once.
     */
    private PopupDialog dialog;
    private View mMenuView;
    private PasswordView pwdView;
    private Activity mContext;
    /**
     * Chooser entries, whose order must match the indices onItemClick handles (0 then 1); stays
     * empty unless btnType is 1 or 3.
     */
    private List<String> mData = new ArrayList<>();

    public PopEnterPassword(final Activity context, String money, String content, int btnType, final InputListener
            inputListener) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_enter_password, null);
        pwdView = mMenuView.findViewById(R.id.pwd_view);
        // The lambda reads payType when input completes, so a chooser pick made before then is
        // what gets reported.
        pwdView.setOnFinishInput(password -> {
            if (inputListener != null)
                inputListener.inputComplete(password, payType);
        });
        // Any other btnType adds no click handler, keeps payType at 0 and leaves the label as the
        // layout defines it.
        if (btnType == 1 || btnType == 3) {
            mData.add(MyApplication.getContext().getString(R.string.dibs));
            mData.add(MyApplication.getContext().getString(R.string.alpay));
            pwdView.getPayPass_payType().setText(R.string.dibs);
            pwdView.getPayPass_payType().setCompoundDrawablesWithIntrinsicBounds(R.drawable.lingqian, 0, R.drawable
                    .dakai, 0);
            pwdView.getPayPass_payType().setOnClickListener(view -> {
                if (dialog == null) {
                    dialog = new PopupDialog(context, mData);
                    dialog.setOnItemClickListener(PopEnterPassword.this);
                }
                dialog.show();
            });
        } else if (btnType == 2) {
            //仅支持支付宝
            payType = 1;
            pwdView.getPayPass_payType().setText(R.string.alpay);
            pwdView.getPayPass_payType().setCompoundDrawablesWithIntrinsicBounds(R.drawable.zfb, 0, R.drawable.dakai,
                    0);
        }
        pwdView.getImgCancel().setOnClickListener(view -> dismiss());
        // The host Activity must be a BaseActivity, since this tap casts it before starting the
        // screen.
        pwdView.getPayPass_forgetPwd().setOnClickListener(view -> ((BaseActivity) context).startActivity
                (ForgetPayPwdActivity.class));
        pwdView.getPayPass_payAmount().setText("\u00A5" + FmtMicrometer.fmtMicrometer(money));
        pwdView.getPayPass_type().setText(content);
        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(view -> dismiss());
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key and outside touches can dismiss
        // it.
        setFocusable(true);
        setAnimationStyle(R.style.pop_add_ainm);
        // ARGB 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), dimming what lies
        // behind.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is stored directly as payType, which relies on mData order: tapping the second
        // entry gives payType 1.
        payType = position;
        if (position == 0) {
            pwdView.getPayPass_payType().setText(R.string.dibs);
            pwdView.getPayPass_payType().setCompoundDrawablesWithIntrinsicBounds(R.drawable.lingqian, 0, R.drawable
                    .dakai, 0);
        } else if (position == 1) {
            pwdView.getPayPass_payType().setText(R.string.alpay);
            pwdView.getPayPass_payType().setCompoundDrawablesWithIntrinsicBounds(R.drawable.zfb, 0, R.drawable.dakai,
                    0);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Resets typed digits so a reopened popup starts empty.
        if (pwdView != null)
            pwdView.clear();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Receives the finished password together with the payType current at that moment.
     */
    public interface InputListener {
        void inputComplete(String password, int payType);
    }

}
