/*
 * Shows the contents of a locked folder as a list, lets the user browse into subfolders and open
 * files, and lets them select items to move, delete, unlock or share. LoadFolderTask reads a
 * folder off the main thread into allFiles and currentPath. refreshList then sorts that listing
 * and hands it to FileListAdapter, whose rows send clicks back to onItemClick and
 * enterSelectionMode. allFiles, selectedFiles and currentPath are shared by the tasks, the adapter
 * and the menu and button handlers. The inherited lockOnPause flag is set to true on start and
 * after every pause, and it closes the activity when it pauses unless a caller clears it just
 * before leaving.
 */
package kk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import app.core.CharSubstitution;
import app.core.FileTypeUtils;
import app.core.LockFiles;
import app.core.SpacingDecoration;
import app.model.FileItem;
import app.model.FileType;
import app.task.DeleteFilesTask;
import app.task.ShareFilesTask;
import app.task.MoveFilesTask;
import app.task.UnlockSelectedFilesTask;
import app.ui.ExternalStorageActivity;
import app.util.AdManager;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.LayoutUtils;
import app.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kk.main.FileListActivity;
import kk.main.StorageChooserActivity;
import kk.main.VideoPlayerActivity;

/**
 * lockOnPause, prefs, checkExternalStorage, styleActionBar, getAdSize and onTaskComplete are not
 * declared here, so they come from the superclass chain.
 */
public class FileListLockedActivity extends ExternalStorageActivity
{
	/**
	 * Listing of currentPath as last loaded, replaced as a whole by loadFiles and sorted in place
	 * by refreshList.
	 */
	protected ArrayList<FileItem> allFiles = new ArrayList<FileItem>();
	/**
	 * Holds the same FileItem objects as allFiles, so checking a row and adding it here mark a
	 * single object; its size drives the title counter and gates every bottom-bar action.
	 */
	protected ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();

	private RecyclerView list;
	private FileListAdapter adapter = null;
	private LinearLayoutManager layoutManager;
	private TextView pathText;
	private TextView noItems;
	private RelativeLayout bottomLayout;
	private ProgressBar loader;

	/**
	 * Stays empty until the end of onCreate sets it to rootFolder, so the first load in onStart
	 * reads the root.
	 */
	private String currentPath = "";
	private String outputFolderName;
	private String rootFolder;
	private boolean allSelected;
	private String relativePath = "";
	/**
	 * True when onCreate showed an interstitial; onResume reads it once so the pause that the ad
	 * causes does not close the folder.
	 */
	private boolean skipNextPause = false;
	/**
	 * Scroll positions keyed by folder path, each Bundle holding "index" and "top"; an entry is
	 * written when the user enters a subfolder and used up when the list returns to that folder.
	 */
	private HashMap<String, Bundle> scrollStates = new HashMap<String, Bundle>();

	private MenuItem menuAdd;
	private MenuItem menuEdit;
	private MenuItem menuSelectAll;

	/**
	 * Changed only through setSelectionMode; while it is true, bound rows show a check or uncheck
	 * icon.
	 */
	private boolean selectionMode;

	// loading current folder list
	class LoadFolderTask extends AsyncTask<String, Void, Void>
	{
		/**
		 * True makes refreshList reapply any saved scroll state for the folder; false sends the
		 * list to the top.
		 */
		private boolean restoreScroll;

		public LoadFolderTask(boolean restoreScroll)
		{
			this.restoreScroll = restoreScroll;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The spinner stands in for the list until onPostExecute has the new listing.
			loader.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			noItems.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			// Runs on a background thread; loadFiles changes allFiles and currentPath only when
			// the path is a directory, so a path that is not one leaves the previous listing.
			loadFiles(params[0]);
			relativePath = getRelativePath();

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			loader.setVisibility(View.GONE);

			pathText.setText("Path : " + relativePath);
			// The reload replaced every FileItem, so any old selection is dropped;
			// exitSelectionMode redraws once and the next call redraws again with the requested
			// scroll mode.
			if (selectedFiles.size() > 0) exitSelectionMode(true);
			refreshList(restoreScroll);
		}

	}

