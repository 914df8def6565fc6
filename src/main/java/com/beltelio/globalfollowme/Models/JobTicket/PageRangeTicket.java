/*
 * Parses a page range, given as "from-to" or as one page, into two ints; 0 in either one means all
 * pages.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.R;

public class PageRangeTicket implements IJobTicketItem {

    public int getFromPage() {
        return fromPage;
    }

    public int getToPage() {
        return toPage;
    }

    private int fromPage = 0;
    private int toPage = 0;

    @Override
    public void setCurrentValue(Object item) {
        try {
            // The limit of 2 splits only at the first dash. "3-7" gives 3 and 7, "5" gives 5 and
            // 5, and "3-x" or a null item throws and resets both to 0.
            String[] splitArray = item.toString().split("-",2);

            if (splitArray.length == 1) {
                fromPage = toPage = Integer.parseInt(splitArray[0]);
            } else {
                fromPage = Integer.parseInt(splitArray[0]);
                toPage = Integer.parseInt(splitArray[1]);
            }
        } catch (Exception e) {
            toPage = 0;
            fromPage = 0;
        }
    }

    @Override
    public Object getCurrentValue() {
        // If either bound is 0, the localized all-pages text is returned instead of the range.
        if ((fromPage == 0) || (toPage== 0)) {
            return GFMApp.getContext().getString(R.string.allpages);
        } else {
            return fromPage+"-"+toPage;
        }
    }

    @Override
    public Object[] getPossibleValues() {
         return new Object[] {1, 9999};
    }

    @Override
    public int getValueAsInt() {
        // Always 0; the range is read through getFromPage and getToPage.
        return 0;
    }
}
