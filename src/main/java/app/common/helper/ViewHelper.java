/*
 * Finds a child view by id with the type inferred from the caller, and sets TextView text. A
 * missing view or a non-TextView id is printed instead of thrown.
 */
package app.common.helper;

import android.view.View;
import android.widget.TextView;

public class ViewHelper {
    public static void setTextViewText(View view, int resId,String text) {
        try {
            final TextView textView = findView(view, resId);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static <V extends View> V findView(View view, int viewId) {

        return view.findViewById(viewId);
    }
}
