/*
 * Part of the UpdateAppUtils stand-in (update.UpdateAppUtils), which Maven does not serve: the
 * screen update() opens, showing the update dialog; it closes with the dialog.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpdateAppUtils update = UpdateAppUtils.getInstance();
        new AlertDialog.Builder(this)
                .setTitle(update.updateTitle)
                .setMessage(update.updateContent)
                .setPositiveButton(update.uiConfig.getUpdateBtnText(), (dialog, which) -> update.download())
                .setNegativeButton(update.uiConfig.getCancelBtnText(), null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
