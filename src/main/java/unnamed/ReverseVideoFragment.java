/*
 * Binds CreationListFragment to the reverse folder, so this tab lists the reversed videos, newest
 * first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.reverseVideoTitle folder.
 */
public class ReverseVideoFragment extends CreationListFragment {
    public ReverseVideoFragment() {
        super(MyApplication.reverseVideoTitle);
    }
}
