/*
 * Shows a fixed list of upload sources whose names and locations come from two string arrays and
 * whose icons come from three bundled drawables. Tapping row 0 opens the camera screen, row 1
 * opens the file picker for images, and row 2 opens it for all files. After any tap the hosting
 * UploadOptionsActivity is finished. Names, locations and icons are matched by index, so the
 * arrays and imageids must stay in the same order and length.
 */
package com.beltelio.globalfollowme.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelio.globalfollowme.CameraActivity;
import com.beltelio.globalfollowme.FilePickerActivity;
import com.beltelio.globalfollowme.R;
import com.beltelio.globalfollowme.UploadOptionsActivity;

import java.util.ArrayList;
import java.util.List;

public class SourceAdapter extends ArrayAdapter<String> {
    Context context;
    LayoutInflater inflater;
    String[] listitemnames;
    String[] listlocations;
    int[] imageids;
    List<Bitmap> listthumbnails;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The tag is the row position stored in getView.
            int pos = Integer.parseInt(v.getTag().toString());

            // Any other position starts nothing, but the screen is still finished, which requires
            // the context to be an UploadOptionsActivity.
            switch (pos) {
                case 0:
                        openCamera();
                        break;
				case 1:
						openFiles("image/*");
                        break;
                case 2:
                        openFiles("*/*");
                        break;
            }

            // Finish the Upload Options Screen.
            ((UploadOptionsActivity) context).finish();
        }
    };

    public SourceAdapter(Context ctx, int resourceId) {
        super(ctx, resourceId);
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.listitemnames = ctx.getResources().getStringArray(R.array.sources_array);
        this.listlocations = ctx.getResources().getStringArray(R.array.sourcedef_array);
        // The order must follow sources_array: camera, album, files.
        imageids = new int[] { R.drawable.icon_camera, R.drawable.sourceicon_album, R.drawable.icon_files };

        listthumbnails = new ArrayList<Bitmap>();
        for (int id : imageids) {
            // Decoded once here and reused by every getView call.
            listthumbnails.add(BitmapFactory.decodeResource(ctx.getResources(), id));
        }

    }

    public int getCount() {
        return this.listitemnames.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        try {
            // A new row is inflated on each call; convertView is not reused.
            row = inflater.inflate(R.layout.sourceitem, parent, false);

            TextView name = row.findViewById(R.id.listitemname);
            name.setText(this.listitemnames[position]);

            TextView location = row.findViewById(R.id.listlocation);
            location.setText(this.listlocations[position]);

            ImageView image = row.findViewById(R.id.listitemthumbnail);
            image.setImageBitmap(listthumbnails.get(position));

            // Add row onClick
            row.setTag(position);
            row.setOnClickListener(itemClickListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;
    }

    private void openFiles(String mimetype) {
        Intent intent = new Intent(this.context, FilePickerActivity.class);
	    intent.putExtra(FilePickerActivity.FILETYPES, mimetype);
        this.context.startActivity(intent);
    }

    private void openCamera() {
        Intent intent = new Intent(this.context, CameraActivity.class);
        this.context.startActivity(intent);
    }
}
