/*
 * Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (sweetalert library): no served version has
 * setTitleColor(int), which the app calls. A plain Dialog whose content is built in code: a coloured mark for
 * the alert type, a spinner for PROGRESS_TYPE, title, content and the cancel and confirm buttons. Only the
 * members the app calls; show, dismiss, isShowing and setCancelable are Dialog's own.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final View mTypeMark;
    private final ProgressBar mProgressBar;
    private final TextView mTitleText;
    private final TextView mContentText;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private final ProgressHelper mProgressHelper;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        // The library's constructor applies its own alert dialog style; this one passes only the
        // context, so the dialog takes the default Dialog theme.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding((int) (24 * dp), (int) (24 * dp), (int) (24 * dp), (int) (16 * dp));
        root.setMinimumWidth((int) (300 * dp));

        mTypeMark = new View(context);
        root.addView(mTypeMark, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        root.addView(mProgressBar, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        mProgressHelper = new ProgressHelper(mProgressBar);

        mTitleText = new TextView(context);
        mTitleText.setTextSize(20);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setPadding(0, (int) (12 * dp), 0, 0);
        root.addView(mTitleText);
        mContentText = new TextView(context);
        mContentText.setGravity(Gravity.CENTER);
        mContentText.setPadding(0, (int) (8 * dp), 0, 0);
        mContentText.setVisibility(View.GONE);
        root.addView(mContentText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, (int) (16 * dp), 0, 0);
        mCancelButton = new Button(context);
        mCancelButton.setText("Cancel");
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(this);
        buttons.addView(mCancelButton);
        mConfirmButton = new Button(context);
        mConfirmButton.setText("OK");
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mConfirmButton);
        root.addView(buttons);

        setContentView(root);
        changeAlertType(alertType);
    }

    /** The mark's colour tells the type; a progress dialog shows the spinner and no confirm button. */
    public void changeAlertType(int alertType) {
        // The library shows an animated drawn icon for each type; this draws a plain filled circle
        // in the type's colour, with no animation.
        int color = alertType == ERROR_TYPE ? 0xFFE53935 : alertType == SUCCESS_TYPE ? 0xFF43A047
                : alertType == WARNING_TYPE ? 0xFFFB8C00 : Color.TRANSPARENT;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(color);
        mTypeMark.setBackground(mark);
        mTypeMark.setVisibility(alertType == NORMAL_TYPE || alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText.setText(text);
        return this;
    }

    public SweetAlertDialog setTitleColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText.setText(text);
        return showContentText(text != null);
    }

    public SweetAlertDialog showContentText(boolean show) {
        mContentText.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return showCancelButton(text != null);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /** The stand-in has no closing animation, so this dismisses at once. */
    public void dismissWithAnimation() {
        dismiss();
    }

    /** A button without a listener closes the dialog. */
    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
