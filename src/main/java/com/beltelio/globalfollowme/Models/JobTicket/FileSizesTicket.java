/*
 * Holds a file size unit, KB by default, as an enum constant: toString gives the unit label and
 * the numeric string gives the integer code.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

public class FileSizesTicket implements IJobTicketItem {

    public enum FILESIZES {
        KB("1","KB"),
        MB("2","MB"),
        GB("3","GB");

        private final String value;
        private final String valueCode;
        FILESIZES(String value,String valueCode) {
            this.value = value;
            this.valueCode = valueCode;
        }
        public String getValue() {
            return value;
        }
        public String getValueCode() {
            return valueCode;
        }
        @Override
        public String toString(){
            // Returns the unit label, so MB prints as "MB" while its getValue is "2".
            return valueCode;
        }
    }


    private FILESIZES fileSize = FILESIZES.KB;

    @Override
    public void setCurrentValue(Object item) {
        fileSize = (FILESIZES) item;
    }

    @Override
    public Object getCurrentValue() {
        return fileSize;
    }

    @Override
    public Object[] getPossibleValues() {
        return FILESIZES.values();
    }

    @Override
    public int getValueAsInt() {
        // Parses the numeric string, so GB yields 3.
        return Integer.parseInt(fileSize.getValue());
    }
}
