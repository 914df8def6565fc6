/*
 * Lists the print jobs held in SessionStorage, lets the user select rows to delete or to open
 * print settings for, and moves on to PasswordActivity. On creation it builds one toast from the
 * file names that arrive in the intent extras under three keys. Each onResume rebuilds the adapter
 * from SessionStorage and carries the old adapter's selection over. It finishes the screen once no
 * jobs remain. The menu resource depends on whether any row is selected, so invalidateOptionsMenu
 * follows each rebuild.
 */
package com.beltelio.globalfollowme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelio.globalfollowme.Adapters.SelectedFilesAdapter;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrintJob;

import java.util.ArrayList;
import java.util.List;

public class SelectedFilesActivity extends BaseActivity
{
    private Button nextButton;
    private ListView filesListView;
    private TextView fileCountTextView;
    private SelectedFilesAdapter selectedFilesAdapter;
    /**
     * These three lists are replaced by the intent extras in displayErrorConditions and can become
     * null there, so every later use checks for null first.
     */
    private ArrayList<String> filesNamesExceedMaxLimit = new ArrayList<String>();
    private ArrayList<String> invalidFormatFileNames = new ArrayList<String>();
    private ArrayList<String> zeroSizeFiles = new ArrayList<String>();

    @Override
    protected int getMenuLayoutResource()
    {
        // Starts empty, so a menu built before onResume has created the adapter gets the
        // no-selection menu.
        List<Integer> selectedItems = new ArrayList<Integer>();
        if (selectedFilesAdapter != null)
            selectedItems = selectedFilesAdapter.getSelectedItems();

        // For example, one selected row gives menu_selected_files_check, and none gives
        // menu_selected_files_nocheck.
        if (selectedItems == null || selectedItems.size() == 0)
            return R.menu.menu_selected_files_nocheck;
        else
            return R.menu.menu_selected_files_check;
    }
    
    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_selected_files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        filesListView = findViewById(R.id.files);
        fileCountTextView = findViewById(R.id.filecount);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(nextClickListener);
        displayErrorConditions();
        setupBackButton();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        initialiseControls();
    }

    private void displayErrorConditions()
    {
        filesNamesExceedMaxLimit.clear();
        invalidFormatFileNames.clear();
        zeroSizeFiles.clear();
        StringBuffer sb = new StringBuffer();

        if (getIntent().getExtras() != null)
        {
            // Bundle.getStringArrayList returns null for a key that is absent, which is why each
            // list is null-checked below.
            filesNamesExceedMaxLimit = getIntent().getExtras().getStringArrayList(Utils.FILES_EXCEED_MAX_LIMIT);
            invalidFormatFileNames = getIntent().getExtras().getStringArrayList(Utils.FILES_INVALID_FORMAT);
            zeroSizeFiles = getIntent().getExtras().getStringArrayList(Utils.FILES_ZERO_SIZE);
        }

        if (filesNamesExceedMaxLimit != null && filesNamesExceedMaxLimit.size() > 0)
        {
            sb.delete(0, sb.length());
            sb.append("\"");
            for (String fileName : filesNamesExceedMaxLimit)
            {
                sb.append(fileName);
                sb.append(",");
            }
            // Drops the trailing comma. For the names a.pdf and b.doc the buffer reads
            // "a.pdf,b.doc" and is then followed by the closing quote, a space and the message.
            sb.delete(sb.lastIndexOf(","), sb.length());
            sb.append("\" ");
            // The limit error is formatted with SessionStorage.getMaxFileSizeLimit() as its single
            // argument.
            sb.append(String.format(getString(R.string.filelimiterror), SessionStorage.getMaxFileSizeLimit()));
        }

        if (zeroSizeFiles != null && zeroSizeFiles.size() > 0)
        {
            // Each group of names is appended directly after the previous group's message.
            sb.append("\"");
            for (String fileName : zeroSizeFiles)
            {
                sb.append(fileName);
                sb.append(",");
            }
            sb.delete(sb.lastIndexOf(","), sb.length());
            sb.append("\" ");
            sb.append(getString(R.string.zerosizeerror));
        }

        if (invalidFormatFileNames != null && invalidFormatFileNames.size() > 0)
        {
            sb.append("\"");
            for (String fileName : invalidFormatFileNames)
            {
                sb.append(fileName);
                sb.append(",");
            }
            sb.delete(sb.lastIndexOf(","), sb.length());
            sb.append("\" ");
            sb.append(getString(R.string.invalidfileformat));
        }
        // Toasts only if at least one of the three lists had names; each message ends its own
        // line.
        if (sb.length() > 0) {
            Toast.makeText(getApplicationContext(), sb, Toast.LENGTH_LONG).show();
        }
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Does nothing when there are no jobs.
            if (SessionStorage.getPrintJobs() != null && SessionStorage.getPrintJobs().size() > 0)
            {
                // Allows at most 10 jobs. With 11 jobs the fileslimit message, formatted with 10,
                // is shown; with 10 jobs the size check runs.
                if (SessionStorage.getPrintJobs().size() > 10)
                {
                    String message = String.format(getString(R.string.fileslimit), 10);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The size check is done by SessionStorage over all jobs. Only when it passes
                    // does the screen go on.
                    if (!SessionStorage.isPrintJobsFileSizeLimitExceeded())
                    {
                        // navigate to the password screen
                        Intent intent = new Intent(SelectedFilesActivity.this, PasswordActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        String message = String.format(getString(R.string.filelimiterror), SessionStorage.getMaxFileSizeLimit());
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    };

    private void initialiseControls()
    {
        // Reads the jobs again on every call, so deletions and changes made on other screens show
        // up.
        List<PrintJob> printJobs = SessionStorage.getPrintJobs();
        if (printJobs != null && printJobs.size() != 0)
        {
            fileCountTextView.setText(String.format(getString(R.string.filecounttext), printJobs.size()));

            // Saves the selected positions before the adapter is replaced, so returning from
            // PrintSettingsActivity keeps the same rows checked.
            List<Integer> selectedItems = new ArrayList<Integer>();
            if (selectedFilesAdapter != null)
                selectedItems = selectedFilesAdapter.getSelectedItems();
            selectedFilesAdapter = new SelectedFilesAdapter(this, 0, printJobs);
            selectedFilesAdapter.setSelectedItems(selectedItems);
            filesListView.setAdapter(selectedFilesAdapter);
            // Rebuilds the menu, because the selection that was carried over decides which menu
            // resource is used.
            invalidateOptionsMenu();
        }
        else
        {
            // An empty job list, for instance after the last job is deleted, closes the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Leaving the screen clears the shared jobs. A screen recreated after a rotation keeps
        // them.
        if (isFinishing())
            SessionStorage.setPrintJobs(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Asks for confirmation only while jobs exist. With no jobs the screen closes at once.
        List<PrintJob> printJobs = SessionStorage.getPrintJobs();
        if (printJobs != null && printJobs.size() > 0)
            confirmExit();
        else
        {
            finish();
            super.onBackPressed();
        }
    }

    private void confirmDelete()
    {
        // warn user and then delete
        showConfirmDialog(getString(R.string.deleteconfirmationtitle), getString(R.string.deleteconfirmationmessage), 0,
                getString(R.string.confirmyes), getString(R.string.confirmno), false, new IUserConfirmation()
                {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id)
                    {
                        // Deletion happens only on the positive answer. The negative answer just
                        // dismisses the dialog.
                        deleteSelectedFiles();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
    }

    private void confirmExit()
    {
        // warn user and then close
        showConfirmDialog(getString(R.string.closeconfirmationtitle), getString(R.string.closeconfirmationmessage), 0,
                getString(R.string.confirmyes), getString(R.string.confirmno), false, new IUserConfirmation()
                {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        // Clears the shared jobs before finishing, so the next screen that reads
                        // SessionStorage finds none.
                        SessionStorage.setPrintJobs(null);
                        finish();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
    }

    private void deleteSelectedFiles()
    {
        // Removes the jobs by their selected list positions. The selection is then emptied,
        // because those positions no longer match the shortened list.
        SessionStorage.removePrintJobs(selectedFilesAdapter.getSelectedItems());
        selectedFilesAdapter.setSelectedItems(new ArrayList<Integer>());
        // Reloads the list from SessionStorage, which finishes the screen if every job was
        // deleted.
        initialiseControls();
        invalidateOptionsMenu();
    }

    private void changePrintSettings()
    {
        Intent intent = new Intent(this, PrintSettingsActivity.class);
        // Copies the selection into an ArrayList, because putIntegerArrayListExtra takes an
        // ArrayList and getSelectedItems returns a List.
        intent.putIntegerArrayListExtra(PrintSettingsActivity.PRINTOPTIONS, new ArrayList<Integer>(selectedFilesAdapter.getSelectedItems()));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.action_delete:
            confirmDelete();
            return true;
        case R.id.action_printsettings:
            changePrintSettings();
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
