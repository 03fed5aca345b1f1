/*
 * Feeds a pager three pages: position 0 is a restore page, position 1 a CSV page, and every other
 * position the file page. The TITLES array fixes both the page count and the tab titles.
 */
package com.galbedex.callhistoryeditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galbedex.callhistoryeditor.fragment.FmBrowseCsv;
import com.galbedex.callhistoryeditor.fragment.FmCallLogPickRestore;
import com.galbedex.callhistoryeditor.fragment.FmPickFile;

/**
 * The three pages of the call log editor: JSON backup files, CSV, and the file browser.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the switch in getItem. Adding a title without a matching case gives
     * that position the file page.
     */
    private static final String[] TITLES = {"Restore", "CSV", "Files"};

    public MainPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call returns a new fragment. FragmentPagerAdapter calls getItem only when
                // it holds no fragment for that position yet.
                return new FmCallLogPickRestore();
            case 1:
                return new FmBrowseCsv();
            default:
                return new FmPickFile();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
