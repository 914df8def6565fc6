/*
 * Holds page orientation for a job ticket, auto by default, as one of three enum constants with
 * localized labels.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.R;

public class OrientationTicket implements IJobTicketItem {

    public enum ORIENTATION {
        /**
         * Codes start at 0 here: AUTO is 0, PORTRAIT 1, LANDSCAPE 2. Labels are read from the app
         * context when the enum class first loads.
         */
        AUTO(GFMApp.getContext().getString(R.string.auto),0),
        PORTRAIT(GFMApp.getContext().getString(R.string.portrait),1),
        LANDSCAPE(GFMApp.getContext().getString(R.string.landscape),2);

        private final String value;
        private final int valueCode;
        ORIENTATION(String value,int valueCode) {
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


    private ORIENTATION orientation = ORIENTATION.AUTO;

    @Override
    public void setCurrentValue(Object item) {
        // Accepts only ORIENTATION constants; anything else throws ClassCastException.
        orientation = (ORIENTATION)item;
    }

    @Override
    public Object getCurrentValue() {
        return orientation;
    }

    @Override
    public Object[] getPossibleValues() {
        return ORIENTATION.values();
    }

    @Override
    public int getValueAsInt() {
        return orientation.getValueCode();
    }
}
