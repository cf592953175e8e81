/*
 * Binds CreationListFragment to the audio-extraction folder, so this tab lists the extracted
 * audio, newest first.
 */
package unnamed;

import com.dorvatec.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the files in the MyApplication.audioFromVideoTitle folder.
 */
public class ExtractAudioFragment extends CreationListFragment {
    public ExtractAudioFragment() {
        super(MyApplication.audioFromVideoTitle);
    }
}
