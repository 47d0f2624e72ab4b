/*
 * Shows a grid of locked files, either only images or only videos, gathered from one fixed folder
 * under each storage root, and lets the user select some of them to delete, move, copy, share or
 * export. Each time the screen starts, loadFileList scans on the IO dispatcher into allFiles,
 * sorts it newest first, and then updateListView copies that list into the grid adapter. A long
 * press or the menu item starts an action mode. While it is active, taps toggle a file in
 * selectedFiles and the bottom action bar is shown; ending the mode clears every selection and
 * redraws the grid. Every bulk action is given loadFileList as its completion callback, so the
 * list and the selection are rebuilt together.
 */
package kk.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.ActivityLockedFilterViewBinding
import databinding.ItemFileGridBinding
import base.BaseActivity
import files.FileBean
import app.model.FileType
import files.FileNameUtils
import files.FileTypeUtils
import files.AppPreferences
import files.SearchResultsHolder
import utils.FileUtils
import logging.Logger
import utils.ActivityUtils
import storage.StorageHelper
import ads.AdHelper
import operations.CopyFilesTask
import tasks.DeleteFilesTask
import operations.MoveFilesTask

/**
 * Holds the scanned list, the current selection and the action-mode flags; all of them are read
 * and written from the coroutines launched on lifecycleScope below.
 */
