/*
 * Shows one folder at a time, starting at the collection folder. rows keeps the File behind each
 * adapter label at the same index, so a click maps its position back to a File. Tapping a folder
 * or the ".." row reloads both lists through open; tapping a file does nothing.
 */
package com.briretix.student.lib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briretix.student.lib.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the collection's folders and files. A folder opens; below the top, a first row ".."
 * leads back up.
 */
public class FileBrowseFragment extends Fragment {
	private File top;
	private final List<File> rows = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		top = FileUtil.getInstance().getCollectionDir(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (rows.get(position).isDirectory()) {
				open(rows.get(position));
			}
		});
		open(top);
		return listView;
	}

	private void open(File folder) {
		rows.clear();
		adapter.clear();
		// Comparing with top keeps the ".." row off the start folder, so browsing never climbs
		// above it.
		if (!folder.equals(top)) {
			rows.add(folder.getParentFile());
			adapter.add("..");
		}
		File[] files = folder.listFiles();
		// listFiles gives null when the folder can't be listed, which leaves at most the ".." row.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				rows.add(file);
				adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
	}
}
