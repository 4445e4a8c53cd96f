/*
 * A modal loading dialog: a spinning indicator with no title that the user can't cancel. show()
 * opens it and returns the Dialog, which the caller dismisses when its work ends.
 */
package developer.mokadim.projectmate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class ProgressDialog {
    private Context context;

    /**
     * BallBeat, the one style there is, is drawn as the platform's indeterminate spinner.
     */
    public ProgressDialog(Context context, IndicatorStyle style) {
        this.context = context;
    }

    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
        return dialog;
    }
}
