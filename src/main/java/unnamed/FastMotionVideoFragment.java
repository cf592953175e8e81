/*
 * Binds CreationListFragment to the fast-motion folder, so this tab lists those outputs, newest
 * first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.fastMotionVideoTitle folder.
 */
public class FastMotionVideoFragment extends CreationListFragment {
    public FastMotionVideoFragment() {
        super(MyApplication.fastMotionVideoTitle);
    }
}
