/*
 * Shows the list of upload sources supplied by SourceAdapter.
 */
package com.beltelio.globalfollowme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.beltelio.globalfollowme.Adapters.SourceAdapter;

public class UploadOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_options);

        ListView sources = findViewById(R.id.sources);

        // The adapter is built with resource id 0, and SourceAdapter supplies the rows.
        SourceAdapter sourceAdapter = new SourceAdapter(this, 0);

        sources.setAdapter(sourceAdapter);

    }
}
