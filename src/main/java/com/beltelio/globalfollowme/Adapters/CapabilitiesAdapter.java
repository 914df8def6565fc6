/*
 * Shows each print ticket capability as a list row with a heading and its current value, and lets
 * the user change that value by tapping the row. A tap opens either a custom dialog, when the
 * capability supplies a layout, or a chooser of its possible values. Both paths write the new
 * value back into the capability's ticket item and call notifyDataSetChanged so the row redraws.
 * The custom path shares the dialog field: showDialog creates and shows it, then
 * setPageRangeLayout or setCopiesLayout look up views inside it. Rows reuse
 * SelectedFilesAdapter.ViewHolder, whose obj carries the capability to the click listener.
 */
package com.beltelio.globalfollowme.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrinterCapabilities;
import com.beltelio.globalfollowme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built on a raw ArrayAdapter with an empty backing list, so getCount and getView read the
 * capabilities array instead of the adapter's own items.
 */
public class CapabilitiesAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    PrinterCapabilities.CAPABILITY[] capabilities;
    /**
     * The custom dialog most recently opened; showDialog replaces it, and the layout setup methods
     * and listeners read it afterwards.
     */
    Dialog dialog;

    /**
     * One listener serves every row; it finds the tapped capability through the row tag's
     * ViewHolder.obj, which getView refreshes on each bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            PrinterCapabilities.CAPABILITY capability = (PrinterCapabilities.CAPABILITY)
                    ((SelectedFilesAdapter.ViewHolder) v.getTag()).obj;

            // A layout id of 0 means the capability has no editing screen of its own, so the user
            // picks from its possible values instead.
            if (capability.getLayout() != 0) {
              showDialog(capability);
            } else {
                // Show the options
                showOptions(capability);
            }

        }
    };

    public CapabilitiesAdapter(Context ctx, PrinterCapabilities capabilities) {
        super(ctx, 0);
        this.context = ctx;
        this.capabilities = capabilities.getCapabilities();
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.capabilities.length;
    }

    /**
     * A new holder is built on each call but is replaced by the recycled row's holder when
     * convertView is given. Any exception during binding is printed, and whatever row was built so
     * far is returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        try {
            SelectedFilesAdapter.ViewHolder holder = new SelectedFilesAdapter.ViewHolder();


            if (convertView == null) {
                row = inflater.inflate(R.layout.capabilityitem, parent, false);
                holder.name = row.findViewById(R.id.capabilityname);
                holder.moredetails = row.findViewById(R.id.capabilityvalue);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (SelectedFilesAdapter.ViewHolder) row.getTag();
            }

            PrinterCapabilities.CAPABILITY capability = capabilities[position];

            // getHeading turns known capability keys into localized names; other keys are shown as
            // they are.
            holder.name.setText(getHeading(capability.toString()));
            holder.moredetails.setText(capability.getTicketItem().getCurrentValue().toString());
            // Rebound on every call because a recycled row may now show a different capability.
            holder.obj = capability;
            row.setOnClickListener(itemClickListener);



        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;


    }

    /**
     * In the radio group, "all pages" fills the field with the localized all-pages text and locks
     * it, while "select pages" clears the field and unlocks it. The starting choice is then taken
     * from the text showDialog put in the field.
     */
    private void setPageRangeLayout(final PrinterCapabilities.CAPABILITY capability) {

        RadioButton selectPages;
        RadioGroup radioGroup;
        final EditText editText;

        selectPages = dialog.findViewById(R.id.selectpages);
        radioGroup = dialog.findViewById(R.id.radioGroup);
        editText = dialog.findViewById(R.id.value);


        // Registered before the initial selection below, so that selection also runs this listener
        // when it changes the checked button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId) {
                    case R.id.allpages: {
                        editText.setText(GFMApp.getContext().getString(R.string.allpages));
                        editText.setEnabled(false);
                        break;
                    }

                    case R.id.selectpages: {
                        editText.setText("");
                        editText.setEnabled(true);
                        break;
                    }
                }

            }
        });


        // Determine if this is a all pages or select page range

        String pages = editText.getText().toString();

        // An empty field is treated the same as the all-pages text.
        if (pages.equals(GFMApp.getContext().getString(R.string.allpages)) || pages.length() == 0) {
            RadioButton allPages = radioGroup.findViewById(R.id.allpages);
            allPages.setChecked(true);
            editText.setEnabled(false);
        } else {
            selectPages.setChecked(true);
        }
    }

    /**
     * Null and empty values fail for every layout; any other layout than copies or page range
     * accepts any non-empty text. Copies must parse as an int from 1 to 9999, so "0" and "10000"
     * fail. A page range is "all" in any case, the localized all-pages text, or one or two
     * integers of at least 1 joined by '-': "5" and "3-7" pass, "0-4" and "1-2-3" fail.
     */
    private boolean validateValue(int layoutId, String value) {

        boolean valid = true;

        if (value != null) {
            if (value.length() == 0) {
                return false;
            }

            if (layoutId == R.layout.copies) {
                try {
                    if (Integer.parseInt(value) > 9999 || Integer.parseInt(value) < 1) {
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    // More digits than an int holds
                    return false;
                }
            }

            if (layoutId == R.layout.pagerange) {
                // handle All Pages as special case
                if (value.toLowerCase().equals("all") || value.equals(GFMApp.getContext().getString(R.string.allpages))) {
                    return true;
                }

                // A single page such as "5" gives one item, and a range such as "3-7" gives two.
                String[] items = value.split("-");

                // Every part is checked even after one fails; valid only goes from true to false.
                for (String item : items) {
                    try {

                        if (Integer.parseInt(item) < 1) {
                            valid = false;
                        }

                    } catch (Exception ex) {
                        valid = false;
                    }
                }

                // More than one '-' gives three or more parts, which is not a range.
                if (valid && items.length > 2) {
                    valid = false;
                }

            }


        } else {
            // Null is something we don't expect to happen!
            return false;
        }

        return valid;
    }

    /**
     * Both buttons share one listener that tells them apart by view id and keeps the count within
     * 1 to 9999. Example: "1" with decrement stays "1", "9999" with increment stays "9999", and
     * "4" with increment becomes "5".
     */
    private void setCopiesLayout() {
        final EditText copies;
        final Button decrement;
        Button increment;

        copies = this.dialog.findViewById(R.id.value);
        decrement = this.dialog.findViewById(R.id.decrement);
        increment = this.dialog.findViewById(R.id.increment);

        View.OnClickListener copiesClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val = copies.getText().toString();
                // An empty field counts as 1, so pressing increment on an empty field shows 2. A
                // number too long for an int is left for Set to refuse.
                int currentCopies;
                try {
                    currentCopies = Integer.parseInt((val == null || val.length() == 0) ? "1" : val);
                } catch (NumberFormatException ex) {
                    return;
                }

                // Any click that is not from decrement counts as increment.
                if (v.getId() == decrement.getId()) {
                    if (currentCopies > 1) {
                        --currentCopies;
                    }
                } else {
                    if (currentCopies < 9999) {
                        ++currentCopies;
                    }
                }

                copies.setText("" + currentCopies);
            }
        };

        increment.setOnClickListener(copiesClick);
        decrement.setOnClickListener(copiesClick);

    }

    /**
     * Builds a themed dialog from the capability's own layout, titled with its value, with the
     * value field filled from the current ticket value. Set validates the text and either stores
     * it, closes the dialog and redraws the list, or shows a toast and leaves the dialog open.
     */
    private void showDialog(final PrinterCapabilities.CAPABILITY capability) {
        Button set;
        Button cancel;

        dialog = new Dialog(this.context, R.style.AppDialogTheme);
        dialog.setTitle(capability.getValue());
        // The content view must be set before the findViewById calls below; otherwise they have no
        // views to find.
        dialog.setContentView(capability.getLayout());

        set = dialog.findViewById(R.id.set);
        cancel = dialog.findViewById(R.id.cancel);

        final EditText value = dialog.findViewById(R.id.value);

        value.setText(capability.getTicketItem().getCurrentValue().toString());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateValue(capability.getLayout(), value.getText().toString())) {
                    capability.getTicketItem().setCurrentValue(value.getText());
                    dialog.dismiss();
                    notifyDataSetChanged();
                } else {
                    // Alert

                    String invalidMsg = context.getString(R.string.validcopies);

                    if (capability.getLayout() == R.layout.pagerange) {
                        invalidMsg = context.getString(R.string.entervalidpagerange);
                    }

                    Toast.makeText(context, invalidMsg, Toast.LENGTH_LONG).show();
                }

            }
        });

        dialog.show();


        // Set specific layout
        if (capability.getLayout() == R.layout.pagerange) {
            setPageRangeLayout(capability);
        } else {
            setCopiesLayout();
        }


    }

    /**
     * Lists the toString of each possible value in an alert dialog. A tap stores the original
     * object at that index, not its text, and redraws the list; Close and tapping outside both
     * dismiss without a change.
     */
    private void showOptions(final PrinterCapabilities.CAPABILITY capability) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        alertDialog.setTitle(getHeading(capability.getValue()));

        // Get choices
        List<String> items = new ArrayList<String>();
        // Kept final so the item listener can map the tapped index back to the same object.
        final Object[] possibleValues = capability.getTicketItem().getPossibleValues();

        for (Object obj : possibleValues) {
            items.add(obj.toString());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1);

        arrayAdapter.addAll(items);

        alertDialog.setNegativeButton(this.context.getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index matches because items were added in the same order as possibleValues.
                Object val = possibleValues[which];
                capability.getTicketItem().setCurrentValue(val);
                notifyDataSetChanged();
            }

        });

        alertDialog.setCancelable(true);
        alertDialog.show();


    }

    /**
     * Matches the capability key against the Utils constants and returns the localized label. Any
     * other key is returned unchanged as its own heading.
     */
    private String getHeading(String value) {
        switch (value) {
            case Utils.CAPABILITY_PAGE_RANGE:
                return context.getResources().getString(R.string.pagerange);
            case Utils.CAPABILITY_COPIES:
                return context.getResources().getString(R.string.copies);
            case Utils.CAPABILITY_ORIENTATION:
                return context.getResources().getString(R.string.orientation);
            case Utils.CAPABILITY_COLOR:
                return context.getResources().getString(R.string.color);
            case Utils.CAPABILITY_MEDIA_SIZE:
                return context.getResources().getString(R.string.mediasize);
            case Utils.CAPABILITY_COLLATE:
                return context.getResources().getString(R.string.collate);
            case Utils.CAPABILITY_SIDES:
                return context.getResources().getString(R.string.sides);
            default:
                return value;
        }

    }
}
