/*
 * Lists print jobs as rows that show a type icon, the name, the print options and, once a job has
 * a token, the token, an optional cost and the submitted time. Tapping a row flips the job's
 * checked flag, adds or removes that row position in selectedItems, redraws the list and asks the
 * hosting Activity to rebuild its options menu. The checkbox is only a marker: it is shown just
 * for checked jobs, and its tag carries the PrintJob that the click listener reads. ViewHolder is
 * shared with CapabilitiesAdapter, which fills only name, moredetails and obj.
 */
package com.beltelio.globalfollowme.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedFilesAdapter extends ArrayAdapter<PrintJob> {

    Context context;
    LayoutInflater inflater;
    List<PrintJob> printJobs;
    /**
     * Row positions of checked jobs, in the order they were checked.
     */
    List<Integer> selectedItems = new ArrayList<Integer>();

    public SelectedFilesAdapter(Context ctx, int resourceId, List<PrintJob> printJobs) {
        super(ctx, resourceId, printJobs);
        this.context = ctx;
        this.printJobs = printJobs;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.printJobs.size();
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Keeps the caller's list itself, so later toggles change that same list.
     */
    public void setSelectedItems(List<Integer> selectedItems) {
        this.selectedItems = selectedItems;
    }


    /**
     * obj must print as a whole number; the row position is passed in boxed and parsed back.
     */
    public void addSelectedItem(Object obj) {
        selectedItems.add(Integer.parseInt(obj.toString()));
    }

    public void removeSelectedItem(Object obj) {
        // Wrapping the position in an Integer makes remove match it by value rather than treat it
        // as an index: with [5, 2], removing position 2 drops the 2 and leaves [5].
        Integer val = new Integer(Integer.parseInt(obj.toString()));

        selectedItems.remove(val);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        try {

            PrintJob printJob = printJobs.get(position);
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                row = inflater.inflate(R.layout.selectedfile, parent, false);
                holder.image = row.findViewById(R.id.listitemthumbnail);
                holder.name = row.findViewById(R.id.listitemname);
                holder.moredetails = row.findViewById(R.id.listitemdetails);
                holder.printdetails = row.findViewById(R.id.printdetails);
                holder.chkobj = row.findViewById(R.id.selected);
                holder.submittedTime = row.findViewById(R.id.submittedTime);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ViewHolder) row.getTag();
            }



            holder.chkobj.setVisibility(View.INVISIBLE);
            holder.chkobj.setTag(printJob);


            Bitmap bmp;

            // The MIME type is tried first; an unknown result falls back to the extension after
            // the last dot of the job name, so "report.pdf" is looked up as "pdf".
            int icon = Utils.getMimeTypeIcon(printJob.getMimeType());

            //If the icon was unknown, try with the file extension

            if (icon == R.drawable.file_unknown && printJob.getJobName() != null) {
                String fileName = printJob.getJobName();

                if (fileName.lastIndexOf(".") != -1) {
                    icon = Utils.getMimeTypeIcon(fileName.substring(fileName.lastIndexOf(".") + 1));
                }
            }

            bmp = BitmapFactory.decodeResource(this.context.getResources(), icon);

            holder.name.setText(printJob.getJobName());
            holder.printdetails.setText(printJob.getPrintOptions().toString());

            // Only jobs with a non-empty token show details and time; the others hide both rows
            // with GONE so they take no space.
            if (printJob.getToken() != null && printJob.getToken().length() > 0) {
                String jobdetails = this.context.getString(R.string.tokenid) + printJob.getToken();

                if (SessionStorage.isShowJobCostEnabled()) {
                    jobdetails += ", " + this.context.getString(R.string.jobcost) + printJob.getCurrencySymbol() + printJob.getJobCost().toString();
                }

                holder.moredetails.setText(jobdetails);
                holder.submittedTime.setText(printJob.getSubmittedTimeForDisplay());
                holder.submittedTime.setVisibility(View.VISIBLE);
                holder.moredetails.setVisibility(View.VISIBLE);


            } else {
                holder.submittedTime.setVisibility(View.GONE);
                holder.moredetails.setVisibility(View.GONE);
            }


            holder.image.setImageBitmap(bmp);
            // Rebuilt on every bind so the captured position matches the row's current job. The
            // job itself comes from the checkbox tag set above.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // v is the row, whose tag is the holder set when the row was inflated.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    PrintJob printJob = (PrintJob) holder.chkobj.getTag();
                    printJob.toggleChecked();
                    holder.chkobj.setChecked(printJob.isChecked());

                    if (printJob.isChecked()) {
                        addSelectedItem(position);
                    } else {
                        removeSelectedItem(position);
                    }

                    notifyDataSetChanged();

                    // Lets the Activity refresh menu items that depend on the selection.
                    if (context instanceof Activity) {
                        ((Activity) context).invalidateOptionsMenu();
                    }
                }
            };


            row.setOnClickListener(itemClickListener);

            // Sets the checkbox state and its visibility together, so recycled rows do not keep an
            // earlier job's mark.
            holder.chkobj.setChecked(printJob.isChecked());
            if (printJob.isChecked()) {
                holder.chkobj.setVisibility(View.VISIBLE);
            } else {
                holder.chkobj.setVisibility(View.INVISIBLE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;
    }

    public static class ViewHolder {
        ImageView image;
        TextView name;
        TextView moredetails;
        TextView printdetails;
        Object obj;
        TextView submittedTime;
        CheckBox chkobj;
    }
}
