/*
 * Declares a single-method callback that takes a View and a DTO value.
 */
package app.listener;

import android.view.View;

public interface ViewBinder<DTO> {
    void bind(View view, DTO dto);
}
