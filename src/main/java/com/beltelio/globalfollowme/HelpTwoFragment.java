/*
 * Second help page; its content shows the upload icon in place of the {upload} placeholder.
 */
package com.beltelio.globalfollowme;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;

public class HelpTwoFragment extends HelpFragment{

    @Override
    int getLayout() {
        return R.layout.fragment_image_two;
    }

    @Override
    String getHeader() { return getString(R.string.frag2header); }

    @Override
    SpannableString getContent() {
        // The icon is placed over the first "{upload}" found in the content string.
        return getSpannableString(getString(R.string.frag2content), "{upload}", ContextCompat.getDrawable(getContext(),R.drawable.icon_upload_help));
    }
}
