/*
 * Shows the service's download tasks as list rows. The constructor copies each DownloadTask in
 * activity.taskList into a DownloadItem snapshot. DownloadReceiver then passes status broadcasts
 * to updateProgress, which edits the matching snapshot and invalidates the list so that getView
 * redraws it. Each row's button gets an ItemButtonListener bound to that row's item and position,
 * and that listener can remove items from this shared list.
 */
package com.velvinor.notificationmanager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class DownloadAdapter extends BaseAdapter {
	final HandleNotify activity;

    private Context context;
    
    /**
     * Holds DownloadItem objects in the same order as activity.taskList had at construction;
     * getView and ItemButtonListener index it by list position.
     */
    List items = null;
    
    public DownloadAdapter(HandleNotify handleNotify, Context ctx) {
        super();
        activity = handleNotify;
        
        context = ctx;
        loadItems();
    }
    
    /**
     * Scans in order and returns the first item whose bookId equals id, or -1 when none does, so
     * updates for books missing from the snapshot are dropped.
     */
    private int indexOfBook(String id) {

    	for (int i = 0; i < items.size(); i++) {
    		DownloadItem item = (DownloadItem) items.get(i);
    		if (item != null && item.bookId.equals(id)) {
    			return i;
    		}
    	}

    	return -1;
    }
    
    /**
     * Tasks added to the service after this runs get no row, because later updates only touch
     * items that already exist.
     */
    private void loadItems() {
    	items = new ArrayList();
    	for(int i = 0 ; i < activity.taskList.size() ;i++){
    		DownloadItem item = new DownloadItem(activity);
    		item.bookId = ((DownloadTask)activity.taskList.get(i)).book.bookId;
    		item.bookName = ((DownloadTask)activity.taskList.get(i)).book.bookName;
    		item.progress = ((DownloadTask)activity.taskList.get(i)).progress;
    		item.status = ((DownloadTask)activity.taskList.get(i)).status;
    		items.add(item);
    	}
	}
    
    /**
     * Only progress and status of the matching item change; the row title keeps the name captured
     * in loadItems.
     */
    public void updateProgress(String bookId, String bookName, int progress, int status) {

    	int index = indexOfBook(bookId);
    	if (index != -1) {
    		DownloadItem item = (DownloadItem) items.get(index);
    		item.progress = progress;
    		item.status = status;
    		items.set(index, item);
    		this.notifyDataSetInvalidated();
    	}
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a reused convertView still carries the previous row's text,
		// progress and button state.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.myshelf_offline_item, parent, false);
        }

        TextView bookname = (TextView) convertView.findViewById(R.id.bookname);
        ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.offline_progressbar);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        Button button = (Button) convertView.findViewById(R.id.button);
        // Reset before the switch because the FAILED and UNZIP_FAILED cases hide the button, and a
        // recycled view would otherwise stay hidden for other states.
        button.setVisibility(View.VISIBLE);
        DownloadItem task = (DownloadItem) items.get(position);

        bookname.setText("《" + task.bookName + "》");

        // Cases follow the DownloadTask status codes. For example, status 0 with progress 42 shows
        // 42% and an enabled button, while UNZIP and CANCELED disable the button and grey it with
        // 0xFF707070. A status outside these cases leaves the recycled labels unchanged.
        switch (task.status) {
        case DownloadTask.STATUS_DOWNLOADING:
        	status.setText("进度:" + task.progress + "%");
        	progressbar.setProgress(task.progress);
        	button.setText("取消");
        	button.setClickable(true);
        	button.setEnabled(true);
        	button.setTextColor(Color.WHITE);
        	break;
        case DownloadTask.STATUS_UNZIP:
        	status.setText("解压中...");
        	progressbar.setProgress(task.progress);
        	button.setClickable(false);
        	button.setEnabled(false);
        	button.setTextColor(0xFF707070);
        	break;
        case DownloadTask.STATUS_SUCCESS:
        	status.setText("下载完成");
        	progressbar.setProgress(100);
        	button.setClickable(true);
        	button.setEnabled(true);
        	button.setText("查看");
        	button.setTextColor(Color.WHITE);
        	break;
        case DownloadTask.STATUS_FAILED:
        	status.setText("下载失败");
        	button.setVisibility(View.INVISIBLE);
        	break;
        case DownloadTask.STATUS_UNZIP_FAILED:
        	status.setText("解压失败");
        	button.setVisibility(View.INVISIBLE);
        	break;
        case DownloadTask.STATUS_CANCELED:
        	status.setText("下载已取消");
        	button.setText("已取消");
        	button.setClickable(false);
        	button.setEnabled(false);
        	button.setTextColor(0xFF707070);
        	break;
        case DownloadTask.STATUS_WAITING:
        	status.setText("等待中...");
        	progressbar.setProgress(0);
        	button.setText("删除");
        	button.setClickable(true);
        	button.setEnabled(true);
        	button.setTextColor(Color.WHITE);
        	break;
        }
        // A fresh listener on every bind makes the click act on this row's current item and
        // position, not a recycled row's.
        button.setOnClickListener(new ItemButtonListener(this, task, position));

        return convertView;
	}
}
