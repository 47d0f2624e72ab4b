/*
 * Lets the user pick one folder inside the hidden important-files trees on each storage root, and
 * returns that folder's disk path and a readable path to the caller. The top-level list is
 * gathered once into allItems by a recursive walk. Browsing below it fills currentItems from a
 * plain directory listing. Both lists are built on the IO dispatcher in loadPathAsync and then
 * handed to FolderAdapter on the main thread. Tapping a folder appends its decrypted name to
 * readablePath, and back trims it, so readablePath and currentFolderPath move together.
 */
package kk.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import storage.StorageHelper
import databinding.ActivityLockedDirChooserBinding
import databinding.ItemFolderBinding
import base.BaseActivity
import utils.ActivityUtils
import files.FileBean
import app.model.FileType
import files.FileNameUtils
import files.FileTypeUtils
import files.AppPreferences
import java.io.File

class LockedDirChooserActivity : BaseActivity() {
    private lateinit var binding: ActivityLockedDirChooserBinding
    private var adapter: FolderAdapter? = null
    /**
     * Top-level list of folders found under every storage root. loadImportantFiles fills it, and
     * it is reused for as long as it is non-empty.
     */
    private val allItems = arrayListOf<FileBean>()
    /**
     * Contents of the folder being browsed, files and folders alike, rebuilt by listDirectory on
     * each navigation.
     */
    private val currentItems = arrayListOf<FileBean>()
    /**
     * Absolute path of the folder whose contents are in currentItems. It is empty while the
     * top-level list is shown, and handleBackPressed reads that to decide whether back leaves the
     * screen.
     */
    private var currentFolderPath = ""
    /**
     * Decrypted folder names joined with "/", starting from the top-level folder. For example,
     * opening X then Y gives "/X/Y". This is the path shown in pathText and the one returned with
     * the selection.
     */
    private var readablePath = ""
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Filled in onCreate and read by collectImportantFiles, which runs later from onStart, so the
     * SD card root is known before the walk starts.
     */
    private var sdCardRoot = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockedDirChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        sdCardRoot = StorageHelper.sdCardPath(this)
        supportActionBar?.title = "Select folder"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_dir_locked_chooser, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            // close without a selection
            R.id.action_close -> {
                // The Intent carries no extras, so the caller gets no folder with this result
                // code.
                setResult(7756, Intent())
                finishAfterTransition()
            }

