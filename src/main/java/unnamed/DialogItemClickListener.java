/*
 * Handles a tap on a dialog list item by passing its position to the click listener in the alert
 * params, then calls dismiss on the controller's b field unless the list is single-choice.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController mController;
    public final AlertController.AlertParams controllerParams;
    public DialogItemClickListener(AlertController.AlertParams controllerParams, AlertController controller) {
        this.controllerParams = controllerParams;
        mController = controller;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            final long id) {
        // mOnClickListener must be non-null here; the row view and id are ignored.
        controllerParams.mOnClickListener.onClick(mController.b, position);
        if (!controllerParams.mIsSingleChoice) {
            mController.b.dismiss();
        }
    }
}
