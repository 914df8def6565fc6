/*
 * Holds one ticket object per print setting: copies, colour, media size, orientation, sides, page
 * range and collate. Each ticket is created with its field, so each getter returns an object until
 * a setter passes null. toString builds a short text from three tickets and a localized copies
 * label.
 */
package com.beltelio.globalfollowme.Models;

import com.beltelio.globalfollowme.GFMApp;
import com.beltelio.globalfollowme.Models.JobTicket.CollateTicket;
import com.beltelio.globalfollowme.Models.JobTicket.ColorTicket;
import com.beltelio.globalfollowme.Models.JobTicket.CopiesTicket;
import com.beltelio.globalfollowme.Models.JobTicket.MediaSizeTicket;
import com.beltelio.globalfollowme.Models.JobTicket.OrientationTicket;
import com.beltelio.globalfollowme.Models.JobTicket.PageRangeTicket;
import com.beltelio.globalfollowme.Models.JobTicket.SidesTicket;
import com.beltelio.globalfollowme.R;

public class PrintOptions {

    /**
     * The class has a no-argument constructor, so Gson runs these initializers when parsing; a
     * ticket missing from the JSON keeps its fresh default instead of becoming null.
     */
    private CopiesTicket copies = new CopiesTicket();
    private ColorTicket color = new ColorTicket();
    private MediaSizeTicket mediaSize = new MediaSizeTicket();
    private OrientationTicket orientation = new OrientationTicket();
    private SidesTicket sides = new SidesTicket();
    private PageRangeTicket pageRange = new PageRangeTicket();
    private CollateTicket collate = new CollateTicket();

    public PrintOptions() {
    }


    /* short summary: copies, color and sides */
    @Override
    public String toString() {
        String stringOut = "";

        // The result looks like "<copies value> <copies label>, <colour value>, <sides value>". It
        // needs the GFMApp context, and a null current value on any of the three tickets throws.
        stringOut +=  this.getCopies().getCurrentValue().toString() + " " + GFMApp.getContext().getString(R.string.copies) +", ";
        stringOut +=  this.getColor().getCurrentValue().toString() + ", ";
        stringOut +=  this.getSides().getCurrentValue().toString();

        return stringOut;
    }

    public CopiesTicket getCopies() {
        return copies;
    }

    public void setCopies(CopiesTicket copies) {
        this.copies = copies;
    }

    public ColorTicket getColor() {
        return color;
    }

    public void setColor(ColorTicket color) {
        this.color = color;
    }

    public MediaSizeTicket getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(MediaSizeTicket mediaSize) {
        this.mediaSize = mediaSize;
    }

    public OrientationTicket getOrientation() {
        return orientation;
    }

    /**
     * The setter is named setOrientationTicket while the getter is getOrientation, so a search for
     * setOrientation finds nothing.
     */
    public void setOrientationTicket(OrientationTicket orientation) {
        this.orientation = orientation;
    }

    public SidesTicket getSides() {
        return sides;
    }

    public void setSides(SidesTicket sides) {
        this.sides = sides;
    }

    public PageRangeTicket getPageRange() {
        return pageRange;
    }

    public void setPageRange(PageRangeTicket pageRange) {
        this.pageRange = pageRange;
    }

    public CollateTicket getCollate() {
        return collate;
    }

    public void setCollate(CollateTicket collate) {
        this.collate = collate;
    }
}
