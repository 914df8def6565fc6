/*
 * Callbacks that receive the dialog and id for a positive or negative choice.
 */
package com.beltelio.globalfollowme;

import android.content.DialogInterface;

public interface IUserConfirmation
{
    void PositiveMethod(DialogInterface dialog, int id);
    void NegativeMethod(DialogInterface dialog, int id);
}
