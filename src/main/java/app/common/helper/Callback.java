package app.common.helper;

/**
 * Argument-free action; a single method, so a lambda or method reference fits.
 */
public interface Callback {
    void run();
}
