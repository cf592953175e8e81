/*
 * Resolves the folder from external storage, the app name and the title passed to the constructor,
 * the same path the editors write to. It then sorts the folder's files by last-modified time and
 * shows their names. The sorted list is final and captured by the click listener, so a tapped
 * position maps to the very file whose name is shown. The folder is read once per onCreateView, so
 * new files appear only when the view is rebuilt.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorvatec.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A My Creation tab: lists the files in one tool's folder, newest first; a tap opens one.
 */
public class CreationListFragment extends Fragment {
    private final String folderTitle;

    /**
     * Each subclass passes its fixed title from a public no-argument constructor, which is the
     * form the system uses when it recreates a fragment.
     */
    public CreationListFragment(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_creation_list, container, false);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + getString(R.string.app_name) + "/" + folderTitle + "/");
        File[] listed = folder.listFiles();
        // A missing folder makes listFiles return null, which becomes an empty list and an empty
        // tab.
        final List<File> files = new ArrayList<>(listed == null ? Collections.<File>emptyList() : Arrays.asList(listed));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the file modified later sorts first: a file at 2000
                // ms goes above one at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = files.get(position).getName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(files.get(position)),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
                startActivity(intent);
            }
        });
        return listView;
    }
}
