/*
 * Holds the collate setting of a print job ticket as one of two enum constants, collated by
 * default. The enum supplies the list of choices, a localized label through toString and the code
 * from getValueAsInt: 1 for collate, 2 for uncollate.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.R;

public class CollateTicket implements IJobTicketItem {

    public enum COLLATE {
        /**
         * Labels are read from the app context once, when the enum class first loads, so the
         * context must exist by then.
         */
        COLLATE(GFMApp.getContext().getString(R.string.collate),1),
        UNCOLLATE(GFMApp.getContext().getString(R.string.uncollate),2);

        private final String value;
        private final int valueCode;
        COLLATE(String value,int valueCode) {
            this.value = value;
            this.valueCode = valueCode;
        }
        public String getValue() {
            return value;
        }
        public int getValueCode() {
            return valueCode;
        }
        @Override
        public String toString(){
            return value;
        }
    }


    private COLLATE collate = COLLATE.COLLATE;

    @Override
    public void setCurrentValue(Object item) {
        collate = (COLLATE)item;
    }

    @Override
    public Object getCurrentValue() {
        return collate;
    }

    @Override
    public Object[] getPossibleValues() {
        return COLLATE.values();
    }

    @Override
    public int getValueAsInt() {
        return collate.getValueCode();
    }
}
