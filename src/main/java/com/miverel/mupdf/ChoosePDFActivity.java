/*
 * Lists the files in the public Downloads directory that PdfFileFilter accepts, and opens the
 * tapped one in MuPDFActivity with a VIEW intent whose data is the file's absolute path. The list
 * rows and mFiles are filled in the same order, so a list position indexes straight into mFiles.
 * If external storage is neither mounted nor mounted read-only, a warning dialog is shown and
 * nothing is listed. The activity registers with ActivityTracker when created and removes itself
 * when destroyed.
 */
package com.miverel.mupdf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvinor.reader.ActivityTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoosePDFActivity extends ListActivity
{
	private File   mDirectory;
	private File[] mFiles;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        ActivityTracker.add(this);
		String state = Environment.getExternalStorageState();
		// Read-only media is enough because files are only listed and read; any other state shows
		// the warning and returns, leaving mFiles null and the list empty.
		if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_media_warning);
			builder.setMessage(R.string.no_media_hint);
			AlertDialog alert = builder.create();
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", new ActionHandler(this));
			alert.show();
			return;
		}

		mDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		mFiles = mDirectory.listFiles(new PdfFileFilter(this));
		// listFiles returns null when the directory is missing or unreadable, so an empty array
		// keeps the loop and later indexing valid.
		if (mFiles == null)
			mFiles = new File[0];
		List<String> items = new ArrayList<String>();
		for (File file : mFiles)
			items.add(file.getName());
		ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, R.layout.filerow, items);
		setListAdapter(fileList);
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Get PDF file
		Uri uri = Uri.parse(mFiles[position].getAbsolutePath());

		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
}
