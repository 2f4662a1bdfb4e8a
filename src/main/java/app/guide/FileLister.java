/*
 * listRoots gives the single starting folder. listFiles gives a folder's contents as Entry values
 * with a name, an absolute path and a folder flag, and the picker passes that path back to go
 * deeper.
 */
package app.guide;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the folders and files the storage picker shows.
 */
public class FileLister {

    public static class Entry {
        public final String name;
        public final String path;
        public final boolean isDirectory;

        public Entry(String name, String path, boolean isDirectory) {
            this.name = name;
            this.path = path;
            this.isDirectory = isDirectory;
        }
    }

    /** The storage roots: the external storage folder. */
    public ArrayList<Entry> listRoots() {
        ArrayList<Entry> entries = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        entries.add(new Entry(root.getName(), root.getAbsolutePath(), true));
        return entries;
    }

    /** The entries of a folder, folders first, by name; hidden ones only when asked. */
    public ArrayList<Entry> listFiles(String path, boolean showHidden) {
        ArrayList<Entry> entries = new ArrayList<>();
        // listFiles returns null when the path is not a readable folder, and an empty list comes
        // back then.
        File[] files = new File(path).listFiles();
        if (files == null) return entries;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files. Within each kind, names compare ignoring case, so
                // "b.txt" comes before "C.txt".
                return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            // Names starting with a dot count as hidden and are dropped unless showHidden is set.
            // Filtering runs after sorting, so the kept entries stay in order.
            if (showHidden || !file.getName().startsWith(".")) {
                entries.add(new Entry(file.getName(), file.getAbsolutePath(), file.isDirectory()));
            }
        }
        return entries;
    }
}
