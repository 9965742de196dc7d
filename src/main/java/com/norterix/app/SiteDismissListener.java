/*
 * When a dialog closes, reads two checkboxes and, if a checked box qualifies, asks the owner to
 * switch city using the site's code or T code, name and id.
 */
package com.norterix.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.norterix.entity.model.ESites;

class SiteDismissListener implements DialogInterface.OnDismissListener{
    CheckBox firstBox;
    CheckBox secondBox;
    ESites site;
    UISelectSites owner;
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (firstBox.isChecked() || secondBox.isChecked()) {
            // A box with a non-null tag only counts when the other box has no tag.
            if (firstBox.getTag() == null && secondBox.getTag() == null) {
                // A checked first box picks getCode; otherwise getTCode.
                owner.switchCity(firstBox.isChecked() ? site.getCode() : site.getTCode(), site.getName(), site.getId(), "");
            } else if (firstBox.getTag() == null && firstBox.isChecked()) {
                owner.switchCity(firstBox.isChecked() ? site.getCode() : site.getTCode(), site.getName(), site.getId(), "");
            } else if (secondBox.getTag() == null && secondBox.isChecked()) {
                // The first box still decides the code, so with both checked getCode is used.
                owner.switchCity(firstBox.isChecked() ? site.getCode() : site.getTCode(), site.getName(), site.getId(), "");
            }
        }
    }
}
