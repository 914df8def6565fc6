/*
 * Third help page; its content shows the print settings icon in place of the {printsettings}
 * placeholder.
 */
package com.beltelio.globalfollowme;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;

public class HelpThreeFragment extends HelpFragment {

    @Override
    int getLayout() {
        return R.layout.fragment_image_three;
    }

    @Override
    String getHeader() { return getString(R.string.frag3header); }

    @Override
    SpannableString getContent() {
        // Runs from onCreateView while the fragment is attached, so getContext() can resolve the
        // icon.
        return getSpannableString(getString(R.string.frag3content), "{printsettings}", ContextCompat.getDrawable(getContext(), R.drawable.icon_printsettings_help));
    }
}
