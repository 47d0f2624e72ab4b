/*
 * Lets the user browse one storage root, either phone memory or the SD card as chosen by the
 * "rootPath" extra, and pick either files or folders to hand to a hiding transfer. loadPath lists
 * a directory on the IO dispatcher into the shared files list and sorts it, then updateList copies
 * it into the inner FileAdapter. Tapping a folder row descends into it and back presses climb
 * toward rootPath, restoring the scroll offset saved on the way down. Selection is kept both in
 * each FileBean's isSelected flag and in selectedFiles, and the toolbar title shows its count. The
 * select button runs FileTransferTask over the selected paths, then finishes with result code
 * 1111.
 */
package kk.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdHelper
import base.BaseActivity
import databinding.ActivityFileListBinding
import databinding.ItemFileBinding
import files.FileBean
import files.FileNameUtils
import files.FileTypeUtils
import files.AppPreferences
import storage.StorageHelper
import transfer.FileTransferTask
import utils.ActivityUtils

class FileListActivity: BaseActivity() {

    private lateinit var binding: ActivityFileListBinding
    private var layoutManager: LinearLayoutManager?=null
    private var adapter: FileAdapter?=null
    /**
     * Set for the whole of loadPath; handleBackPressed refuses to navigate while it is set, so a
     * listing in progress is not interrupted.
     */
    private var busy = false
    private var allSelected = false
    /**
     * Holds what AdHelper.showInterstitial returned in onCreate; onResume reads it to pass false
     * to setLockOnPause once, then clears it.
     */
    private var interstitialShown = false
    /**
     * When true only files can be selected, otherwise only folders; the same test is repeated in
     * onSelectToggle, toggleSelectAll and bindItem.
     */
    private var importFilesOnly = false
    /**
     * Listing of currentPath, rebuilt by listDirectory; selectedFiles holds references to these
     * same FileBean objects, not copies.
     */
    private var files=ArrayList<FileBean>()
    private var selectedFiles=ArrayList<FileBean>()
    /**
     * Passed unchanged to checkBeforeTransfer and FileTransferTask; empty when the extra is
     * absent.
     */
    private var subParentFolder = ""
    private var currentPath = ""
    private var rootPath = ""
    /**
     * Keyed by directory path, each Bundle holds the first visible index and its top pixel offset,
     * saved before entering a subfolder and removed once restored.
     */
    private val scrollStates = HashMap<String, Bundle>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityFileListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)
        binding.loadingIndicator.visibility = View.GONE
        layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        binding.recyclerView.layoutManager = layoutManager
        importFilesOnly = intent.getBooleanExtra("is_import_files_only", false)
        subParentFolder = intent.getStringExtra("current_sub_parent_folder")?:""
        binding.selectButton.setOnClickListener { onActionClick(it) }
        // Done before the first listing so the flag is set before onResume reads it.
        interstitialShown = AdHelper.showInterstitial(this)

        initRootPath()
    }

    private fun initRootPath() {
        val rootPathType = intent?.run {
            if (hasExtra("rootPath")) {
                getStringExtra("rootPath")
            } else null
        }
        // If the extra is absent or has any other value, rootPath stays empty and the title is
        // left unchanged.
        when (rootPathType) {
            "phone_memory" -> { rootPath = StorageHelper.phonePath(this); supportActionBar?.title =  getString(R.string.files_phone_memory)}
            "sdcard" -> {rootPath = StorageHelper.sdCardPath(this); supportActionBar?.title =  getString(R.string.files_sd_card)}
        }
        // false starts the first listing at the top, since nothing is saved yet.
        loadPath(rootPath, false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_file_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_select_all -> toggleSelectAll()
            R.id.action_sort -> showSortDialog()
        }
        // Always defers to super after handling, so its result is what gets returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Passes false only on the resume after a shown interstitial; every later resume passes
        // true.
        setLockOnPause(!interstitialShown)
        interstitialShown = false
    }

    /**
     * Back works in a fixed order: refused while busy, then it only clears a selection, then it
     * climbs one level; the activity finishes only when already at rootPath.
     */
    override fun handleBackPressed() {
        if (busy) {
            ActivityUtils.showToast(this, getString(R.string.wait_before_go_back) + "\n" +
                    getString(R.string.waiting_old_process_completed))
            return
        }

        if (selectedFiles.isNotEmpty()) {
            clearSelection()
            return
        }

        if (navigateUp()) finish()
    }

    private fun saveScrollPosition() {
        if (scrollStates.contains(currentPath))
            scrollStates.remove(currentPath)

        // The first child's top is negative when that row is partly scrolled off, and 0 when the
        // list has no children.
        val top = binding.recyclerView.getChildAt(0)?.top ?: 0
        val index = layoutManager?.findFirstVisibleItemPosition() ?: 0

        scrollStates[currentPath] = Bundle().apply {
            putInt("index", index)
            putInt("top", top)
        }
    }

    /**
     * Flags are cleared off the main thread, then updateList(true) redraws; with no saved state
     * for currentPath it does not jump to the top.
     */
    private fun clearSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                selectedFiles.clear()
                files.forEach { it.isSelected = false }
            }
            allSelected = false
            updateList(true)
        }
    }
    /**
     * currentPath and files change only if path is a directory; otherwise the previous listing
     * stays. If listFiles returns null the list ends up empty. Hidden entries are skipped and
     * folders get size 0.
     */
    private fun listDirectory(path: String) {
        val folder = File(path)
        if (folder.isDirectory) {
            currentPath = path
            files.clear()
            folder.listFiles()?.let { list ->
                for (file in list) {
                    if (!file.isHidden) {
                        val fileBean = FileBean()
                        if (file.isDirectory) {
                            fileBean.isFile = false
                            fileBean.size = 0
                        } else {
                            fileBean.isFile = true
                            fileBean.size = file.length()
                        }
                        fileBean.name = file.name
                        fileBean.path = file.absolutePath
                        fileBean.lastModified = file.lastModified()
                        // Subtitles are built here, on the IO dispatcher, once per listing rather
                        // than on each bind.
                        fileBean.subtitle = FileNameUtils.subtitleFor(this, file)
                        files.add(fileBean)
                    }
                }
            }
        }
    }

    /**
     * Overlay and loading indicator cover the list until the new listing is shown; busy brackets
     * the whole coroutine.
     */
    private fun loadPath(path: String, useScrollState: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            busy = true
            binding.loadingIndicator.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.overlay.visibility = View.VISIBLE

            val subPath = withContext(Dispatchers.IO) {
                listDirectory(path)
                // Modes 0 to 3 match the order of the options in showSortDialog; any other value
                // keeps listDirectory's order.
                when (AppPreferences.getSortMode(this@FileListActivity)) {
                    0 -> if (files.size > 1) files.sortBy { it.name.lowercase(Locale.ROOT) }
                    1 -> if (files.size > 1) files.sortByDescending { it.name.lowercase(Locale.ROOT) }
                    2 -> if (files.size > 1) files.sortBy { it.size }
                    3 -> if (files.size > 1) files.sortByDescending { it.size }
                }
                // folders first
                if (files.size > 1) files.sortBy { it.isFile }
                // Uses currentPath, which equals path only if listDirectory accepted it as a
                // directory.
                FileNameUtils.getFolderSummary(File(currentPath))
            }
            binding.pathText.text = "Path : $currentPath"
            binding.subPathText.text = subPath
            // Any selection is dropped on every reload; the beans are new, so this mainly empties
            // selectedFiles and resets allSelected.
            if (selectedFiles.isNotEmpty()) {
                allSelected = false
                withContext(Dispatchers.IO) {
                    selectedFiles.clear()
                    files.forEach { it.isSelected = false }
                }
            }

            updateList(useScrollState)
            binding.loadingIndicator.visibility = View.GONE
            // Keeps the overlay up 200 ms after the list is filled before hiding it and clearing
            // busy.
            delay(200)
            if (files.isNotEmpty())
                binding.recyclerView.visibility = View.VISIBLE
            binding.overlay.visibility = View.GONE
            busy = false
        }
    }

    /**
     * The list is made INVISIBLE while items are swapped and scrolled, so a restored offset is
     * applied before it is seen again.
     */
    private fun updateList(useScrollState: Boolean) {
        if (files.size != 0) {
            binding.recyclerView.stopScroll()
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.INVISIBLE
            // The adapter is built once, and again if the RecyclerView has lost its adapter.
            if (adapter == null || binding.recyclerView.adapter == null) {
                adapter = FileAdapter()
                binding.recyclerView.adapter = adapter
                adapter?.setItems(files)
            } else {
                adapter?.setItems(files)
            }
            // true restores and consumes the state saved for currentPath if there is one; false
            // jumps to the top.
            if (useScrollState) {
                val scrollState=scrollStates[currentPath]
                if (scrollState != null) {
                    layoutManager?.scrollToPositionWithOffset(scrollState.getInt("index"), scrollState.getInt("top"))
                    scrollStates.remove(currentPath)
                }
            } else layoutManager?.scrollToPositionWithOffset(0, 0)
            binding.recyclerView.visibility=View.VISIBLE
        } else {
            binding.recyclerView.visibility=View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
        // Runs in both branches, so an empty folder still gets its title.
        updateTitle()
    }

    /**
     * Only folders react; a tap on a file row does nothing. Scroll is saved under the current path
     * before loadPath replaces it.
     */
    fun onItemClick(fileBean: FileBean) {
        if (!fileBean.isFile) {
            saveScrollPosition()
            loadPath(fileBean.path, false)
            return
        }
    }

    fun onSelectToggle(imgView: ImageView, fileBean: FileBean) {
        // && binds tighter than ||, so this reads (files-only and a file) or (folders-only and a
        // folder).
        if (importFilesOnly && fileBean.isFile || !importFilesOnly && !fileBean.isFile) {
            if (fileBean.isSelected) {
                // The row icon is changed in place rather than rebinding the row.
                imgView.setImageResource(R.drawable.baseline_radio_button_unchecked_24)
                fileBean.isSelected = false
                selectedFiles.remove(fileBean)
            } else {
                imgView.setImageResource(R.drawable.baseline_check_circle_24)
                fileBean.isSelected = true
                selectedFiles.add(fileBean)
            }
            updateTitle()
        }
    }

    /**
     * Returns true only at rootPath, which tells handleBackPressed to finish.
     */
    private fun navigateUp(): Boolean {
        if (currentPath == rootPath) {
            return true
        }
        // Drops the last "/" segment, e.g. "/storage/emulated/0/DCIM/Camera" becomes
        // "/storage/emulated/0/DCIM"; loadPath(true) then restores the scroll saved when Camera
        // was entered.
        currentPath = currentPath.substringBeforeLast("/")
        loadPath(currentPath, true)
        return false
    }

    private fun updateTitle() {
        val actionBar = supportActionBar ?: return
        // E.g. "3/20": the denominator counts every listed entry, including ones that cannot be
        // selected.
        val title = if (selectedFiles.isNotEmpty()) {
            "${selectedFiles.size}/${files.size}"
        } else {
            if (importFilesOnly) "Select files to hide" else "Select folders to hide"
        }
        actionBar.title = title
    }

    private fun onActionClick(view: View) {
        if (selectedFiles.isNotEmpty()) {
            // Only the first selected path is checked; the confirm dialog and transfer run inside
            // its callback.
            checkBeforeTransfer(path = selectedFiles[0].path, currentSubParent = subParentFolder) {
                ActivityUtils.showConfirmDialog(
                    context = this,
                    title = getString(R.string.hide),
                    message = String.format(getString(R.string.hide_items), selectedFiles.size),
                    confirm = getString(R.string.hide)
                ) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The paths are copied into a new list before the transfer starts.
                        val paths = withContext(Dispatchers.IO) {
                            selectedFiles.map{it.path}
                        }
                        FileTransferTask(this@FileListActivity, paths, subParentFolder) { failed->
                            if (failed) {
                                ActivityUtils.showToast(
                                    this@FileListActivity,
                                    "Try again"
                                )
                            } else {
                                ActivityUtils.showToast(
                                    this@FileListActivity,
                                    getString(R.string.hiding_progress)
                                )
                            }
                            // Result 1111 is set and the activity finishes whether or not the
                            // transfer failed.
                            setResult(1111, Intent())
                            finish()
                        }
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.no_item_selected))
        }
    }

    /**
     * allSelected is flipped on the IO dispatcher; selecting rebuilds selectedFiles from eligible
     * entries only, deselecting empties it, then updateList(true) redraws on the main thread.
     */
    private fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                allSelected = !allSelected
                if (allSelected) {
                    selectedFiles.clear()
                    files.forEach {
                        if (importFilesOnly && it.isFile || !importFilesOnly && !it.isFile) {
                            it.isSelected = true
                            selectedFiles.add(it)
                        }
                    }
                } else {
                    selectedFiles.clear()
                    files.forEach {
                        if (importFilesOnly && it.isFile || !importFilesOnly && !it.isFile) {
                            it.isSelected = false
                        }
                    }
                }
            }
            updateList(true)
        }
    }

    private fun showSortDialog() {
        // The order of this array must match the sort modes 0 to 3 handled in loadPath.
        val sortNames = arrayOf(
            getString(R.string.sort_name_a_to_z),
            getString(R.string.sort_name_z_to_a),
            getString(R.string.sort_size_low_to_high),
            getString(R.string.sort_size_high_to_low)
        )

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.sort_options))
            .setSingleChoiceItems(sortNames, AppPreferences.getSortMode(this), null)
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                AppPreferences.setSortMode(this, selectedPosition)
                // Reloads the same folder so the new order takes effect, and the selection is
                // cleared by loadPath.
                loadPath(currentPath, true) }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Keeps its own copy of the beans, so changes to files show only after setItems; row and
     * select-icon clicks go back to the activity.
     */
    private inner class FileAdapter() : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
        private val items= ArrayList<FileBean>()

        private fun onRowClick(fileBean: FileBean, view: View){
            onItemClick(fileBean)
        }
        private fun onMultiSelectClick(holder: FileViewHolder, fileBean: FileBean, view: View){
            onSelectToggle(holder.binding.multiSelectImg,fileBean)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val binding = ItemFileBinding.inflate(layoutInflater, parent, false)
            return FileViewHolder(binding)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            bindItem(holder, position)
        }

        fun bindItem(holder: FileViewHolder, position: Int){
            val fileBean = items[position]
            holder.binding.nameText.text=fileBean.name
            holder.binding.subtitleText.text = fileBean.subtitle
            // -1 marks an icon not yet chosen. It is worked out on first bind and cached on the
            // bean.
            if(fileBean.iconRes==-1){
                fileBean.iconRes= FileTypeUtils.getIconRes(fileBean.path)
            }
            loadThumbnail(
                fileBean,
                holder.binding.imageview1,
                holder.binding.iconView,
                false
            )
            // The select icon is shown only on rows of the selectable kind, reflecting the bean's
            // isSelected flag.
            if (importFilesOnly && fileBean.isFile || !importFilesOnly && !fileBean.isFile) {
                holder.binding.multiSelectImg.visibility = View.VISIBLE
                holder.binding.multiSelectImg.setImageResource(if (fileBean.isSelected)
                    R.drawable.baseline_check_circle_24 else
                    R.drawable.baseline_radio_button_unchecked_24)
            } else {
                holder.binding.multiSelectImg.visibility = View.GONE
            }
            // Listeners are set again on every bind, so each captures the bean now at this
            // position.
            holder.binding.itemRow.setOnClickListener {
                onRowClick(fileBean, it)
            }
            holder.binding.multiSelectImg.setOnClickListener {
                onMultiSelectClick(holder, fileBean, it)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Old rows are removed with a full change notice, then all new items are announced as
         * inserted from position 0.
         */
        fun setItems(list:ArrayList<FileBean>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(list)
            notifyItemRangeInserted(0, items.size)
        }
        inner class FileViewHolder(val binding: ItemFileBinding) : RecyclerView.ViewHolder(binding.root)

    }
}
