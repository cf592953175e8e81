/*
 * Binds CreationListFragment to the fade folder, so this tab lists the faded videos, newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.fadeInOutVideoTitle folder.
 */
public class FadeInOutVideoFragment extends CreationListFragment {
    public FadeInOutVideoFragment() {
        super(MyApplication.fadeInOutVideoTitle);
    }
}
