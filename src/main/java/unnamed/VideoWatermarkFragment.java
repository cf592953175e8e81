/*
 * Lists, as a My Creation tab, the files under the watermark video title, by passing that title to
 * CreationListFragment.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.watermarkVideoTitle folder.
 */
public class VideoWatermarkFragment extends CreationListFragment {
    public VideoWatermarkFragment() {
        super(MyApplication.watermarkVideoTitle);
    }
}
