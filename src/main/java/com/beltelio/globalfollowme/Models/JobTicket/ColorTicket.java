/*
 * Holds the color mode of a job ticket, black and white by default. The chosen enum constant is
 * stored as is; getValueAsInt maps it to 1 or 2, and toString gives the localized label.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.R;

public class ColorTicket implements IJobTicketItem {

    public enum COLORTYPE {
        BLACKANDWHITE(GFMApp.getContext().getString(R.string.blackandwhite),1),
        COLOR(GFMApp.getContext().getString(R.string.color),2);

        private final String value;
        private final int valueCode;
        COLORTYPE(String value,int valueCode) {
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


    private COLORTYPE colorType = COLORTYPE.BLACKANDWHITE;

    @Override
    public void setCurrentValue(Object item) {
        // The item must be a COLORTYPE constant or the cast throws ClassCastException; a null
        // leaves colorType null, and getValueAsInt then throws.
        colorType = (COLORTYPE)item;
    }

    @Override
    public Object getCurrentValue() {
        return colorType;
    }

    @Override
    public Object[] getPossibleValues() {
        return COLORTYPE.values();
    }

    @Override
    public int getValueAsInt() {
        return colorType.getValueCode();
    }
}
