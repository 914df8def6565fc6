/*
 * Empty type; PrintJob holds one that stays null until set.
 */
package com.beltelio.globalfollowme.Models;

public class FinishingOptions {

}
