/*
 * UI tests that start MainNavActivity through the AppTestBase helpers and drive it by clicking
 * menu titles. startApp gives the activity, currentPage the fragment on top of the nav host, nav
 * its navigation controller, and idle lets posted work finish before a check. The tests check the
 * start menu and the destination each entry reaches, whose label must also be the action bar
 * title. They also check the rows the call list shows for a stored backup.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbedex.callhistoryeditor.adapter.CallAdapter;
import com.galbedex.callhistoryeditor.db.MainDatabase;
import com.galbedex.callhistoryeditor.fragment.FmBrowseCsv;
import com.galbedex.callhistoryeditor.fragment.FmCallList;
import com.galbedex.callhistoryeditor.fragment.FmMenu;
import com.galbedex.callhistoryeditor.fragment.FmUpgrade;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.common.helper.DateHelper;
import app.menu.MenuAdapter;
import app.menu.MenuItem;

public class NavigationTest extends AppTestBase {
    @Test
    public void startsOnTheMenuWithTheFullVersionEntries() {
        MainNavActivity activity = startApp();
        assertTrue(currentPage(activity) instanceof FmMenu);
        assertEquals("Call Log Backup", activity.getSupportActionBar().getTitle());
        View home = currentPage(activity).getView();
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's items, not from the laid-out rows, so entries scrolled
        // off screen still count.
        for (MenuItem item : ((MenuAdapter) ((RecyclerView) home.findViewById(R.id.rcvItemList)).getAdapter()).getItems()) {
            titles.add(item.getTitle());
        }
        assertTrue(titles.contains("Upload database to cloud..."));
        assertTrue(titles.contains("Premium..."));
        // The exact count of 19 breaks as soon as an entry is added to or removed from the menu.
        assertEquals(19, titles.size());
        // The version label is compared as an exact string, so a new build label needs this line
        // changed.
        assertEquals("callhistoryeditor.19-11-21.V2.9", ((TextView) home.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void eachMenuEntryOpensItsPage() {
        MainNavActivity activity = startApp();
        // Each pair is a menu title and the label of the destination it should open.
        String[][] pages = {{"Restore...", "Restore"}, {"Upload database to cloud...", "Cloud"},
                {"Add...", "Add Call History"}, {"Edit...", "Call Editor"}, {"Premium...", "Upgrade"}};
        for (String[] page : pages) {
            clickMenu(currentPage(activity).getView(), page[0]);
            assertEquals(page[1], nav(activity).getCurrentDestination().getLabel());
            assertEquals(page[1], activity.getSupportActionBar().getTitle());
            // clickMenu works on the current page's view, so every page but Premium is popped back
            // to the menu before the next click; Premium stays open because the checks after the
            // loop start from the upgrade page.
            if (!page[0].equals("Premium...")) {
                nav(activity).popBackStack();
                idle();
            }
        }
        // Maybe later goes back to the menu.
        assertTrue(currentPage(activity) instanceof FmUpgrade);
        currentPage(activity).getView().findViewById(R.id.btMaybeLater).performClick();
        idle();
        assertEquals(R.id.fmMenu, nav(activity).getCurrentDestination().getId());

        // Edit... opens on its second page, the CSV one.
        clickMenu(currentPage(activity).getView(), "Edit...");
        ViewPager pager = currentPage(activity).getView().findViewById(R.id.container);
        // Item 1 is the pager's second page; the child fragments are checked too, so the page must
        // be created, not only selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(currentPage(activity).getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FmBrowseCsv));

        // The drawer's menu works on any page.
        clickMenu(activity.findViewById(R.id.drawer_menu), "Add...");
        assertEquals(R.id.fakeCallLogFragment, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void viewCallsOpensTheCallsOfThatBackup() {
        CallSession session = new CallSession();
        session.setTitle("Monday");
        session.setRecordCount(1);
        MainDatabase.getInstance(app).backupDao().insertBackup(session);
        CallLogEntry call = new CallLogEntry();
        // The session's id, read after insertBackup, goes into the call's label, which is what
        // ties the call to this backup.
        call.setLabel(session.getId());
        call.setNumber("0909");
        call.setType("missed");
        call.setDate(1_700_000_000_000L);
        call.setDuration(75);
        MainDatabase.getInstance(app).callDao().insertCall(call);

        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Restore...");
        RecyclerView backups = currentPage(activity).getView().findViewById(R.id.rcvItemList);
        // A click on the first backup row opens a popup, and clickPopupItem picks its View calls
        // entry.
        backups.getChildAt(0).performClick();
        clickPopupItem("View calls");

        assertTrue(currentPage(activity) instanceof FmCallList);
        assertEquals(session.getId(), FmCallList.selectedBackup.getId());
        RecyclerView calls = currentPage(activity).getView().findViewById(R.id.rcvItemList);
        List<CallLogEntry> shown = ((CallAdapter) calls.getAdapter()).getItems();
        assertEquals(1, shown.size());
        View row = calls.getChildAt(0);
        assertEquals("0909", ((TextView) row.findViewById(R.id.tvItemTitle)).getText().toString());
        assertEquals(DateHelper.formatDateTime(1_700_000_000_000L), ((TextView) row.findViewById(R.id.tvItemDate)).getText().toString());
        // The detail joins type and duration in seconds: missed and 75 give "missed, 75 s".
        assertEquals("missed, 75 s", ((TextView) row.findViewById(R.id.tvItemDetail)).getText().toString());
    }
}
