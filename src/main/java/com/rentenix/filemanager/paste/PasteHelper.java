package com.rentenix.filemanager.paste;

/**
 * Paste steps shared by the selection and FileOperations.
 */
public final class PasteHelper {

    /**
     * Result of FileOperations.checkConflicts: whether a name already exists in the destination,
     * and whether a pasted file already lies in it.
     */
    public interface ConflictListener {
        void onConflictsChecked(boolean conflict, boolean sameParent);
    }
}
