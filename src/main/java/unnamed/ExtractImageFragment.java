/*
 * Binds CreationListFragment to the image-extraction folder, so this tab lists the extracted
 * images, newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.imageFromVideoTitle folder.
 */
public class ExtractImageFragment extends CreationListFragment {
    public ExtractImageFragment() {
        super(MyApplication.imageFromVideoTitle);
    }
}
