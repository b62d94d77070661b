/*
 * Stand-in for cn.pedant.SweetAlert.ProgressHelper (sweetalert library), see SweetAlertDialog.
 * Only setBarColor is called (Utility.getDefaultLoadingDialog, BaseMaterialFragment.requireRequest).
 */
package cn.pedant.SweetAlert;

import android.graphics.PorterDuff;
import android.widget.ProgressBar;

public class ProgressHelper {

    private final ProgressBar mProgressBar;

    ProgressHelper(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setBarColor(int barColor) {
        mProgressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
    }
}
