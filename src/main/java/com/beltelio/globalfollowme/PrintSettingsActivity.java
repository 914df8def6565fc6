/*
 * Edits print options either as the session default or for the stored print jobs whose positions
 * arrive in the PRINTOPTIONS extra. onCreate chooses the starting options, passes them through
 * Utils.cloneObject and shows them through CapabilitiesAdapter. Save then writes the edited object
 * back to the default or to each listed job.
 */
package com.beltelio.globalfollowme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beltelio.globalfollowme.Adapters.CapabilitiesAdapter;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.beltelio.globalfollowme.Models.PrinterCapabilities;

import java.util.List;

public class PrintSettingsActivity extends BaseActivity {

    Button saveButton;
    PrintOptions printOptions;
    /**
     * Positions in SessionStorage.getPrintJobs(). Null means the session default options are being
     * edited.
     */
    List<Integer> items;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_print_settings;
    }

    @Override
    protected int getMenuLayoutResource() {
        return 0;
    }

    public static String PRINTOPTIONS = "PRINTOPTIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printOptions = SessionStorage.getPrintOptions();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            items = bundle.getIntegerArrayList(PRINTOPTIONS);
        }

        if (items != null) {
            // With exactly one position, that job's own options are the starting point. With
            // several positions, the session defaults are, and Save gives all of those jobs the
            // same edited options.
            if (items.size() == 1) {
                printOptions = SessionStorage.getPrintJobs().get(items.get(0)).getPrintOptions();
            }
        }
        printOptions = (PrintOptions) Utils.cloneObject(printOptions, PrintOptions.class);

        ListView printSettingsList = findViewById(R.id.printsettings);

        saveButton = findViewById(R.id.save);
        setupBackButton();
        PrinterCapabilities printerCapabilities = new PrinterCapabilities(printOptions);
        printSettingsList.setAdapter(new CapabilitiesAdapter(this, printerCapabilities));
        saveButton.setOnClickListener(saveClickListener);
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (items == null) {
                SessionStorage.setPrintOptions(printOptions);
            } else {
                // Every listed job receives the same PrintOptions instance, so afterwards they
                // share one object.
                for (int item : items) {
                    PrintJob printJob = SessionStorage.getPrintJobs().get(item);
                    printJob.setPrintOptions(printOptions);
                }
            }
            // Leaves the screen once the options are stored.
            PrintSettingsActivity.this.onBackPressed();
        }
    };

}
