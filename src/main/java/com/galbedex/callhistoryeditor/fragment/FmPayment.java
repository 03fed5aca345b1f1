/*
 * Shows the current purchase's order id, status and purchase time, reading them from the
 * IapManager singleton into text views once the view is ready.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.galbedex.callhistoryeditor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.iap.IapManager;
import app.ui.BaseFragment;

public class FmPayment extends BaseFragment {
    /**
     * These views are bound in onViewReady and stay null until it runs.
     */
    private TextView orderIdText;
    private TextView orderStatusText;
    private TextView orderDateText;
    private TextView expiryDateText;

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        orderIdText = view.findViewById(R.id.tvPaymentOrderId);
        orderStatusText = view.findViewById(R.id.tvPaymentOrderStatus);
        orderDateText = view.findViewById(R.id.tvPaymentOrderDate);
        expiryDateText = view.findViewById(R.id.tvPaymentOrderDateExpired);
        orderIdText.setText(IapManager.getInstance().getOrderId());
        orderStatusText.setText(IapManager.getInstance().getOrderStatus());
        // The purchase time arrives as epoch milliseconds and is turned into text by formatDate.
        orderDateText.setText(formatDate(IapManager.getInstance().getPurchaseTime()));
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(long value){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss");
        Date date = new Date(value);
        return dateFormat.format(date);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_payment;
    }

    @Override
    protected String getPageTitle() {
        return "Payment";
    }

}
