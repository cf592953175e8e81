/*
 * Binds CreationListFragment to the cut folder, so this tab lists the cut videos, newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.cutVideoTitle folder.
 */
public class CutVideoFragment extends CreationListFragment {
    public CutVideoFragment() {
        super(MyApplication.cutVideoTitle);
    }
}
