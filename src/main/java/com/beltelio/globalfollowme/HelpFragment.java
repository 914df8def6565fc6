/*
 * Base class for the help pages. Each subclass supplies a layout, a header and content text, and
 * onCreateView inflates the layout and fills its header and content TextViews from them. The
 * getSpannableString helpers let the content show drawables in place of placeholder text.
 */
package com.beltelio.globalfollowme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Help page
 */

public abstract class HelpFragment extends Fragment {

    abstract int getLayout();
    abstract String getHeader();
    abstract SpannableString getContent();
    TextView headerView, contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        headerView = view.findViewById(R.id.header);
        contentView = view.findViewById(R.id.content);

        headerView.setText(getHeader());
        contentView.setText(getContent());

        return view;
    }

    /**
     * Wraps plain text in a SpannableString so placeholders can be replaced through a chain of
     * calls.
     */
    protected SpannableString getSpannableString(String content, String find, Drawable drawable) {
        return getSpannableString(new SpannableString(content), find, drawable);
    }

    protected SpannableString getSpannableString(SpannableString spannableString, String find, Drawable drawable) {
        // A null drawable leaves the text without an icon.
        if (drawable != null) {
            try {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Only the first occurrence of find gets the icon; in "Tap {upload} now" the span
                // covers positions 4 to 12. If find is absent, indexOf returns -1, setSpan throws,
                // and the catch returns the text unchanged.
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), spannableString.toString().indexOf(find), spannableString.toString().indexOf(find) + find.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
            }
        }

        return spannableString;
    }
}
