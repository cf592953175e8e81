/*
 * Binds CreationListFragment to the compress folder, so this tab lists the compressed videos,
 * newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.compressVideoTitle folder.
 */
public class CompressVideoFragment extends CreationListFragment {
    public CompressVideoFragment() {
        super(MyApplication.compressVideoTitle);
    }
}
