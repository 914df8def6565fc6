/*
 * First help page, shown as plain text with no inline icons.
 */
package com.beltelio.globalfollowme;

import android.text.SpannableString;

public class HelpOneFragment extends HelpFragment{

    @Override
    int getLayout() {
        return R.layout.fragment_image_one;
    }

    @Override
    String getHeader() { return getString(R.string.frag1header); }

    @Override
    SpannableString getContent() {
        // With a null drawable the helper adds no span and returns the text as it is.
        return getSpannableString(getString(R.string.frag1content), "", null);
    }

}
