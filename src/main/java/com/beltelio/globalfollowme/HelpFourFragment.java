/*
 * Fourth help page; its text shows inline icons in place of the {preview} and {delete}
 * placeholders.
 */
package com.beltelio.globalfollowme;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;

public class HelpFourFragment extends HelpFragment{

    @Override
    int getLayout() { return R.layout.fragment_help_four; }

    @Override
    String getHeader() { return getString(R.string.frag4header); }

    @Override
    SpannableString getContent() {
        // The inner call adds the preview icon and returns the same SpannableString, and the outer
        // call then adds the delete icon, so both spans end up on one string.
        return getSpannableString(
                getSpannableString(getString(R.string.frag4content), "{preview}", ContextCompat.getDrawable(getContext(), R.drawable.icon_preview_help)),
                "{delete}",
                ContextCompat.getDrawable(getContext(), R.drawable.icon_delete_help)
        );

    }
}
