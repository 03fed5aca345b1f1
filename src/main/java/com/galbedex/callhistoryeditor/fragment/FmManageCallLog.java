/*
 * Hosts the call editor's tabbed pages: a MainPagerAdapter built on the child fragment manager
 * fills a ViewPager, which opens on its second page, and the TabLayout is linked to the pager to
 * show its tabs.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galbedex.callhistoryeditor.MainPagerAdapter;
import com.galbedex.callhistoryeditor.R;

import app.ui.BaseFragment;

public class FmManageCallLog extends BaseFragment {
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, so the
        // other pages stay at the started state.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager = view.findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Tabs are created from the adapter's pages, and selection stays in step with swipes in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getPageTitle() {
        return "Call Editor";
    }
}
