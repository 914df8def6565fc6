/*
 * Holds the paper size of a job ticket, A4 by default, chosen from three enum constants whose
 * names are also their display text.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

public class MediaSizeTicket implements IJobTicketItem {

    public enum MEDIASIZE {
        /**
         * Codes do not follow declaration order (A4 is 7, A3 is 6, B4 is 10), so getValueAsInt
         * must read valueCode rather than the ordinal.
         */
        A4("A4",7),
        A3("A3",6),
        B4("B4",10);

        private final String value;
        private final int valueCode;
        MEDIASIZE(String value,int valueCode) {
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


    private MEDIASIZE mediaSize = MEDIASIZE.A4;

    @Override
    public void setCurrentValue(Object item) {
        mediaSize = (MEDIASIZE)item;
    }

    @Override
    public Object getCurrentValue() {
        return mediaSize;
    }

    @Override
    public Object[] getPossibleValues() {
        return MEDIASIZE.values();
    }

    @Override
    public int getValueAsInt() {
        return mediaSize.getValueCode();
    }
}
