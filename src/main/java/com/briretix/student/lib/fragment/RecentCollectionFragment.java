/*
 * Lists the plain files directly inside the collection folder as single-choice rows, newest
 * modification first, with subfolders left out. localDataList backs the adapter. A tap stores the
 * row's position in checkedPosition, redraws so that only that row is checked, and calls
 * setCanSend(true) on the host, which must be a QuoteCollectionAcvity or the cast fails.
 */
package com.briretix.student.lib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.briretix.student.lib.activity.QuoteCollectionAcvity;
import com.briretix.student.lib.model.CommonFileEntity;
import com.briretix.student.lib.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's collected files, newest first. A tapped row is checked and lets the screen send it.
 */
public class RecentCollectionFragment extends Fragment {
	public List<CommonFileEntity> localDataList = new ArrayList<>();
	public QuoteAdapter quoteAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The File::isFile filter drops subfolders, and a null from listFiles leaves the list
		// empty.
		File[] files = FileUtil.getInstance().getCollectionDir(getActivity()).listFiles(File::isFile);
		if (files != null) {
			// Comparing b against a sorts descending: files modified at 2000000 and 1000000 ms
			// come out with the 2000000 one first.
			Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			for (File file : files) {
				localDataList.add(new CommonFileEntity(file));
			}
		}
		quoteAdapter = new QuoteAdapter();
		ListView listView = new ListView(getActivity());
		listView.setAdapter(quoteAdapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			quoteAdapter.checkedPosition = position;
			quoteAdapter.notifyDataSetChanged();
			((QuoteCollectionAcvity) getActivity()).setCanSend(true);
		});
		return listView;
	}

	public class QuoteAdapter extends ArrayAdapter<CommonFileEntity> {
		/** The checked row, -1 until a row is tapped. */
		public int checkedPosition = -1;

		QuoteAdapter() {
			super(getActivity(), android.R.layout.simple_list_item_single_choice, localDataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).getName());
			// The check is set from checkedPosition on every draw, so a recycled row never keeps a
			// stale check.
			view.setChecked(position == checkedPosition);
			return view;
		}
	}
}