	/**
	 * Unchecks every loaded item, empties the selection, restores the normal menu and redraws the
	 * list while keeping its scroll position.
	 */
	private void exitSelectionMode(boolean refresh)
	{
		selectedFiles.clear();
		for (FileItem eachFileItem : allFiles)
		{
			eachFileItem.setChecked(false);
		}
		setSelectionMode(false);
		refreshList(true);
	}

	/**
	 * Encodes each segment of currentPath, joins the non-empty ones with "/", then cuts off
	 * everything before outputFolderName, keeping the slash in front of it.
	 */
	private String getRelativePath()
	{
		String relativePath = "";
		for (String eachElement : currentPath.split("/"))
		{
			String displayName = CharSubstitution.encode(eachElement);
			// Empty segments, such as the one before a leading slash, add nothing, so "/a//b"
			// yields "/a/b" when encoding leaves those names unchanged.
			relativePath += TextUtils.isEmpty(displayName) ? "" : "/" + displayName;
		}
		if (relativePath.contains(outputFolderName))
		{
			// Taking indexOf minus 1 keeps the slash, so "/data/Locked/b" with outputFolderName
			// "Locked" becomes "/Locked/b".
			relativePath = relativePath.substring(relativePath.indexOf(outputFolderName) - 1);
		}
		return relativePath;
	}