class LockedFilterViewActivity : BaseActivity() {
    private lateinit var binding: ActivityLockedFilterViewBinding
    private var actionMode: ActionMode? = null
    private var adapter: FileGridAdapter? = null
    /**
     * True from onPrepareActionMode until onDestroyActionMode; it decides whether a tap opens a
     * file or toggles its selection, and whether the grid shows check icons.
     */
    private var selectionMode = false
    private var showImages = false
    /**
     * Remembers which way the next select-all press goes; it is reset to false when the action
     * mode ends, so the first press in a new mode always selects everything.
     */
    private var allSelected = false
    /**
     * Set from the ad helper in onCreate and consumed by the first onResume.
     */
    private var interstitialShown = false
    /**
     * Rebuilt from disk by collectFiles on every load; the adapter gets a copy of its contents, so
     * changes here show only after updateListView.
     */
    private val allFiles = ArrayList<FileBean>()
    /**
     * Always a subset of allFiles whose beans have isSelected set; the bulk actions below work
     * only on this list.
     */
    private val selectedFiles = ArrayList<FileBean>()
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.select_all -> {
                    toggleSelectAll()
                    true
                }
                else -> false
            }
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.select_all_menu, menu)
            // The separate select/deselect item is hidden, so select_all is the only item handled
            // in onActionItemClicked.
            menu.findItem(R.id.select_deSelectAll).setVisible(false)
            return true
        }

        // Runs whenever the mode ends, whether from the close button, back press or loadFileList,
        // and resets the flags before clearing selections and redrawing the grid without check
        // icons.
        override fun onDestroyActionMode(mode: ActionMode) {
            lifecycleScope.launch(Dispatchers.Main) {
                actionMode = null
                selectionMode = false
                allSelected = false
                binding.bottomActionLayout.visibility = View.GONE
                withContext(Dispatchers.IO) {
                    clearSelection()
                }
                updateListView()
            }
        }

        // Switching selectionMode on here, before updateListView, makes the rebind show check
        // icons on every cell. Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            selectionMode = true
            binding.bottomActionLayout.visibility = View.VISIBLE
            updateListView()
            mode.title = getString(R.string.hidden_files_fab_text)
            return false
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockedFilterViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)
        binding.progressBar.visibility = View.GONE
        binding.bottomActionLayout.visibility = View.GONE
        // Defaults to true, so without the extra the screen lists images; false lists videos
        // instead.
        showImages = intent.getBooleanExtra("is_image_load", true)
        // Uses 5 columns on tablets and 4 otherwise.
        binding.recyclerView.layoutManager = GridLayoutManager(this, if (ActivityUtils.isTablet(this)) 5 else 4)
        setupClickListeners()
        // The returned flag is kept so the next onResume can tell that an interstitial was just
        // shown.
        interstitialShown = AdHelper.showInterstitial(this)
    }

    private fun setupClickListeners() {
        binding.deleteButton.setOnClickListener { onDeleteClick() }
        binding.moveButton.setOnClickListener { onMoveClick() }
        binding.copyButton.setOnClickListener { onCopyClick() }
        binding.shareButton.setOnClickListener { onShareClick() }
        binding.exportButton.setOnClickListener { onExportClick() }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.locked_filter_menu, menu)
        menu.findItem(R.id.menuSortButton).setVisible(false)
        menu.findItem(R.id.action_search).setVisible(false)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_action_mode) {
            // The action mode can also be started from the toolbar with nothing selected; the
            // title then falls back to the hidden-files text.
            actionMode = startActionMode(actionModeCallback)
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        // After an interstitial from onCreate, the first resume passes false; the flag is then
        // cleared, so every later resume passes true.
        setLockOnPause(!interstitialShown)
        interstitialShown = false
    }

    override fun onStart() {
        super.onStart()
        AdHelper.loadBanner(binding.adViewContainer, this)
        // Reloading in onStart means the list is rescanned each time the screen becomes visible
        // again, including after a viewer or player returns.
        loadFileList()
    }

    override fun onStop() {
        super.onStop()
        AdHelper.hideBanner(binding.adViewContainer)
    }
    fun onItemClick(multiselectIcon: ImageView, bean: FileBean, position: Int) {
        // In selection mode a tap only flips the bean's flag, its icon and its membership in
        // selectedFiles, and never opens the file.
        if (selectionMode) {
            if (bean.isSelected) {
                multiselectIcon.setImageResource(R.drawable.ic_baseline_check_circle_outline_24)
                bean.isSelected = false
                selectedFiles.remove(bean)
            } else {
                multiselectIcon.setImageResource(R.drawable.ic_baseline_check_circle_24)
                bean.isSelected = true
                selectedFiles.add(bean)
            }
            updateTitle()
            return
        }
        when {
            bean.category == FileType.IMAGES -> {
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, ImageViewerActivity::class.java)
                // The viewer receives the whole list through the shared holder and finds the
                // tapped image by its stored name; the players below get the grid position
                // instead.
                SearchResultsHolder.setResults(allFiles)
                intent.putExtra("file_id", bean.name)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            }
            // Videos and music use the internal player only when the matching preference is on;
            // otherwise, like any other type, they go to openFile.
            bean.category == FileType.VIDEOS && AppPreferences.useInternalVideoPlayer(this) -> {
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, VideoPlayerActivity::class.java)
                SearchResultsHolder.setResults(allFiles)
                intent.putExtra("position", position)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            }
            bean.category == FileType.MUSICS && AppPreferences.useInternalMusicPlayer(this) -> {
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, VideoPlayerActivity::class.java)
                SearchResultsHolder.setResults(allFiles)
                intent.putExtra("position", position)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            }
            else -> {
                openFile(bean)
            }
        }
    }

    private fun onDeleteClick() {
        if (selectedFiles.isNotEmpty()) {
            // Only the first selected file's path is checked. When the check returns true, nothing
            // more happens here.
            if (!checkExternalStorage(selectedFiles[0].path)) {
                val format =
                    String.format(getString(R.string.delete_hidden_file), selectedFiles.size)
                ActivityUtils.showConfirmDialog(
                    this, getString(R.string.yes), format, getString(R.string.yes)
                ) { DeleteFilesTask(this, selectedFiles) { loadFileList() } }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.file_selection_error))
        }
    }

    private fun onMoveClick() {
        if (selectedFiles.isNotEmpty()) {
            // The boolean passed to pickFolder is true for move and false for copy; the callback
            // receives the folder's real path and a readable form for the dialog text.
            pickFolder(true
            ) { originalPath: String, readablePath: String ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Skip files that already lie in the chosen folder
                    val filesToMove = withContext(Dispatchers.IO){
                        // Compares each file's parent folder with the chosen one; for example,
                        // /x/vault/a.jpg has parent /x/vault, so picking /x/vault drops it.
                        selectedFiles.filterTo(ArrayList()) { FileUtils.getParentPath(it.path) != originalPath }
                    }
                    // Reached when every selected file is already in the chosen folder, so there
                    // is nothing to move.
                    if (filesToMove.isEmpty()) {
                        ActivityUtils.showMessageDialog(
                            this@LockedFilterViewActivity,
                            getString(R.string.no_folder),
                            getString(R.string.create_new_folder_msg_to_import_imgs)
                        )
                    } else {
                        ActivityUtils.showConfirmDialog(
                            this@LockedFilterViewActivity,
                            getString(R.string.move_to_folder),
                            buildTransferMessage(readablePath, filesToMove.size, true),
                            getString(R.string.done)
                        ) {
                            // The storage check runs on the target folder only after the user
                            // confirms, and it runs again on each confirmation.
                            if (!checkExternalStorage(originalPath)) {
                                MoveFilesTask(
                                    this@LockedFilterViewActivity,
                                    filesToMove,
                                    originalPath
                                ) { loadFileList() }
                            }
                        }
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.file_selection_error))
        }
    }

    private fun onCopyClick() {
        if (selectedFiles.isNotEmpty()) {
            pickFolder(false
            ) { originalPath: String, readablePath: String ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Skip files that already lie in the chosen folder
                    val filesToCopy = withContext(Dispatchers.IO){
                        // Same parent-folder filter as for move, so a file is never copied onto
                        // its own folder.
                        selectedFiles.filterTo(ArrayList()) { FileUtils.getParentPath(it.path) != originalPath }
                    }
                    if (filesToCopy.isEmpty()) {
                        ActivityUtils.showMessageDialog(
                            this@LockedFilterViewActivity,
                            getString(R.string.no_folder),
                            getString(R.string.create_new_folder_msg_to_import_imgs)
                        )
                    } else {
                        ActivityUtils.showConfirmDialog(
                            this@LockedFilterViewActivity,
                            getString(R.string.move_to_folder),
                            buildTransferMessage(readablePath, filesToCopy.size, false),
                            getString(R.string.copy)
                        ) {
                            if (!checkExternalStorage(originalPath)) {
                                CopyFilesTask(
                                    this@LockedFilterViewActivity,
                                    filesToCopy,
                                    originalPath
                                ) { loadFileList() }
                            }
                        }
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.file_selection_error))
        }
    }

    private fun onShareClick() {
        if (selectedFiles.isNotEmpty()) {
            if (!checkExternalStorage(selectedFiles[0].path)) {
                // The count of selected files fills the single number placeholder in the warning
                // text.
                val format = String.format(
                    getString(R.string.hidden_file_share_warning_msg), selectedFiles.size
                )
                ActivityUtils.showConfirmDialog(
                    this, getString(R.string.delete_after_sharing), format, getString(R.string.delete_after_sharing)
                ) { shareFiles(selectedFiles) { loadFileList() } }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.file_selection_error))
        }
    }

    private fun onExportClick() {
        if (selectedFiles.isNotEmpty()) {
            // No confirmation dialog is shown for export, unlike delete and share.
            exportFiles(selectedFiles) { loadFileList() }
        } else {
            ActivityUtils.showToast(this, getString(R.string.file_selection_error))
        }
    }

    /**
     * Walks the tree depth first. Files are matched by the category of their decoded name, because
     * the stored names are encoded.
     */
    private fun scanFolder(file: File) {
        try {
            if (file.isFile) {
                val name = file.name
                val displayName = FileNameUtils.decryptName(name)
                val category = FileTypeUtils.getCategory(displayName)
                // Because && binds tighter than ||, this keeps images when showImages is true and
                // videos when it is false; every other category is skipped.
                if (showImages && category === FileType.IMAGES || !showImages && category === FileType.VIDEOS) {
                    val fileBean = FileBean()
                    fileBean.isLocked = true
                    fileBean.size = file.length()
                    fileBean.displayName = displayName
                    fileBean.name = file.name
                    fileBean.path = file.absolutePath
                    fileBean.category = category
                    fileBean.lastModified = file.lastModified()
                    allFiles.add(fileBean)
                }
            } else {
                // listFiles can return null for an unreadable folder, and the safe call then skips
                // it.
                file.listFiles()?.forEach { child ->
                    scanFolder(
                        child
                    )
                }
            }
        } catch (exception: Exception) {
            // An exception stops only the current branch; beans already added stay in allFiles.
            exception.printStackTrace()
        }

    }

    private fun loadFileList() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The spinner replaces both the grid and the empty view while the scan runs.
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE

            withContext(Dispatchers.IO) {
                collectFiles()
            }
            binding.progressBar.visibility = View.GONE
            // Ending the action mode refreshes the list itself
            actionMode?.finish() ?: updateListView()
        }
    }


    /**
     * A long press starts selection only outside selection mode; inside it, the long press does
     * nothing and plain taps toggle items.
     */
    private fun startSelection(bean: FileBean, multiselectIcon: ImageView) {
        if (!selectionMode) {
            multiselectIcon.visibility = View.VISIBLE
            bean.isSelected = true
            selectedFiles.add(bean)
            actionMode = startActionMode(actionModeCallback)
            updateTitle()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateListView() {
        Logger.log("reloadListItems()")
        if (allFiles.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.recyclerView.stopScroll()
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.INVISIBLE
            // A new adapter is built if either reference is missing, so the grid and the field
            // never point at different adapters.
            if (adapter == null || binding.recyclerView.adapter == null) {
                Logger.log("fileGridAdapter null")
                adapter = FileGridAdapter()
                binding.recyclerView.adapter = adapter
                adapter?.setItems(allFiles)
            } else {
                adapter?.setItems(allFiles)
            }
            binding.recyclerView.visibility = View.VISIBLE
        }
        // The title is refreshed even for an empty list, so the subtitle reads 0 item(s).
        updateTitle()
    }

    private fun clearSelection() {
        selectedFiles.clear()
        // Every bean is unflagged, not only the selected ones, so no stale check marks remain
        // after the next bind.
        allFiles.forEach {
            it.isSelected = false
        }
    }

    private fun updateTitle() {
        if (selectionMode) {
            actionMode?.apply {
                title =
                    if (selectedFiles.isNotEmpty()) "${selectedFiles.size}/${allFiles.size}" else getString(
                        R.string.hidden_files_fab_text
                    )
            }
        } else {
            // Outside selection mode the toolbar shows the kind of file listed and the total
            // count.
            supportActionBar?.title = if (showImages) "All Images" else "All Videos"
            supportActionBar?.subtitle = "${allFiles.size} item(s)"
        }
    }

    private inner class FileGridAdapter :
        RecyclerView.Adapter<FileViewHolder>() {

        private val items = ArrayList<FileBean>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(localList: ArrayList<FileBean>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(localList)
            notifyItemRangeInserted(0, localList.size)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FileViewHolder {

            val itemFileGridBinding = ItemFileGridBinding.inflate(layoutInflater, parent, false)

            return FileViewHolder(itemFileGridBinding)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val bean = items[position]
            // -1 marks an icon not yet computed; it is worked out once and cached on the bean.
            if (bean.iconRes == -1) bean.iconRes = FileTypeUtils.getIconResForStoredName(bean.name)
            loadThumbnail(bean, holder.binding.imageview1, holder.binding.typeIcon, true)
            if (selectionMode) {
                holder.binding.multiSelectImg.visibility = View.VISIBLE
                holder.binding.multiSelectImg.setImageResource(
                    if (bean.isSelected) R.drawable.ic_baseline_check_circle_24
                    else R.drawable.ic_baseline_check_circle_outline_24
                )
            } else {
                holder.binding.multiSelectImg.visibility = View.GONE
            }
            // Listeners are set again on every bind and capture this bean and position, so a
            // recycled cell always acts on the file it currently shows.
            holder.binding.root.setOnClickListener {
                onItemClick(
                    holder.binding.multiSelectImg,
                    bean,
                    position
                )
            }
            holder.binding.root.setOnLongClickListener {
                startSelection(bean, holder.binding.multiSelectImg)
                true
            }
        }
    }

    private class FileViewHolder(
        val binding: ItemFileGridBinding
    ) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    private fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Flips the mode, then either rebuilds selectedFiles from all files or empties it;
                // both ways every bean's flag matches the new state.
                allSelected = !allSelected
                if (allSelected) {
                    selectedFiles.clear()
                    allFiles.forEach {
                        it.isSelected = true
                        selectedFiles.add(it)
                    }
                } else {
                    selectedFiles.clear()
                    allFiles.forEach {
                        it.isSelected = false
                    }
                }
            }
            // Runs back on the main dispatcher after the IO block, so the title and check icons
            // show the new selection.
            updateListView()
        }
    }

    private fun collectFiles() {
        // Cleared first, so each load replaces the list instead of adding duplicates.
        allFiles.clear()
        for (path: String in StorageHelper.getStorageRoots(this)) {
            // Only this subfolder under each storage root is scanned; roots without it are
            // skipped.
            val file = File("$path/.folderLockEncryptedFiles/importantFiles")
            if (file.exists()) {
                scanFolder(file)
            }
        }
        // Newest first
        if (allFiles.size > 1) {
            // Sorts by lastModified in descending order; for example, times 100, 300 and 200 come
            // out as 300, 200, 100.
            allFiles.sortWith(Comparator { lhs: FileBean, rhs: FileBean ->
                rhs.lastModified.compareTo(
                    lhs.lastModified
                )
            })
        }
    }

    override fun handleBackPressed() {
        // Back in selection mode only ends the action mode, which clears the selection; a second
        // back press closes the screen.
        if (selectionMode) {
            actionMode?.finish()
        } else {
            finish()
        }
    }
}
