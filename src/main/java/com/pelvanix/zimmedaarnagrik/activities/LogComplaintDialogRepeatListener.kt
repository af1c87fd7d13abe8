/*
 * Click listener that cancels its dialog, whichever button was pressed.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.DialogInterface

internal object LogComplaintDialogRepeatListener: DialogInterface.OnClickListener {
    override fun onClick(dialog:DialogInterface, id: Int)
    {
        dialog.cancel()
    }
}
