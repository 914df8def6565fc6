/*
 * Lists the known print capabilities and links each one to its ticket in a PrintOptions and, for
 * some, to a layout resource. The constructor stores the PrintOptions in a static field, which
 * every instance and every constant shares; the last one passed in wins. Construct one before
 * calling getTicketItem, because with the field still null the call throws.
 */
package com.beltelio.globalfollowme.Models;

import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.JobTicket.IJobTicketItem;
import com.beltelio.globalfollowme.R;

public class PrinterCapabilities {

    static PrintOptions printOptions;

    public PrinterCapabilities(PrintOptions printOptions) {
        PrinterCapabilities.printOptions = printOptions;
    }

    /**
     * Returns a new array of every constant in declaration order (COPIES, SIZE, COLOR, SIDES,
     * PAGERANGE, ORIENTATION, COLLATE); the instance plays no part.
     */
    public CAPABILITY[] getCapabilities() {
        return CAPABILITY.values();
    }

    public static enum CAPABILITY {
        COPIES(Utils.CAPABILITY_COPIES) {
            @Override
            public int getLayout() {
                return R.layout.copies;
            }

            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getCopies();

            }
        },
        SIZE(Utils.CAPABILITY_MEDIA_SIZE) {
            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getMediaSize();

            }
        },
        COLOR(Utils.CAPABILITY_COLOR) {
            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getColor();

            }
        },
        SIDES(Utils.CAPABILITY_SIDES) {
            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getSides();

            }
        },
        PAGERANGE(Utils.CAPABILITY_PAGE_RANGE) {
            @Override
            public int getLayout() {
                return R.layout.pagerange;
            }

            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getPageRange();

            }
        },
        ORIENTATION(Utils.CAPABILITY_ORIENTATION) {
            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getOrientation();

            }
        },
        COLLATE(Utils.CAPABILITY_COLLATE) {
            @Override
            public IJobTicketItem getTicketItem() {
                return printOptions.getCollate();

            }
        };


        private final String value;

        CAPABILITY(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Only COPIES and PAGERANGE override this; the other five return 0, which is not a valid
         * resource id.
         */
        public int getLayout() {
            return 0;
        }

        /**
         * All seven constants override this, so none of them returns this null default.
         */
        public IJobTicketItem getTicketItem() {
            return null;
        }

        /**
         * Returns the Utils string rather than the constant name, so valueOf needs name(), not
         * this text.
         */
        @Override
        public String toString() {
            return getValue();
        }


    }


}
