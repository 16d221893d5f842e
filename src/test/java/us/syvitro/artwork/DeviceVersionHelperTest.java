package us.syvitro.artwork;

import android.content.Context;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Files on the SD card reached through the granted document tree. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVersionHelperTest {

    private static final String TREE = "content://com.android.externalstorage.documents/tree/1234-5678%3A";

    @Test
    public void theCardsDocumentsAreFoundInTheGrantedTree() {
        Context context = RuntimeEnvironment.getApplication();
        // No secondary volume is reported here, so the card is the fixed root /storage/sdcard1.
        String card = DeviceVersionHelper.getSdCardPath(context);

        // The card's own folder is the tree's root document.
        DocumentFile root = DeviceVersionHelper.getDocumentFileInTree(context, new File(card), TREE);
        assertEquals("1234-5678:", DocumentsContract.getDocumentId(root.getUri()));
        // A rename whose folder cannot be made in the tree fails instead of throwing.
        assertFalse(DeviceVersionHelper.canWriteTo(context, false, new File(card, "Music/a.mp3"), new File(card, "Music/b.mp3"), TREE));
    }
}
