/*
 * Bundles a job's chosen print values: copy count, collate flag and short codes for orientation,
 * colour, plex and size. None of the setters checks its input, so zero or negative copies are
 * stored as given.
 */
package com.beltelio.globalfollowme.Models.External;

public class PrintSettings {

    private int copies;

    private boolean collate;

    private short orientationCode;

    /**
     * Colour and plex codes have the same short type as in DefaultPrintSettings, so defaults can
     * be copied across without conversion.
     */
    private short colorCode;

    private short plexCode;

    private short sizeCode;

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public short getOrientationCode() {
        return orientationCode;
    }

    public void setOrientationCode(short orientationCode) {
        this.orientationCode = orientationCode;
    }

    public short getColorCode() {
        return colorCode;
    }

    public void setColorCode(short colorCode) {
        this.colorCode = colorCode;
    }

    public short getPlexCode() {
        return plexCode;
    }

    public void setPlexCode(short plexCode) {
        this.plexCode = plexCode;
    }

    public short getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(short sizeCode) {
        this.sizeCode = sizeCode;
    }
}
