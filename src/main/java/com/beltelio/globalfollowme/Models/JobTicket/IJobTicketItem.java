/*
 * Contract for one job ticket setting: set, read, list choices, encode as int.
 */
package com.beltelio.globalfollowme.Models.JobTicket;

public interface IJobTicketItem {
    void setCurrentValue(Object item);
    Object getCurrentValue();
    Object [] getPossibleValues();
    int getValueAsInt();
}
