/*
 * Declares a single-method callback taking a field View and a DTO value.
 */
package app.ui;

import android.view.View;

public interface ItemBinder<DTO> {
    void bind(View fieldView, DTO dto);
}
