/*
 * Lists one phone folder, chosen by kind, as a grid of BitmapEntity items with small previews of
 * JPG files. A selecting flag, copied into every entity, switches between browsing and choosing.
 * The chosen paths live in the shared Commend.deleteFileList: setSelectAll fills it and setCancer
 * clears it. The delete control removes those files and then tells localFileActivity.
 */
package com.example.truelike.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.truelike.activity.localFileActivity;
import com.example.truelike.adapter.BitmapAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.vo.BitmapEntity;
import com.tpopration.lejia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A tab of localFileActivity: the files of one phone folder in a grid. While choosing, a tap
 * marks a file and the delete control deletes the files in Commend.deleteFileList.
 */
public class LocalFileFrag extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private final int kind;
	private final ArrayList<BitmapEntity> entities = new ArrayList<BitmapEntity>();
	private BitmapAdapter adapter;
	private View deleteButton;
	private boolean selecting = false;

	/**
	 * kind is Commend.VIDEO, IMAGE or LOCKED, as given by the three subclasses.
	 */
	protected LocalFileFrag(int kind) {
		this.kind = kind;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_file_frag, container, false);
		adapter = new BitmapAdapter(getActivity(), entities, inflater);
		GridView grid = (GridView) view.findViewById(R.id.file_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		deleteButton = view.findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
		refreshList();
		return view;
	}

	/** Reads the folder again. */
	public void refreshList() {
		entities.clear();
		File[] files = Commend.localDir(kind).listFiles();
		// File ordering compares paths, so within one folder the names sort alphabetically.
		Arrays.sort(files);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth of the width and height: a 1920 by 1080 photo becomes 240 by 135,
		// one sixty-fourth of the pixels.
		options.inSampleSize = 8;
		for (File file : files) {
			boolean image = file.getName().toUpperCase().endsWith(".JPG");
			BitmapEntity entity = new BitmapEntity(file.getPath(),
					image ? BitmapFactory.decodeFile(file.getPath(), options) : null);
			// New entities take the current mode, so a reload during choosing still shows them as
			// choosable.
			entity.setSelectFlag(selecting);
			entities.add(entity);
		}
		update();
	}

	public void deleteUpdate() {
		refreshList();
	}

	public void setSelect() {
		mark(true, false);
	}

	/**
	 * Marks every entity as chosen and adds each path once, skipping paths already listed.
	 */
	public void setSelectAll() {
		mark(true, true);
		for (BitmapEntity entity : entities) {
			if (!Commend.deleteFileList.contains(entity.getFileName()))
				Commend.deleteFileList.add(entity.getFileName());
		}
	}

	/**
	 * Leaves choosing and forgets every chosen path, including those from other tabs.
	 */
	public void setCancer() {
		mark(false, false);
		Commend.deleteFileList.clear();
	}

	/**
	 * selecting sets the mode, and select sets whether each entity is chosen.
	 */
	private void mark(boolean selecting, boolean select) {
		this.selecting = selecting;
		for (BitmapEntity entity : entities) {
			entity.setSelectFlag(selecting);
			entity.setSelect(select);
		}
		update();
	}

	private void update() {
		// Before onCreateView there is no adapter or button, so only the entities change.
		if (adapter == null)
			return;
		adapter.notifyDataSetChanged();
		deleteButton.setVisibility(selecting ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside choosing, a tap does nothing.
		if (!selecting)
			return;
		BitmapEntity entity = entities.get(position);
		entity.setSelect(!entity.isSelect());
		// A file that is unchosen leaves the delete list.
		if (!entity.isSelect())
			Commend.deleteFileList.remove(entity.getFileName());
		update();
	}

	@Override
	public void onClick(View v) {
		// Each listed path is deleted, and then the activity decides what to reload.
		for (String path : Commend.deleteFileList)
			new File(path).delete();
		((localFileActivity) getActivity()).deleteAfterNotify();
	}
}
