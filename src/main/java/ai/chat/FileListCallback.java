package ai.chat;

/** What the scan tab (LocalFileFragment2) tells its host. */
public interface FileListCallback {
    void onListLoaded();

    void onSelectChanged(boolean selected);
}
