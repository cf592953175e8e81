/*
 * Lists, as a My Creation tab, the files under the slow motion video title, by passing that title
 * to CreationListFragment.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.slowMotionVideoTitle folder.
 */
public class SlowVideoFragment extends CreationListFragment {
    public SlowVideoFragment() {
        super(MyApplication.slowMotionVideoTitle);
    }
}
