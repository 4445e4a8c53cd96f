/*
 * Callback for taps and long presses on a list row, given the row's position.
 */
package renberia.com.ksi.svd.views;

import android.view.View;

public interface ClickListener {
    void onClick(View v, int position);

    void onLongClick(View v, int position);
}
