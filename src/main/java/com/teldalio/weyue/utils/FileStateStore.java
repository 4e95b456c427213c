package com.teldalio.weyue.utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/** The folder browser's back stack: each entered folder saves the one it left. */
public class FileStateStore {

    /** One folder as it was shown: its path text, its entries and how far the list was scrolled. */
    public static class FileBrowserState {
        public String path;
        public List<File> files;
        public int scrollOffset;
    }

    private final Deque<FileBrowserState> states = new ArrayDeque<>();

    public void saveState(FileBrowserState state) {
        states.push(state);
    }

    /** The last saved folder, taken off the stack; null when back is at the start folder. */
    public FileBrowserState restoreState() {
        return states.poll();
    }
}
