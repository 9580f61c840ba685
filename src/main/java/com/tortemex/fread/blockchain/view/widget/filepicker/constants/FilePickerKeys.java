package com.tortemex.fread.blockchain.view.widget.filepicker.constants;

/** Extras of the file picker. */
public class FilePickerKeys {

    /** The result: the chosen files' paths (ArrayList of String). */
    public static final String KEY_SELECTED_PATHS = "selected_paths";
}
