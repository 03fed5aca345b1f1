/*
 * Runs the upgrade screen, whose upgrade button first checks for an existing purchase and starts a
 * new purchase only after that check. A success shows a toast and moves on to the payment screen;
 * "later" navigates up.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.view.View;
import android.widget.Button;

import com.galbedex.callhistoryeditor.R;

import app.iap.IapManager;
import app.ui.BaseFragment;
import app.common.helper.Callback;

public class FmUpgrade extends BaseFragment {
    private Button updateButton;
    private Button laterButton;

    private void startPurchase(){
        // The purchase flow goes to restorePurchase as its onApproved callback, so it starts only
        // if the online check invokes that callback; a finished purchase also ends in
        // onRestoreSuccess.
        restorePurchase(() -> {
            IapManager.getInstance().startPurchase(getContext(), getLifecycleActivity(), this::onRestoreSuccess);
        });
    }

    private void returnToPayment(){
        navigateTo(R.id.action_fmUpgrade_to_fmPayment);
    }

    private void onRestoreSuccess(){
        showToast(getString(R.string.iap_success_restore_payment));
        returnToPayment();
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        updateButton = view.findViewById(R.id.btUpdateToPro);
        laterButton = view.findViewById(R.id.btMaybeLater);
        updateButton.setOnClickListener(v -> startPurchase());
        laterButton.setOnClickListener(v -> navigateUp());
    }

    private void restorePurchase(Callback onApproved) {
        // A locally recorded purchase skips the network and goes straight to onRestoreSuccess.
        // Otherwise checkPurchaseOnline gets onRestoreSuccess for two of its outcomes and
        // onApproved for the third.
        if (!IapManager.getInstance().isPurchased(getContext())) {
            IapManager.getInstance().checkPurchaseOnline(getContext(), this::onRestoreSuccess, this::onRestoreSuccess, onApproved);
        } else {
            onRestoreSuccess();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_update_to_pro;
    }

    @Override
    protected String getPageTitle() {
        return "Upgrade";
    }
}
