package app.title;

/**
 * Receives the title of the page that has just been shown.
 */
public interface TitleListener {
    void onTitleChanged(String title);
}
