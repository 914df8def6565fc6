/*
 * Stores the copy count as an int parsed from the text of any value, starting at 1.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

public class CopiesTicket implements IJobTicketItem {

    int copies = 1;

    @Override
    public void setCurrentValue(Object item) {
        try {
            // "3" gives 3, while unparsable text or a null item falls back to 1; zero and negative
            // numbers are kept as parsed.
            copies = Integer.parseInt(item.toString());
        } catch (Exception e) {
            copies =1;
        }
    }

    @Override
    public Object getCurrentValue() {
        return copies;
    }

    @Override
    public int getValueAsInt() {
        return copies;
    }

    @Override
    public Object[] getPossibleValues() {
        return null;
    }
}
