/*
 * Declares a single-method callback that takes no arguments and returns nothing.
 */
package app.listener;

public interface VoidCallback {
    void onTrigger();
}
