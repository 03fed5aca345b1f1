/*
 * Supplies the "Add Call History" page to BaseFakeCallFragment: the same fragment_fake_call_log
 * layout is given both through getLayoutId and through createContentView, and setupPage only runs
 * the base setup.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.callhistoryeditor.R;

public class FakeCallLogFragment extends BaseFakeCallFragment
{
    public static FakeCallLogFragment newInstance()
    {
        return new FakeCallLogFragment();
    }

    @Override
    public View createContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        Log.d(FakeCallLogFragment.class.getSimpleName(),"Inside FakeCalllogFragment - onCreateView method");
        // Passing false returns the inflated view unattached, so whoever receives it adds it to
        // the container.
        return inflater.inflate( R.layout.fragment_fake_call_log, container, false);
    }

    @Override
    protected void setupPage() {
        super.setupPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fake_call_log;
    }

    @Override
    protected String getPageTitle() {
        return "Add Call History";
    }
}
