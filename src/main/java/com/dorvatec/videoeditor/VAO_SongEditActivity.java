/*
 * Builds two lists in the same order: File objects in songs and their names for the adapter, so a
 * list position indexes straight into songs. The choice is returned not in a result Intent but in
 * static VideoUtils fields, which the caller reads after RESULT_OK arrives.
 */
package com.dorvatec.videoeditor;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.VideoUtils;

/**
 * Lists the MP3 files in the public Music folder. A tap hands the song on through VideoUtils and
 * returns RESULT_OK; back returns with no song.
 */
public class VAO_SongEditActivity extends BaseActivity {
    public final List<File> songs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        List<String> names = new ArrayList<>();
        // Only the top level of the folder is scanned; listFiles gives null when the folder is
        // missing or unreadable, and the list then stays empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            for (File file : files) {
                // The check ignores case, so SONG.MP3 counts as well.
                if (file.getName().toLowerCase().endsWith(".mp3")) {
                    songs.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView songList = (ListView) findViewById(R.id.song_list);
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoUtils.selectedSongPath = songs.get(position).getAbsolutePath();
                VideoUtils.selectedSongName = songs.get(position).getName();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
