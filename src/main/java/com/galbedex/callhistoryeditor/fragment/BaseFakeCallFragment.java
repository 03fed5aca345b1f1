/*
 * Base of the pages that add one made-up call to the call log. Subclasses supply the layout, and
 * this class finds its fields and the add button once the view is ready. A tap goes through
 * MainNavActivity.withPermissions for WRITE_CALL_LOG. addCall then checks the inputs, turns the
 * spinner position into a call log type and hands a CallLogItem to CallLogWriter.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.galbedex.callhistoryeditor.MainNavActivity;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.calllog.CallLogItem;
import com.galbedex.callhistoryeditor.calllog.CallLogWriter;

import java.util.Calendar;
import java.util.Date;

import app.common.helper.CallLogHelper;
import app.common.helper.DateParser;
import app.ui.BaseFragment;

/**
 * The form that adds one call to the call log: number, date and time (dd/MM/yyyy HH:mm:ss),
 * duration in seconds and type.
 */
public abstract class BaseFakeCallFragment extends BaseFragment {
    private EditText numberInput;
    private EditText dateInput;
    private EditText durationInput;
    private Spinner typeInput;

    /**
     * The returned layout must contain etNumber, etDate, etDuration, spType and btAdd. Otherwise
     * setupPage or addCall meets a null view.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        setupPage();
    }

    /**
     * This runs from onViewReady, after the view exists; getView would return null before that.
     */
    protected void setupPage() {
        View view = getView();
        numberInput = view.findViewById(R.id.etNumber);
        dateInput = view.findViewById(R.id.etDate);
        durationInput = view.findViewById(R.id.etDuration);
        typeInput = view.findViewById(R.id.spType);
        // addCall reads the fields when it runs, so the values are taken after the permission is
        // granted, not at the moment of the tap.
        view.findViewById(R.id.btAdd).setOnClickListener(v -> MainNavActivity.withPermissions(
                getLifecycleActivity(), this::addCall, Manifest.permission.WRITE_CALL_LOG));
    }

    private void addCall() {
        String number = numberInput.getText().toString().trim();
        // A null from DateParser is reported below as a wrong date format.
        Date date = DateParser.parseDate(dateInput.getText().toString().trim());
        // The number is checked first, so with both an empty number and a bad date, only the
        // number message appears.
        if (number.isEmpty()) {
            showToast("Please enter the phone number!");
        } else if (date == null) {
            showToast("Please enter the date as dd/MM/yyyy HH:mm:ss!");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Prefixing "0" makes an empty field parse as 0 and leaves digits unchanged, so "45"
            // becomes "045", which is 45. Non-digit text, a minus sign, or a value beyond
            // Long.MAX_VALUE still throws NumberFormatException.
            long duration = Long.parseLong("0" + durationInput.getText().toString().trim());
            // Turns the spinner index into the call log's type value.
            int type = CallLogHelper.mapCallType(typeInput.getSelectedItemPosition());
            CallLogWriter.getInstance().insertCall(new CallLogItem(0, number, calendar, duration, type), getContext());
            showToast("Call history added!");
        }
    }
}
