/*
 * Declares a single-method callback that is handed one value of type DTO.
 */
package app.listener;

public interface DataCallback<DTO> {
    void onData(DTO dto);
}