	// load files
	private void loadFiles(String path)
	{
		// A path that is not a directory leaves both currentPath and allFiles untouched.
		File folder = new File(path);
		if (folder.isDirectory())
		{
			currentPath = path;
			// Filled apart and then swapped in, so the main thread never sees the list half built.
			ArrayList<FileItem> loaded = new ArrayList<FileItem>();
			// listFiles gives null when the folder can't be read, and the empty loaded list still
			// replaces allFiles.
			File[] files = folder.listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File currentFile = files[i];

					// ignore hidden files and folders
					if (currentFile.getName().startsWith(".")) continue;

					FileItem item = new FileItem();

					// File size and visibility
					if (currentFile.isDirectory())
					{
						// Clicks on files open the file, and other items are loaded as folders.
						// Folders report size 0.
						item.setFile(false);
						item.setSize(0L);
					}
					else
					{
						item.setFile(true);
						item.setSize(currentFile.length());
					}

					// name, stored name, file path
					item.setName(CharSubstitution.encode(currentFile.getName()));
					// Opening, copying and loading all use the file path, while name is the
					// encoded display form.
					item.setStoredName(currentFile.getName());
					item.setFilePath(currentFile.toString());
					// The type comes from the encoded display name, not from the name on disk.
					item.setType(FileTypeUtils.getFileType(item.getName()));

					loaded.add(item);
				}
			}
			allFiles = loaded;
		}
	}

	/**
	 * Handles files that have no built-in viewer by copying them into the share folder under their
	 * display name and passing that copy to FileTypeUtils.openFile, with a progress dialog shown
	 * while the copy runs.
	 */
	private class OpenFileTask extends AsyncTask<FileItem, Void, String>
	{

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(FileListLockedActivity.this, null,
					FileListLockedActivity.this.getString(R.string.loading));

		}

		@Override
		protected String doInBackground(FileItem... params)
		{
			FileItem item = params[0];

			// copy files
			File shareFolder = new File(LockFiles.SHARE_DIR);
			String destFilePath = LockFiles.SHARE_DIR + "/" + item.getName();
			// mkdirs returns false when the folder already exists, hence the isDirectory check; if
			// neither holds, nothing is copied but the path is still returned and opened.
			if (shareFolder.mkdirs() || shareFolder.isDirectory())
			{
				FileUtils.copyFileLogged(item.getFilePath(), destFilePath);
			}
			return destFilePath;
		}

		@Override
		protected void onPostExecute(String destFilePath)
		{
			super.onPostExecute(destFilePath);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Leaving for the external app must not close the locked folder.
			lockOnPause = false;
			FileTypeUtils.openFile(FileListLockedActivity.this, destFilePath);
		}

	}

	/**
	 * Entry point for a long press: the pressed item is checked first, so selection starts with
	 * one item; nothing happens when selection mode is already on.
	 */
	private void enterSelectionMode(FileItem item, ImageView selectIcon)
	{
		if (!selectionMode)
		{
			setSelectionMode(true);
			// Shown directly so the pressed row shows its icon before refreshList rebinds every
			// row.
			selectIcon.setVisibility(View.VISIBLE);
			item.setChecked(true);
			selectedFiles.add(item);
			refreshList(true);
		}
	}

	/**
	 * Moves the focus back to parent folder
	 * 
	 * @return true if there is no parent folder to move to
	 */
	private boolean navigateUp()
	{
		// if already at the root
		if (currentPath.equals(rootFolder)) return true;

		// Drops the last segment, so "/root/a/b" becomes "/root/a"; a path without a slash returns
		// true and onBackPressed then finishes.
		int index = currentPath.lastIndexOf("/");
		if (currentPath.length() > index && index >= 0)
		{
			currentPath = currentPath.substring(0, index);
			// restoreScroll true returns the parent to the position saved when this child was
			// opened.
			new LoadFolderTask(true).execute(currentPath);
		}
		else
		{
			return true;
		}
		return false;
	}

	private void toggleSelectAll()
	{
		// allSelected true means the next toggle checks everything. It starts true in onCreate,
		// flips after each toggle and is set back when selection mode ends.
		if (allSelected)
		{
			// Cleared first so items that were already checked are not added twice.
			selectedFiles.clear();
			for (FileItem eachFileItem : allFiles)
			{
				eachFileItem.setChecked(true);
				selectedFiles.add(eachFileItem);
			}
			allSelected = false;
		}
		else
		{
			for (FileItem eachFileItem : allFiles)
			{
				eachFileItem.setChecked(false);
				selectedFiles.remove(eachFileItem);
			}
			allSelected = true;
		}
		refreshList(true);
	}

	/**
	 * Binds FileItems to rows with a staggered fade-in; setItems turns the fade-in on again
	 * outside selection mode, and any touch on the list turns it off.
	 */
	private class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ItemViewHolder>
	{

		/**
		 * A separate list from allFiles, filled with the same object references by setItems.
		 */
		protected ArrayList<FileItem> items = new ArrayList<FileItem>();
		/**
		 * Start delay in milliseconds for the next row's fade; setItems resets it to 0.
		 */
		protected int animationOffset = 0;
		protected boolean skipAnimation = false;
		protected Activity activity;

		public FileListAdapter(Activity activity)
		{
			this.activity = activity;
		}

		protected class ItemViewHolder extends RecyclerView.ViewHolder
		{
			public RelativeLayout parentLayout;
			public ImageView thumbnail;
			public ImageView playIcon;
			public ImageView selectIcon;
			public TextView titleText;
			public TextView sizeText;

			public ItemViewHolder(View v)
			{
				super(v);
				parentLayout = v.findViewById(R.id.parent_layout);
				thumbnail = v.findViewById(R.id.imageview1);
				playIcon = v.findViewById(R.id.video_play_icon);
				selectIcon = v.findViewById(R.id.multi_select_img);

				titleText = v.findViewById(R.id.titleTxt);
				sizeText = v.findViewById(R.id.filesizeTxt);
			}
		}

		protected void startFadeIn(View rowView)
		{
			rowView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_top);
			animation.setStartOffset(animationOffset);
			rowView.startAnimation(animation);
			// Rows bound after a reset start at 0, 30, 60 ms and so on, so they appear one after
			// another.
			animationOffset += 30; // animation delay
		}

		@Override
		public void onBindViewHolder(final ItemViewHolder holder, final int position)
		{
			// get item
			final FileItem item = items.get(position);

			// name
			holder.titleText.setText(item.getName());

			// animation
			if (!skipAnimation)
			{
				startFadeIn(holder.parentLayout);
			}

			// size/count
			if (item.getSizeText().length() == 0)
			{
				// sizeText caches the size or item-count text here, and empty means not computed
				// yet. The disk is therefore read once per item rather than on every bind.
				item.setSizeText(FileUtils.getSizeOrCount(new File(item.getFilePath()),
						item.getSize(), FileListLockedActivity.this));
			}
			holder.sizeText.setText(item.getSizeText());

			// A placeholder icon of -1 means none chosen yet. Folders
			// get the folder icon and files get one picked by name.
			if (item.getPlaceholderIcon() == -1)
			{
				if (!item.isFile()) item.setPlaceholderIcon(R.drawable.placeholder_folder);
				else
					item.setPlaceholderIcon(FileTypeUtils.getPlaceholderIcon(item.getName()));
			}

			// Row views are recycled, so a pending thumbnail load for the view's previous item is
			// cancelled before the new one starts.
			MyApplication.picasso.cancelRequest(holder.thumbnail);

			loadThumbnail(item.getFilePath(), item.getPlaceholderIcon(), holder.thumbnail,
					holder.playIcon);

			// The icon state is rebuilt on every bind because a recycled row may still show
			// another item's state.
			if (selectionMode)
			{
				holder.selectIcon.setVisibility(View.VISIBLE);
				if (item.isChecked())
				{
					holder.selectIcon.setImageResource(R.drawable.tic);
				}
				else
				{
					holder.selectIcon.setImageResource(R.drawable.untic);
				}
			}
			else
			{
				holder.selectIcon.setVisibility(View.GONE);
			}

			holder.parentLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// position is the adapter position captured at bind time.
					onItemClick(holder.selectIcon, item, position);
				}
			});

			holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					enterSelectionMode(item, holder.selectIcon);
					// Returning true consumes the long press so the click listener does not fire
					// as well.
					return true;
				}
			});
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{

			LayoutInflater inflater = LayoutInflater.from(activity);
			View rowView = inflater.inflate(R.layout.child_list_list_items, parent, false);
			return new ItemViewHolder(rowView);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		public void setItems(ArrayList<FileItem> items)
		{
			// In selection mode rows redraw without fading, so ticking or selecting all does not
			// replay the animation.
			if (!selectionMode)
			{
				animationOffset = 0;
				skipAnimation = false;
			}
			else
			{
				skipAnimation = true;
			}

			// delete old list
			this.items.clear();
			// Clearing and then inserting the full range makes RecyclerView rebind every row with
			// the new data.
			notifyDataSetChanged();

			this.items.addAll(items);
			// items here is the parameter, so the range covers the whole new listing.
			notifyItemRangeInserted(0, items.size());
		}

		public void setSkipAnimation(boolean skipAnimation, RecyclerView recyclerView)
		{

			this.skipAnimation = skipAnimation;
			// Turning skipping on also stops fades already running on visible rows; it stays on
			// until the next setItems outside selection mode.
			if (skipAnimation)
			{
				for (int i = 0; i < recyclerView.getChildCount(); i++)
				{
					View v = recyclerView.getChildAt(i);
					if (v != null)
					{
						v.clearAnimation();
					}
				}
			}
		}

	}

	private void setSelectionMode(boolean mode)
	{
		if (menuEdit == null)
		{
			// critical menu were not initialised
			// don't proceed, otherwise NPE will be sure to happen
			return;
		}

		// Edit and Add are hidden while selecting, and Select all appears together with the bottom
		// action bar.
		if (mode)
		{
			selectionMode = true;
			menuAdd.setVisible(false);
			menuEdit.setVisible(false);
			menuSelectAll.setVisible(true);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			selectionMode = false;
			allSelected = true;
			bottomLayout.setVisibility(View.GONE);
			menuAdd.setVisible(true);
			menuEdit.setVisible(true);
			menuSelectAll.setVisible(false);
		}
	}

	// toggles selection in selection mode, otherwise opens the file or folder
	public void onItemClick(ImageView selectIcon, FileItem item, int position)
	{
		if (selectionMode)
		{
			// The icon is swapped in place without a rebind, and then updateTitle shows the new
			// count.
			if (item.isChecked())
			{
				selectIcon.setImageResource(R.drawable.untic);
				item.setChecked(false);
				selectedFiles.remove(item);
			}
			else
			{
				selectIcon.setImageResource(R.drawable.tic);
				item.setChecked(true);
				selectedFiles.add(item);
			}
			updateTitle();
		}
		else if (item.isFile())
		{
			// Each branch that opens its own screen clears lockOnPause first; the video and audio
			// branches apply only while their preferences are true, which is the default.
			if (item.getType() == FileType.IMAGES)
			{
				lockOnPause = false;
				Intent intent = new Intent(this, ImageViewerActivity.class);
				// The viewer reads the whole listing through this shared field and picks the start
				// item by stored name.
				LockFiles.fileList = allFiles;
				intent.putExtra("file_id", item.getStoredName());
				startActivityForResult(intent, 0);
			}
			else if (item.getType() == FileType.VIDEOS && prefs.getBoolean("play_our_player_video", true))
			{
				lockOnPause = false;
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("video_path", item.getFilePath());
				intent.putExtra("video_path_qualified_name", item.getName());
				startActivityForResult(intent, 0);
			}
			else if (item.getType() == FileType.MUSICS && prefs.getBoolean("play_our_player_audio", true))
			{
				lockOnPause = false;
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("video_path", item.getFilePath());
				intent.putExtra("video_path_qualified_name", item.getName());
				startActivityForResult(intent, 0);
			}
			else
			{
				// Every other file type, and videos or audio when the in-app player is turned off,
				// goes through copy-and-open.
				new OpenFileTask().execute(item);
			}
		}
		else
		{
			// Saved before descending so that navigateUp can restore this folder's position.
			saveScrollPosition();
			new LoadFolderTask(false).execute(item.getFilePath());
		}
	}

	// sorts the loaded files and shows them in the list
	public void refreshList(boolean restoreScroll)
	{
		// A null or empty listing shows the empty-state text instead of the list.
		if (allFiles == null || allFiles.size() == 0)
		{
			list.setVisibility(View.GONE);
			noItems.setVisibility(View.VISIBLE);
		}
		else
		{
			list.stopScroll();
			noItems.setVisibility(View.GONE);
			// Hidden while the data and scroll position change, and shown again at the end.
			list.setVisibility(View.INVISIBLE);

			// Collections.sort is stable, so sorting by name first and then folders first gives
			// folders in name order followed by files in name order.
			Collections.sort(allFiles, new LayoutUtils.NameComparator());
			Collections.sort(allFiles, new LayoutUtils.FolderFirstComparator());

			// A new adapter is made and attached when none exists or when the list has no adapter
			// attached.
			if (adapter != null && list.getAdapter() != null)
			{
				adapter.setItems(allFiles);
			}
			else
			{
				adapter = new FileListAdapter(this);
				adapter.setItems(allFiles);
				list.setAdapter(adapter);
			}

			// restore scroll position
			if (restoreScroll)
			{
				// A saved state is used only once; with none saved, the list keeps its current
				// position.
				if (scrollStates.containsKey(currentPath))
				{
					Bundle bundle = scrollStates.get(currentPath);
					int index = bundle.getInt("index");
					int top = bundle.getInt("top");
					layoutManager.scrollToPositionWithOffset(index, top);
					scrollStates.remove(currentPath);
				}
			}
			else
			{
				layoutManager.scrollToPositionWithOffset(0, 0);
			}
			list.setVisibility(View.VISIBLE);
		}

		// update title
		updateTitle();
	}

	/**
	 * With 3 of 10 items checked the title reads "3/10"; otherwise "/Locked/b" gives "b", and a
	 * relativePath with no slash falls back to outputFolderName.
	 */
	protected void updateTitle()
	{
		if (selectedFiles.size() > 0)
		{
			// we are in selection mode
			getSupportActionBar().setTitle(selectedFiles.size() + "/" + allFiles.size());
			getSupportActionBar().setSubtitle("");
		}
		else
		{
			if (relativePath.length() > 0 && relativePath.contains("/"))
			{
				getSupportActionBar().setTitle(
						relativePath.substring(relativePath.lastIndexOf("/") + 1));
			}
			else
			{
				getSupportActionBar().setTitle(outputFolderName);
			}
			getSupportActionBar().setSubtitle(FileUtils.getFolderSummary(new File(currentPath)));
		}
	}

	public void openImportChooser(boolean importFilesOnly)
	{
		// With more than one storage root the user picks one first; otherwise the phone-memory
		// list opens directly; in both cases currentPath is passed on.
		if (StorageUtils.getStorageRoots(this).size() > 1)
		{
			lockOnPause = false;
			Intent intent = new Intent(this, StorageChooserActivity.class);
			intent.putExtra("current_sub_parent_folder", currentPath);
			intent.putExtra("is_import_files_only", importFilesOnly);
			startActivityForResult(intent, 0);
		}
		else
		{
			lockOnPause = false;
			Intent intent = new Intent(this, FileListActivity.class);
			intent.putExtra("rootPath", "phone_memory");
			intent.putExtra("current_sub_parent_folder", currentPath);

			intent.putExtra("is_import_files_only", importFilesOnly);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Stores the first visible adapter position and that row's top pixel offset under currentPath,
	 * replacing any earlier entry; an empty list stores a top of 0.
	 */
	public void saveScrollPosition()
	{
		if (scrollStates.containsKey(currentPath))
		{
			scrollStates.remove(currentPath);
		}
		// First visible element
		View v = list.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		// First visible element index
		int position = layoutManager.findFirstVisibleItemPosition();

		// store this position
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);
		bundle.putInt("top", top);

		scrollStates.put(currentPath, bundle);
	}

	protected Spanned buildMoveMessage(String targetPath, int noOfFiles)
	{
		// Example: 3 items and "/Locked/b" read "move 3 items, to /Locked/b?" with both parts in
		// blue.
		String message = "Sure? you want to <font color='#0000FF'> move " + noOfFiles
				+ " items</font>, to <font color='#0000FF'>" + targetPath + "?</font>";
		return Html.fromHtml(message);
	}

	// on move button clicked
	public void moveButClicked(View view)
	{
		if (selectedFiles.size() > 0)
		{
			lockOnPause = false;
			// The chosen folder comes back through onActivityResult with result code 7755, or 7756
			// on cancel.
			Intent intent = new Intent(this, DirectoryChooserActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	// on selected folder received
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen here is started with request code 0, so only the result code tells them
		// apart; other codes are ignored.
		if (resultCode == 7755)
		{

			// move to selected folder
			final String originalPath = data
					.getStringExtra("selected_folder_original_path");
			String readablePath = data
					.getStringExtra("selected_folder_readable_path");

			// Only the first selected item's parent is compared with the chosen folder. The move
			// itself runs through MoveFilesTask with the chosen original path.
			File firstSelected = new File(selectedFiles.get(0).getFilePath());

			// Compared as plain strings, so the chosen path has to match the parent path exactly.
			if (firstSelected.getParent().equals(originalPath))
			{
				DialogUtils.showMessageDialog(this,
						"Message",
						"You have select the same folder, Select different folder to move files",
						"Close");
			}
			else
			{
				// the selection as it stands now: onStart's reload empties selectedFiles
				final ArrayList<FileItem> filesToMove = new ArrayList<>(selectedFiles);
				// The count is read from selectedFiles now, so it matches filesToMove.
				DialogUtils.showSpannedConfirmDialog(this,
						"Confirm",
						buildMoveMessage(readablePath, selectedFiles.size()),
						"Do it",
						"Cancel",
						new DialogUtils.ConfirmListener() {
							@Override
							public void onConfirm() {
								new MoveFilesTask(FileListLockedActivity.this, filesToMove,
										originalPath).execute();
							}
						});
			}
		}
		else if (resultCode == 7756)
		{
			Logger.i("DirectoryChooserActivity :: cancelled");
		}
	}

	public void deleteClick(View view)
	{
		if (selectedFiles.size() > 0)
		{
			// stop if the storage check fails
			if (checkExternalStorage(selectedFiles.get(0).getFilePath())) return;

			// The selection count fills the placeholder in the string resource.
			String message = String
					.format(getString(R.string.you_are_selected_file_do_you_want_to_delete),
							selectedFiles.size());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.delete));
			builder.setMessage(message);
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// DeleteFilesTask gets the selectedFiles list itself, as it is when
							// Delete is pressed.
							new DeleteFilesTask(FileListLockedActivity.this, selectedFiles).execute();
						}
					});
			builder.create().show();
		}
	}

	public void unLockButtonClick(View view)
	{
		if (selectedFiles.size() > 0)
		{
			// stop if the storage check fails
			if (checkExternalStorage(selectedFiles.get(0).getFilePath())) return;

			String message = String
					.format(getString(R.string.you_are_selected_file_do_you_want_to_unlock),
							selectedFiles.size());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.unlock));
			builder.setMessage(message);
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.unlock),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Like delete, the unlock task gets the selectedFiles list itself.
							new UnlockSelectedFilesTask(FileListLockedActivity.this, selectedFiles).execute();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onTaskComplete()
	{
		// Clears the selection before the reload, so LoadFolderTask does not leave selection mode
		// itself; setSelectionMode(false) does that here.
		super.onTaskComplete();
		Toast.makeText(this, getString(R.string.process_success), Toast.LENGTH_LONG).show();
		selectedFiles.clear();
		new LoadFolderTask(true).execute(currentPath);
		setSelectionMode(false);
	}

	public void shareButClicked(View view)
	{
		// Sharing is the only bottom-bar action that runs without a confirmation dialog or a
		// storage check.
		if (selectedFiles.size() > 0)
			new ShareFilesTask(FileListLockedActivity.this, selectedFiles).execute();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Arms the lock from the start. Callers set lockOnPause to false just before they leave
		// on purpose.
		lockOnPause = true;
		// Runs on every start, so coming back from a viewer, an import or a chooser shows the
		// current contents.
		new LoadFolderTask(true).execute(currentPath);
	}

	@Override
	public void onBackPressed()
	{
		if (selectionMode)
		{
			exitSelectionMode(true);
		}
		else
		{
			// navigateUp returns true at the root, so back then closes the activity.
			if (navigateUp()) finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_locked_activity);

		// setup toolbar
		Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		styleActionBar(getSupportActionBar());

		// setup other views
		list = findViewById(R.id.list);
		pathText = findViewById(R.id.fileRootTxt);
		noItems = findViewById(R.id.no_items);
		bottomLayout = findViewById(R.id.bottomLayout);
		loader = findViewById(R.id.progressBar1);
		loader.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);

		Intent intent = getIntent();
		// Both values come from the launching intent; rootFolder becomes currentPath at the end of
		// this method.
		outputFolderName = intent.getStringExtra("output_folder_name");
		rootFolder = intent.getStringExtra("root_folder");

		allSelected = true;

		// setup list
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		list.setLayoutManager(layoutManager);

		// The decoration adds a spacing of 10 between rows.
		list.addItemDecoration(new SpacingDecoration(10));

		list.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Any touch stops the staggered fade; returning false lets the list handle the
				// touch and keep scrolling.
				if (adapter != null) adapter.setSkipAnimation(true, list);
				return false;
			}
		});

		AdManager.loadBanner((FrameLayout) findViewById(R.id.adView_container), getAdSize(), this);

		// show interstitial
		skipNextPause = AdManager.showInterstitial(this, prefs, false);

		// finally update current path
		currentPath = rootFolder;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.file_viewer_locked_activity_menu, menu);
		menuAdd = menu.findItem(R.id.action_add);
		menuEdit = menu.findItem(R.id.clh_edit);
		menuSelectAll = menu.findItem(R.id.clh_selectall);

		// The menu items exist only from here on, so the initial normal-mode state is set now;
		// earlier setSelectionMode calls return at once while menuEdit is null.
		setSelectionMode(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

		case R.id.clh_edit:
			// Edit enters selection mode with no item checked, unlike a long press.
			setSelectionMode(true);
			refreshList(true);
			break;

		case R.id.action_import_files:
			openImportChooser(true);
			break;

		case R.id.action_import_folder:
			openImportChooser(false);
			break;

		case R.id.clh_selectall:
			toggleSelectAll();
			break;

		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Returns true for every item id, including ones the switch does not handle.
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// leave the locked folder unless the pause was expected
		if (lockOnPause)
		{
			setResult(1234, new Intent());
			finish();
		}

		// Every pause re-arms the lock. Code that opens its own screens must clear lockOnPause
		// just before starting them, because a pause with it still true ends this activity with
		// result 1234.
		lockOnPause = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// a pause caused by the interstitial shown in onCreate must not close the folder
		lockOnPause = !skipNextPause;

		// Used only once, so later pauses close the folder as usual.
		skipNextPause = false;
	}
}
