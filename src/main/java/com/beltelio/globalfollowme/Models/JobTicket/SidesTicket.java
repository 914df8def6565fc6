/*
 * Holds the sides setting of a job ticket, duplex by default, as one of three enum constants with
 * codes 1 to 3 and localized labels.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.R;

public class SidesTicket implements IJobTicketItem {

    public enum SIDES {
        /**
         * Labels come from string resources through the app context when the enum class first
         * loads, so toString keeps the language active at that time.
         */
        SIMPLEX(GFMApp.getContext().getString(R.string.simplex),1),
        DUPLEX(GFMApp.getContext().getString(R.string.duplex),2),
        TUMBLE(GFMApp.getContext().getString(R.string.tumble),3);

        private final String value;
        private final int valueCode;
        SIDES(String value,int valueCode) {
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


    private SIDES sides = SIDES.DUPLEX;

    @Override
    public void setCurrentValue(Object item) {
        // Items that are not SIDES constants throw ClassCastException; a null makes getValueAsInt
        // throw later.
        sides = (SIDES)item;
    }

    @Override
    public Object getCurrentValue() {
        return sides;
    }

    @Override
    public Object[] getPossibleValues() {
        return SIDES.values();
    }

    @Override
    public int getValueAsInt() {
        return sides.getValueCode();
    }
}
