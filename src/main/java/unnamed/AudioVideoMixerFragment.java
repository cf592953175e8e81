/*
 * Binds CreationListFragment to the audio-video mixer folder, so this tab lists that tool's
 * outputs, newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.audioVideoMixerTitle folder.
 */
public class AudioVideoMixerFragment extends CreationListFragment {
    public AudioVideoMixerFragment() {
        super(MyApplication.audioVideoMixerTitle);
    }
}
