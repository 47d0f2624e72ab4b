/*
 * Lists the photos stored in the dot-named intruder folder on external storage, newest first, each
 * with its modification time and a delete button. loadIntruderItems fills the shared items list
 * that IntruderAdapter reads, and refreshList reloads it after a delete. Tapping a thumbnail swaps
 * the list for a full-size view that back returns from. The screen also shows how many new
 * captures were counted in preferences and then resets that count, and it finishes with result
 * 1234 when paused while lockOnPause is still set.
 */
package kk.settings_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class IntruderViewActivity extends BaseActivity
{

    private ListView listView;
    private ImageView fullImageView;
    private IntruderAdapter adapter;
    private SimpleDateFormat dateFormat;
    /**
     * Cleared and refilled in place rather than replaced, because the adapter reads this list
     * directly.
     */
    private ArrayList<IntruderItem> items = new ArrayList();
    /**
     * True while the full image covers the list; onBackPressed uses it to return to the list
     * instead of leaving.
     */
    public boolean showingFullImage = false;
    private TextView newCountText;
    private LinearLayout hintsContainer;

    private void loadIntruderItems()
    {
        final String intruderDirExt = "/intruder";
        items.clear();
        // java.io.File collapses the doubled slash, so this resolves to <external
        // storage>/.folderLockEncryptedFiles/intruder.
        File f = new File(Environment.getExternalStorageDirectory().toString() + "//.folderLockEncryptedFiles" + intruderDirExt);
        Logger.i("f.exists() :: " + f.exists());
        if (f.exists()) {
            File[] files = f.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, which
            // leaves the list empty.
            if (files != null && files.length > 0) {
                Logger.i("files :: " + files.length);
                // newest first
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        // Compares file2 to file1 so newer timestamps sort first.
                        return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                    }
                });
                for (File intruderImage : files) {
                    IntruderItem item = new IntruderItem();
                    item.setPath(intruderImage.toString());
                    // dateFormat must be set before this runs, which is why onCreate creates it
                    // ahead of refreshList.
                    item.setTime(dateFormat.format(new Date(intruderImage.lastModified())));
                    items.add(item);
                }
            }
        }
    }

    private void refreshList()
    {
        loadIntruderItems();
        // The adapter is created on the first call; later calls only notify it, because it already
        // sees the refilled list.
        if (adapter == null) {
            adapter = new IntruderAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class IntruderAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public IntruderAdapter(Activity context)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.intruder_view_activity_items, null);
                holder.imageView = view.findViewById(R.id.imagechild1);
                holder.timeText = view.findViewById(R.id.time_text);
                holder.deleteButton = view.findViewById(R.id.intruder_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final IntruderItem item = items.get(position);

            holder.timeText.setText(item.getTime());

            Glide.with(IntruderViewActivity.this).load(item.getPath()).centerCrop().placeholder(R.drawable.placeholder).into(holder.imageView);
            // Listeners are set on every bind so a recycled row acts on its current item, not on
            // the one it was created for.
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showingFullImage = true;
                    listView.setVisibility(View.GONE);
                    hintsContainer.setVisibility(View.GONE);
                    fullImageView.setVisibility(View.VISIBLE);
                    Glide.with(IntruderViewActivity.this).load(item.getPath()).into(fullImageView);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Deletes the file and rereads the whole folder so the rows and positions
                    // match the disk again; a failed delete just leaves the row in place.
                    new File(item.getPath()).delete();
                    refreshList();
                }
            });
            return view;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Rows cannot be selected as a whole; only the thumbnail and delete views take clicks.
            return false;
        }

        private class ViewHolder
        {
            TextView timeText;
            ImageView imageView, deleteButton;
        }
    }

    private class IntruderItem
    {

        String path;
        String time;

        public String getPath()
        {
            return path;
        }

        public String getTime()
        {
            return time;
        }

        public void setPath(String path)
        {
            this.path = path;
        }

        public void setTime(String time)
        {
            this.time = time;
        }
    }

    /**
     * Brings back only the list; the hints area stays hidden.
     */
    public void hideFullImage()
    {
        showingFullImage = false;
        fullImageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        if (showingFullImage) {
            hideFullImage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intruder_view_activity);
        setToolbar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        styleActionBar(getSupportActionBar());
        setTitle(getString(R.string.intruder_capture));

        listView = findViewById(R.id.listview1);
        fullImageView = findViewById(R.id.fullimage1);

        hintsContainer = findViewById(R.id.hints_container);
        newCountText = findViewById(R.id.new_intruder_count_text);

        // The count is shown once and reset to 0 with apply, so reopening the screen hides the
        // hint until new captures are counted. A count of 0 or less hides it.
        if (prefs.getInt("new_intruder_count", 0) >= 1) {
            hintsContainer.setVisibility(View.VISIBLE);
            newCountText.setText(String.format(getString(R.string.new_intruder_selfies_captured), prefs.getInt("new_intruder_count", 0)));
            prefs.edit().putInt("new_intruder_count", 0).apply();
        } else {
            hintsContainer.setVisibility(View.GONE);
        }

        // hh with a gives 12-hour times with an AM/PM marker; month names follow the default
        // locale.
        dateFormat = new SimpleDateFormat("MMM dd yyyy, hh:mm:ss a");
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // If lockOnPause is still set, nothing in this screen cleared it, so any pause ends the
        // screen, and result 1234 tells the settings screen to close too. The flag is then set
        // again for the next pause.
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }
        lockOnPause = true;
    }

    @Override
    protected void onStart()
    {

        super.onStart();
        lockOnPause = true;
    }
}