            R.id.action_create -> {
                // readablePath is empty on the top-level list, so a selection can only be returned
                // from inside a folder. Otherwise the screen closes with the same result code as
                // the close action.
                if (readablePath.isNotEmpty()) {
                    setResult(
                        7755,
                        Intent().apply {
                            putExtra("selected_folder_original_path", currentFolderPath)
                            putExtra("selected_folder_readable_path", readablePath)
                        })
                    finishAfterTransition()
                } else {
                    setResult(7756, Intent())
                    finishAfterTransition()
                }
            }
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. The top-level list is read from disk only while allItems is empty;
        // otherwise the cached list is shown again.
        loadPathAsync("")
    }

    /**
     * If path is not a directory, nothing changes, and currentItems and currentFolderPath keep the
     * previous folder. A null from listFiles leaves the list empty. Folders get size 0, so size
     * sorting treats them as the smallest entries.
     */
    private fun listDirectory(path: String) {
        val folder = File(path)
        if (folder.isDirectory) {
            currentFolderPath = path
            currentItems.clear()
            folder.listFiles()?.forEach { file ->
                val bean = FileBean()
                if (file.isDirectory) {
                    bean.isFile = false
                    bean.size = 0
                } else {
                    bean.isFile = true
                    bean.size = file.length()
                }
                bean.name = file.name
                bean.extension = FileNameUtils.getExtension(bean.name)
                bean.path = file.absolutePath
                bean.category = FileTypeUtils.getCategory(bean.name)
                bean.lastModified = file.lastModified()
                bean.subtitle = FileNameUtils.subtitleFor(this, file)
                currentItems.add(bean)
            }
        }
    }

    override fun handleBackPressed() {
        if (currentFolderPath.isNotEmpty()) {
            val parent = File(currentFolderPath).parentFile
            if (parent != null) {
                // The part after the marker decides the step. Below a locked folder it is
                // "/R1/R2/folder[/...]", more than 3 parts (leading empty one included), so back
                // steps up to the parent. From a locked folder the view resets to the top-level list.
                parent.absolutePath.substringAfter("/.folderLockEncryptedFiles/importantFiles").apply {
                    Logger.log(this)
                    Logger.log("temp :: ${this.split("/").size}")
                    // Worked example with M as the marker path: browsing M/A/B/C/D gives the
                    // parent M/A/B/C. The rest, "/A/B/C", splits into four parts, so back loads
                    // M/A/B/C. From M/A/B/C the rest is "/A/B", which has three parts, so the
                    // top-level list returns.
                    if (this.split("/").size > 3) {
                        // Drops the last decrypted name, so readablePath stays in step with the
                        // folder being loaded.
                        readablePath = readablePath.substringBeforeLast("/")
                        loadPathAsync(parent.absolutePath)
                        return
                    } else {
                        readablePath = ""
                        currentFolderPath = ""
                        // currentItems is cleared before the adapter is pointed back at allItems.
                        // The adapter holds the list object itself, not a copy.
                        currentItems.clear()
                        updateList(allItems)
                        binding.pathText.text = "Path : $readablePath"
                        return
                    }
                }
            }
        }
        super.handleBackPressed()
    }

    /**
     * Shows the spinner, builds the list on the IO dispatcher, then binds it back on the main
     * thread. An empty path means the top-level list, which is rebuilt only while allItems is
     * empty; otherwise the cached allItems is what updateList receives.
     */
    private fun loadPathAsync(path: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.progressBar.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            withContext(Dispatchers.IO) {
                if (path.isEmpty() && allItems.isEmpty()) {
                    loadImportantFiles()
                    // Sort modes: 0 is name A to Z and 1 is Z to A, both ignoring case; 2 is size
                    // ascending and 3 descending. Any other value keeps the walk order. Top-level
                    // entries are all folders of size 0, and the sort is stable, so modes 2 and 3
                    // leave them in walk order.
                    when (AppPreferences.getSortMode(this@LockedDirChooserActivity)) {
                        0 -> allItems.apply {
                            if (this.size > 1) sortWith(compareBy<FileBean> { it.name.lowercase() })
                        }

                        1 -> allItems.apply {
                            if (this.size > 1) sortWith(compareByDescending<FileBean> { it.name.lowercase() })
                        }

                        2 -> allItems.apply {
                            if (this.size > 1) sortWith(compareBy<FileBean> { it.size })
                        }

                        3 -> allItems.apply {
                            if (this.size > 1) sortWith(compareByDescending<FileBean> { it.size })
                        }
                    }
                } else {
                    listDirectory(path)
                    when (AppPreferences.getSortMode(this@LockedDirChooserActivity)) {
                        0 -> currentItems.apply {
                            if (this.size > 1) sortWith(compareBy<FileBean> { it.name.lowercase() })
                        }

                        1 -> currentItems.apply {
                            if (this.size > 1) sortWith(compareByDescending<FileBean> { it.name.lowercase() })
                        }

                        2 -> currentItems.apply {
                            if (this.size > 1) sortWith(compareBy<FileBean> { it.size })
                        }

                        3 -> currentItems.apply {
                            if (this.size > 1) sortWith(compareByDescending<FileBean> { it.size })
                        }
                    }
                    // folders before files
                    currentItems.apply {
                        // The sort is stable, so the order chosen by the sort mode is kept within
                        // the folders and within the files. False sorts before true, which puts
                        // folders first.
                        if (this.size > 1) sortWith(compareBy<FileBean> { it.isFile })
                    }
                }
            }
            // Back on the main thread, an empty path shows allItems and any other path shows
            // currentItems.
            updateList(if (path.isEmpty()) allItems else currentItems)
            binding.progressBar.visibility = View.GONE
            binding.pathText.text = "Path : $readablePath"
        }
    }

    /**
     * An empty list shows the empty text and leaves the adapter on its old list. The adapter is
     * created once and later only has its list swapped and fully refreshed.
     */
    private fun updateList(list: ArrayList<FileBean>) {
        if (list.isNotEmpty()) {
            if (adapter == null) {
                adapter = FolderAdapter().apply { setItems(list) }
                binding.recyclerView.adapter = adapter
            } else {
                adapter?.apply {
                    setItems(list)
                    notifyDataSetChanged()
                }
            }
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
        } else {
            binding.emptyText.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
        // Every new list starts at the top, including after moving back up.
        layoutManager?.scrollToPositionWithOffset(0, 0)
    }

    override fun finish() {
        super.finish()
        ActivityUtils.skipTransitionAnimation(this)
    }

    /**
     * Shows whichever list updateList last passed in. Folders are tappable and drive navigation;
     * files are listed but do nothing when tapped.
     */
    private inner class FolderAdapter : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {
        private var items = arrayListOf<FileBean>()

        internal inner class FolderViewHolder(val bind: ItemFolderBinding) :
            RecyclerView.ViewHolder(bind.root)

        fun setItems(list: ArrayList<FileBean>) {
            // Keeps the reference, not a copy, so later changes to allItems or currentItems reach
            // the adapter at the next notify.
            items = list
        }

        override fun getItemCount(): Int = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
            val binding = ItemFolderBinding.inflate(layoutInflater, parent, false)
            return FolderViewHolder(binding)
        }

        override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
            bindItem(holder, position)
        }

        private fun bindItem(
            holder: FolderViewHolder,
            position: Int
        ) {
            val bean = items[position]
            // Names are shown decrypted, while bean.name stays as stored on disk, and navigation
            // uses bean.path.
            holder.bind.nameText.text = FileNameUtils.decryptName(bean.name)
            holder.bind.nameText.setTextColor(
                ContextCompat.getColor(
                    this@LockedDirChooserActivity,
                    if (bean.isFile) R.color.text_color_1 else R.color.green
                )
            )
            holder.bind.infoText.text = bean.subtitle
            // Handle badge visibility
            holder.bind.badge.visibility = if (bean.isImportant) View.VISIBLE else View.GONE

            // -1 marks an icon not yet chosen. The result is stored on the bean, so later binds
            // skip the lookup.
            with(bean) {
                if (iconRes == -1)
                    iconRes =
                        if (isFile) FileTypeUtils.getIconRes(this.name) else R.drawable.ic_folder
            }

            loadThumbnail(
                fileBean = bean,
                imageView = holder.bind.imageview1,
                null,
                showThumbnails = true
            )
            // Files can't be opened here, so only folders get a click listener.
            if (bean.isFile) {
                holder.bind.root.apply {
                    isClickable = false
                    isFocusable = false
                }
            } else {
                holder.bind.root.apply {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        // The name is appended before loading, so readablePath already matches
                        // when pathText is set after the load.
                        readablePath += "/${FileNameUtils.decryptName(bean.name)}"
                        loadPathAsync(bean.path)
                    }
                }
            }
        }
    }

    /**
     * Clears allItems and walks the important-files folder under each storage root that has one,
     * adding to allItems directly. The returned list is that same object.
     */
    private fun loadImportantFiles(): ArrayList<FileBean> {
        allItems.clear()
        StorageHelper.getStorageRoots(this).forEach {
            val rootFile =
                File("$it/.folderLockEncryptedFiles/importantFiles")
            if (rootFile.exists()) {
                collectImportantFiles(rootFile, rootFile.absolutePath)
            }
        }
        return allItems
    }

    /**
     * Collects directories exactly three levels below startPath and does not descend past them;
     * plain files are ignored at any depth. An error is printed and ends only the call where it
     * occurs, along with anything below it.
     */
    private fun collectImportantFiles(
        file: File,
        startPath: String
    ) {
        try {
            if (file.isDirectory) {
                // Example with startPath R: R/A splits into ["", "A"] (2 parts), R/A/B into 3
                // parts, and R/A/B/C into 4, so it is taken. The leading separator makes the first
                // part empty.
                val segments = file.absolutePath
                    .replace(startPath, "")
                    .split(File.separator)
                if (segments.size > 3) {
                    if (file.isDirectory) {
                        val bean = FileBean()
                        bean.isFile = false
                        bean.size = 0
                        bean.name = file.name
                        bean.path = file.absolutePath
                        bean.extension = FileNameUtils.getExtension(bean.name)
                        bean.category = FileType.FOLDER
                        bean.lastModified = file.lastModified()
                        bean.subtitle = FileNameUtils.subtitleFor(this, file)
                        if (sdCardRoot.isNotEmpty()) {
                            // Entries on the SD card are flagged, which shows the badge. With no
                            // SD card the bean keeps its default.
                            bean.isImportant = bean.path.startsWith(sdCardRoot)
                        }
                        allItems.add(bean)
                    }
                    // Stops here, so folders inside a collected folder are reached only by
                    // browsing, through listDirectory.
                    return
                } else {
                    // Recurse into subdirectories
                    file.listFiles()?.forEach { childFile ->
                        collectImportantFiles(childFile, startPath)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
