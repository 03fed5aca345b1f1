/*
 * Builds the navigation drawer menu and runs its actions: it opens the backup, CSV, cloud, edit
 * and payment screens, or starts the backup, CSV import and delete work. createMenuItems picks one
 * of two fixed item lists by MainNavActivity.isFullVersion, and each entry is wired to either a
 * navigation action id or one of the private methods here. Actions that touch the call log or
 * storage first go through MainNavActivity.withPermissions with the permissions they need. CSV
 * import takes two steps: pickCsvFile opens a chooser with request code 101, and onActivityResult
 * hands the returned URI to ImportCsvFileService.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galbedex.callhistoryeditor.MainNavActivity;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.imageloader.CsvExporter;
import com.galbedex.callhistoryeditor.service.BackupService;
import com.galbedex.callhistoryeditor.service.ImportCsvFileService;
import com.galbedex.callhistoryeditor.service.ImportFileService;

import java.util.Arrays;
import java.util.List;

import app.menu.MenuAdapter;
import app.menu.MenuFragment;
import app.menu.MenuItem;
import app.common.helper.CallLogHelper;
import app.common.helper.DialogHelper;
import app.common.helper.FileHelper;
import app.core.util.StoreHelper;
import app.common.helper.ViewHelper;

public class FmMenu extends MenuFragment {

    /**
     * Exports every call to CSV through CsvExporter, gated on call-log read and storage read
     * permissions.
     */
    private void exportCsv() {
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            CsvExporter.exportAllCalls(getContext());
        }, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Counts first so that an empty call log gets a toast instead of a confirm dialog. The dialog
     * title shows this count, while the toast after confirming shows the number deleteCallLogs
     * returns, which can differ if the log changed in between.
     */
    private void deleteAllCallLogs() {
        int count = CallLogHelper.countCallLogs(getContext());
        if (count > 0) {
            DialogHelper.showConfirmDialog(getContext(), count + " call history will be deleted", "If you have not backup it yet you can not recover it back later, continue?", () -> {
                showToast(CallLogHelper.deleteCallLogs(getContext()) + " call history cleared!");
            });
        } else {
            showToast("There no call history to delete!");
        }
    }

    /**
     * Premium users see their payment details; everyone else goes to the upgrade screen.
     */
    private void openPaymentOrUpgrade(){
        if (MainNavActivity.isPremium(getContext())){
            navigateTo(R.id.action_fmMenu_to_fmPayment);
        } else {
            navigateTo(R.id.action_fmMenu_to_fmUpgrade);
        }
    }

    /**
     * Opens the store listing for this app's own package name only after the user confirms.
     */
    private void rateApp() {
        DialogHelper.showConfirmDialog(getContext(), "Write feedback", "You feedback will help me know how to make this app better, continue!", () -> {
            StoreHelper.openStoreListing(getContext(), getContext().getPackageName());
        });
    }

    /**
     * Runs in this order: permission check, then confirmBackup's dialog, then startBackupService;
     * nothing starts unless the permission step runs the action.
     */
    private void requestBackup() {
        MainNavActivity.withPermissions(getLifecycleActivity(), this::confirmBackup, Manifest.permission.READ_CALL_LOG);
    }

    private void startBackupService(){
        // Starts BackupService with no extras; this fragment does not wait for or receive its
        // result.
        Intent intent = new Intent(getLifecycleActivity(), BackupService.class);
        getLifecycleActivity().startService(intent);
    }

    private void confirmBackup() {
        DialogHelper.showConfirmDialog(getContext(), "Create new backup", "New local backup will be created, the process can take time, continue?", () -> {
            startBackupService();
            // The drawer closes once the service has been started, without waiting for the backup.
            MainNavActivity.closeDrawer(getLifecycleActivity());
        });
    }

    private void pickCsvFile() {
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            // Request code 101 must match the CSV branch in onActivityResult; storage read and
            // call-log write are both requested before the chooser opens.
            startActivityForResult(FileHelper.createFileChooser("*/*"), 101);
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALL_LOG);
    }

    private void requestDeleteAll() {
        // Needs call-log read to count the entries and call-log write to delete them.
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            deleteAllCallLogs();
        }, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    private void copyCsvTemplate(){
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            // Copy the template file to the Downloads folder
            String path = CsvExporter.copyAssetToFile(getContext(), "import_template.csv");
            // A null path gets no message, so a failed copy is silent.
            if(path != null) {
                showToast( path + " copied to Downloads folder, edit it to import your call logs");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        // Fills the tvVersion view with a fixed version label.
        ViewHelper.setTextViewText(view, R.id.tvVersion, "callhistoryeditor.19-11-21.V2.9");
    }

    @Override
    protected List<MenuItem> createMenuItems() {
        // The full-version list adds an "Advance service" section with cloud upload and a "Remove
        // ads" section with the premium entry. Otherwise both lists hold the same items in the
        // same order, apart from one header worded "via CSV".
        if (MainNavActivity.isFullVersion(getContext())) {
            // Each section opens with a title entry that has a null icon; each item after it
            // carries an icon and either a navigation action id or a method reference run on tap.
            // MenuItem(3) entries sit between the lower sections. Arrays.asList returns a
            // fixed-size list.
            return Arrays.asList(
                    new MenuItem("Backup/restore to database", null, 2, 2),
                    new MenuItem("Restore...", R.drawable.ic_outline_restore_page_24, R.id.action_fmMenu_to_fmBackupList, 1),
                    new MenuItem("Backup", R.drawable.ic_outline_save_24, this::requestBackup, 1),

                    new MenuItem("Backup/restore as CSV", null, 2, 2),
                    new MenuItem("Export CSV...", R.drawable.ic_export_csv, this::exportCsv, 1),
                    new MenuItem("Import CSV...", R.drawable.ic_baseline_open_in_browser_24, this::pickCsvFile, 1),
                    new MenuItem("CSV template", R.drawable.ic_get_template, this::copyCsvTemplate, 1),

                    new MenuItem("Advance service", null, 2, 2),
                    new MenuItem("Upload database to cloud...", R.drawable.ic_outline_cloud_upload_24, R.id.action_fmMenu_to_fmUploadToCloud, 1),

                    new MenuItem("Extra functions", null, 2, 2),
                    new MenuItem("Add...", R.drawable.ic_baseline_add_circle_outline_24, R.id.action_fmMenu_to_fakeCallLogFragment, 1),
                    new MenuItem("Edit...", R.drawable.ic_manage, R.id.action_fmMenu_to_editCallLogFragment, 1),
                    new MenuItem("Delete all", R.drawable.ic_baseline_delete_outline_24, this::requestDeleteAll, 1),
                    new MenuItem(3),
                    new MenuItem("Remove ads", null, 2, 2),
                    new MenuItem("Premium...", R.drawable.ic_baseline_receipt_long_24, this::openPaymentOrUpgrade, 1),
                    new MenuItem(3),
                    new MenuItem("Contact developer", null, 2, 2),
                    new MenuItem("Feedback", R.drawable.ic_outline_rate_review_24, this::rateApp, 1)
            );
        } else {
            return Arrays.asList(
                    new MenuItem("Backup/restore to database", null, 2, 2),
                    new MenuItem("Restore...", R.drawable.ic_outline_restore_page_24, R.id.action_fmMenu_to_fmBackupList, 1),
                    new MenuItem("Backup", R.drawable.ic_outline_save_24, this::requestBackup, 1),

                    new MenuItem("Backup/restore via CSV", null, 2, 2),
                    new MenuItem("Export CSV...", R.drawable.ic_export_csv, this::exportCsv, 1),
                    new MenuItem("Import CSV...", R.drawable.ic_baseline_open_in_browser_24, this::pickCsvFile, 1),
                    new MenuItem("CSV template", R.drawable.ic_get_template, this::copyCsvTemplate, 1),

                    new MenuItem("Extra functions", null, 2, 2),
                    new MenuItem("Add...", R.drawable.ic_baseline_add_circle_outline_24, R.id.action_fmMenu_to_fakeCallLogFragment, 1),
                    new MenuItem("Edit...", R.drawable.ic_manage, R.id.action_fmMenu_to_editCallLogFragment, 1),
                    new MenuItem("Delete all", R.drawable.ic_baseline_delete_outline_24, this::requestDeleteAll, 1),
                    new MenuItem(3),
                    new MenuItem("Contact developer", null, 2, 2),
                    new MenuItem("Feedback", R.drawable.ic_outline_rate_review_24, this::rateApp, 1)
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one that returns no Intent, does nothing.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Intent intent = new Intent(getContext(), ImportFileService.class);
                Uri uri = data.getData();
                // The URI is passed in its string form under the fileUri extra.
                intent.putExtra("fileUri", uri.toString());
                getContext().startService(intent);
            }
            if (requestCode == 101) { // CSV File
                Uri uri = data.getData();
                Intent intent = new Intent(getLifecycleActivity(), ImportCsvFileService.class);
                intent.putExtra("fileUri", uri.toString());
                getLifecycleActivity().startService(intent);
                // The drawer is closed after the CSV import service starts; the import result is
                // not awaited here.
                MainNavActivity.closeDrawer(getLifecycleActivity());
            }
        }
    }

    @Override
    protected MenuAdapter buildAdapter() {
        // Fully qualified because this app's adapter has the same simple name as the imported
        // app.menu.MenuAdapter return type.
        return new com.galbedex.callhistoryeditor.adapter.MenuAdapter(getContext());
    }


    @Override
    protected boolean isToastSuppressed() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_menu;
    }

    @Override
    protected String getPageTitle() {
        return "Call Log Backup";
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }
}
