/*
 * Shows the contents of a locked folder tree as a list or grid, lets the user walk into subfolders
 * and back, and runs restore, move, copy, share, delete and rename on a selection of entries.
 * Every reload goes through navigateTo, which runs loadFiles and sorting on the IO dispatcher
 * under a mutex and then hands fileList to refreshList to rebuild or refill the RecyclerView
 * adapter. Selection lives in two places at once, the isSelected flag on each FileBean and the
 * selectedList holding those same beans, and an ActionMode brackets multi-select mode. onStart
 * reloads the folder each time the activity becomes visible, so returning from any launched screen
 * refreshes the list and ends an open selection.
 */
package kk.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdHelper
import base.BaseActivity
import databinding.ActivityLockedFileListBinding
import databinding.ItemGridBinding
import databinding.ItemListBinding
import dialogs.HintDialog
import utils.ActivityUtils
import files.AppPreferences
import files.FileBean
import app.model.FileType
import files.FileNameUtils
import files.FileTypeUtils
import app.core.SpacingDecoration
import files.SearchResultsHolder
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import operations.CopyFilesTask
import operations.MoveFilesTask
import operations.RestoreFilesTask
import storage.StorageHelper
import logging.Logger
import utils.fadeIn

/**
 * Activity state is kept in plain fields shared by the UI thread and the IO blocks of its
 * coroutines, so list contents and selection must only be changed through the methods below that
 * keep fileList, selectedList and the adapter in step.
 */
class LockedFileListActivity : BaseActivity() {

    private lateinit var binding: ActivityLockedFileListBinding
    /**
     * True from onPrepareActionMode until onDestroyActionMode resets it; while true, taps toggle
     * selection instead of opening entries.
     */
    private var isMultiSelectMode: Boolean = false
    private var isAllSelected: Boolean = false
    private var actionMode: ActionMode? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: FileAdapter? = null
    /**
     * Set when an interstitial was shown in onCreate; onResume reads it once and clears it.
     */
    private var interstitialShown = false
    /**
     * Serialises navigateTo so only one load fills and sorts fileList at a time.
     */
    private val loadLock = Mutex()
    private lateinit var itemDecoration: SpacingDecoration
    /**
     * Read once in onCreate; refreshList compares it with the adapter's mode to decide whether to
     * rebuild the layout.
     */
    private var useGridLayout = false
    /**
     * The rename action, shown only when exactly one entry is selected.
     */
    private var actionMenuItem: MenuItem? = null

    /**
     * Entries of currentPath in display order; the adapter keeps its own copy of this list but
     * shares the FileBean objects.
     */
    private var fileList: ArrayList<FileBean> = arrayListOf()
    /**
     * Holds the same FileBean instances as fileList, so toggling isSelected on a bean and adding
     * or removing it here must happen together.
     */
    private var selectedList: ArrayList<FileBean> = arrayListOf()
    /**
     * The folder being shown; navigateTo and loadFiles update it, and it keys scrollStates.
     */
    private var currentPath: String = ""
    /**
     * Navigation never goes above this folder; navigateUp reports true once currentPath equals it.
     */
    private var rootPath: String = ""
    /**
     * Name used to trim the decoded path shown to the user and as the title when no subfolder path
     * is available.
     */
    private var targetFolderName: String = ""
    /**
     * Decoded, trimmed form of currentPath shown in pathTextView and used for the toolbar title.
     */
    private var currentSubParentFolder: String = ""

    private val scrollStates = HashMap<String, Bundle>() // For storing the last seen position of a list

    /**
     * Reads the starting folder and display options from the intent extras, wires the bottom
     * buttons, and tries an interstitial; the first folder load happens in onStart, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockedFileListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)
        binding.progressBar.visibility = View.GONE
        binding.bottomActionsLayout.visibility = View.GONE
        targetFolderName = intent?.getStringExtra("output_folder_name") ?: ""
        rootPath = intent?.getStringExtra("rootPath") ?: ""
        useGridLayout = AppPreferences.isGridView(this@LockedFileListActivity)
        itemDecoration = SpacingDecoration(ActivityUtils.dpToPx(5, this))

        setupClickListeners()
        // A search result opens straight at its folder ("target_path"), falling back to rootPath
        // when that extra is missing.
        currentPath =
            if (intent != null && intent.getBooleanExtra("came_from_search_result", false))
                intent.getStringExtra("target_path") ?: rootPath
            else rootPath

        // When no interstitial is shown, the one-time hint is considered instead; both never
        // appear together on create.
        interstitialShown = AdHelper.showInterstitial(this)

        if (!interstitialShown) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Show the hint dialog only once
                val shouldShowHint = withContext(Dispatchers.IO) {
                    !AppPreferences.isHintShown(this@LockedFileListActivity)
                }
                if (shouldShowHint) {
                    // Short pause so the dialog appears after the screen has settled; the flag is
                    // stored only after the dialog has been created, so it shows at most once per
                    // install.
                    withContext(Dispatchers.IO) { delay(650L) }
                    HintDialog(
                        this@LockedFileListActivity
                    )
                    AppPreferences.setHintShown(this@LockedFileListActivity, true)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_locked_file_list, menu)
        return true
    }

    /**
     * Every menu choice still falls through to the base handler for its return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the sort dialog and reloads the current folder with its scroll position when a
            // sort is chosen.
            R.id.refreshItem -> showSortDialog { navigateTo(currentPath, true) }
            R.id.selectItem -> actionMode = startActionMode(actionModeCallback)
            R.id.importPhones -> openStorageChooser(true)
            R.id.exportPhones -> openStorageChooser(false)
            R.id.importPhotos -> openPhotoPicker(true)
            R.id.exportPhotos -> openPhotoPicker(false)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Drives multi-select mode: entering it shows the bottom action bar and checkboxes, leaving it
     * clears every selection flag and redraws the list.
     */
    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        // Called when the MAB enters selection mode
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate the menu resource providing context menu items
            mode.menuInflater.inflate(R.menu.menu_file_list_cab, menu)
            // Kept so updateTitle can show rename only for a single selection.
            actionMenuItem = menu.findItem(R.id.viewItem)
            return true
        }

        // Called when the MAB is being prepared
        // It returns false to indicate that nothing is done
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Rebinding the list here makes every row show its checkbox; returning false tells the
            // framework the menu was not changed.
            isMultiSelectMode = true
            binding.bottomActionsLayout.visibility = View.VISIBLE
            refreshList(true)
            mode.title = getString(R.string.select_items)
            return false
        }

        // Called when the user selects a context menu item from MAB
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.viewItem -> {
                    // The overlay is visible while navigateTo is loading, so actions are ignored
                    // until fileList is stable.
                    if (binding.disableButtonOverlay.visibility == View.VISIBLE) return true
                    // Rename works on selectedList[0] because the item is visible only when
                    // exactly one entry is selected; the folder is reloaded afterwards to show the
                    // new name.
                    showRenameDialog(selectedList[0], fileList) {
                        navigateTo(currentPath, true)
                    }
                }
                R.id.selectAllItems -> {
                    if (binding.disableButtonOverlay.visibility == View.VISIBLE) return true
                    toggleSelectAll()
                }
                else -> return false
            }
            return true
        }

        // Runs on the main dispatcher, clears selectedList and each bean's isSelected on IO, then
        // redraws so checkboxes disappear; navigateTo relies on this path to drop the selection
        // after a reload.
        override fun onDestroyActionMode(mode: ActionMode) {
            // Reset the state and close the selection mode for the MAB
            lifecycleScope.launch(Dispatchers.Main) {
                actionMode = null
                isMultiSelectMode = false
                isAllSelected = false
                binding.bottomActionsLayout.visibility = View.GONE
                withContext(Dispatchers.IO) {
                    selectedList.clear()
                    fileList.forEachIndexed { _, fileBean ->
                        fileBean.isSelected = false
                    }
                }
                refreshList(true)
            }
        }
    }

    /**
     * Fills fileList with one FileBean per child of path, decoding stored names into displayName
     * and deriving category, thumbnail and subtitle from it; called on the IO dispatcher from
     * navigateTo.
     */
    private fun loadFiles(path: String) {
        val file = File(path)
        // A path that is not a directory leaves both currentPath and fileList unchanged, so the
        // previous listing stays on screen.
        if (!file.isDirectory) return
        currentPath = path
        fileList.clear()
        // listFiles returns null when the folder cannot be read, leaving fileList empty and the
        // empty view shown.
        file.listFiles()?.forEach {
            val fileBean = FileBean()
            if (it.isDirectory) {
                fileBean.isFile = false
                // Folders get size 0; files report their byte length.
                fileBean.size = 0
            } else {
                fileBean.isFile = true
                fileBean.size = it.length()
            }
            fileBean.name = it.name
            fileBean.displayName = FileNameUtils.decryptName(fileBean.name)
            fileBean.path = it.absolutePath
            fileBean.category = FileTypeUtils.getCategory(fileBean.displayName)
            fileBean.lastModified = it.lastModified()
            fileBean.thumbnail = FileNameUtils.getThumbnail(this, it)
            fileBean.subtitle = FileNameUtils.subtitleFor(this, it)
            fileList.add(fileBean) // Add the model to the list
        }
    }

    /**
     * Hides the list and shows the progress bar and a click-blocking overlay, loads and sorts the
     * folder on IO, then either ends an open ActionMode (whose destroy callback redraws) or
     * redraws directly.
     */
    private fun navigateTo(path: String, scrollToLastPosition: Boolean) {
        // One load at a time: an overlapping one waits, so two never fill fileList together.
        lifecycleScope.launch(Dispatchers.Main) { loadLock.withLock {
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
            binding.disableButtonOverlay.visibility = View.VISIBLE
            withContext(Dispatchers.IO) {
                loadFiles(path)
                // Sort modes 0 and 1 order by case-folded name, 2 and 3 by modification time; any
                // other value keeps listing order. The following stable sort on isFile puts
                // folders (false) before files (true) while keeping that order inside each group,
                // so names b-folder, a-file, a-folder under mode 0 become a-folder, b-folder,
                // a-file.
                when (AppPreferences.getSortMode(this@LockedFileListActivity)) {
                    0 -> fileList.sortBy { it.displayName.lowercase(Locale.ROOT) }
                    1 -> fileList.sortByDescending { it.displayName.lowercase(Locale.ROOT) }
                    2 -> fileList.sortBy { it.lastModified }
                    3 -> fileList.sortByDescending { it.lastModified }
                }
                // Folders before files
                fileList.sortBy { it.isFile }
                // Computed here on IO so the UI step below only has to display it.
                currentSubParentFolder = resolveParentPath()
            }
            binding.progressBar.visibility = View.GONE
            binding.pathTextView.text = "Path : $currentSubParentFolder"
            // Finishing the ActionMode clears the selection, because selected beans belong to the
            // list that was just replaced.
            if (actionMode != null) {
                actionMode?.finish()
            } else {
                refreshList(scrollToLastPosition)
            }
            binding.disableButtonOverlay.visibility = View.GONE
        } }
    }

    /**
     * Called from the adapter's row click: in multi-select mode it toggles the row's checkbox,
     * bean flag and selectedList membership, otherwise it opens a file or enters a folder.
     */
    fun onItemClick(
        multiselectIcon: ImageView,
        fileBean: FileBean,
        position: Int
    ) {
        // If multi select mode is on, then handle the same differently
        if (isMultiSelectMode) {
            // If selected, set unselected and vice versa
            if (fileBean.isSelected) {
                multiselectIcon.setImageResource(R.drawable.ic_uncheck)
                fileBean.isSelected = false
                selectedList.remove(fileBean)
            } else {
                multiselectIcon.setImageResource(R.drawable.ic_checked)
                fileBean.isSelected = true
                selectedList.add(fileBean)
            }
            updateTitle()
            // handle onClick actions differently for directories and files
        } else if (fileBean.isFile) {
            if (fileBean.category == FileType.IMAGES) {
                // Passing false to setLockOnPause before each in-app screen is launched; onResume
                // sets it again when this activity returns.
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, ImageViewerActivity::class.java)
                // The viewer gets the whole current listing through SearchResultsHolder; images
                // are identified by stored file name, videos and music by their index in fileList,
                // which matches the adapter's order.
                SearchResultsHolder.setResults(fileList)
                intent.putExtra("file_id", fileBean.name)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            } else if (fileBean.category == FileType.VIDEOS &&
                AppPreferences.useInternalVideoPlayer(this)
            ) {
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, VideoPlayerActivity::class.java)
                SearchResultsHolder.setResults(fileList)
                intent.putExtra("position", position)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            } else if (fileBean.category == FileType.MUSICS &&
                AppPreferences.useInternalMusicPlayer(this)
            ) {
                setLockOnPause(false)
                val intent = ActivityUtils.createIntent(this, VideoPlayerActivity::class.java)
                SearchResultsHolder.setResults(fileList)
                intent.putExtra("position", position)
                launchForResult(intent) { handleResultCode(it.resultCode) }
            } else {
                // Any other file, or media when the in-app player setting is off, goes to
                // openFile.
                openFile(fileBean)
            }
        } else {
            // Save current scroll position before navigating to another directory
            saveScrollState()
            // If it is a directory, then navigate to the folder
            navigateTo(fileBean.path, false)
        }
    }

    // Go back only if at root path, otherwise go to parent path
    private fun navigateUp(): Boolean {
        // Returns true at the root so handleBackPressed finishes the activity; otherwise moves one
        // level up, e.g. rootPath/a/b becomes rootPath/a, and reloads it with its saved scroll
        // position.
        if (currentPath == rootPath) return true
        currentPath = currentPath.substringBeforeLast("/")
        navigateTo(currentPath, true)
        return false
    }

    /**
     * Flips between selecting every entry and none; selecting all first clears selectedList so no
     * bean is added twice.
     */
    private fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                isAllSelected = !isAllSelected
                if (isAllSelected) {
                    selectedList.clear()
                    fileList.forEachIndexed { _, fileBean ->
                        fileBean.isSelected = true
                        selectedList.add(fileBean)
                    }
                } else {
                    selectedList.clear()
                    fileList.forEachIndexed { _, fileBean ->
                        fileBean.isSelected = false
                    }
                }
            }
            refreshList(true)
        }
    }

    /**
     * In multi-select mode the title shows the count, e.g. 3 of 10 entries selected gives "3/10";
     * otherwise it shows the last segment of the decoded path, or targetFolderName when that path
     * has no slash.
     */
    private fun updateTitle() {
        if (isMultiSelectMode) {
            actionMode?.title = if (selectedList.isNotEmpty()) {
                "${selectedList.size}/" + fileList.size
            } else {
                // For title 'Select items'
                getString(R.string.select_items)
            }
            // Rename applies to one entry only.
            actionMenuItem?.isVisible = selectedList.size == 1
        } else {
            if (currentSubParentFolder.isNotEmpty() && currentSubParentFolder.contains("/"))
                supportActionBar?.title = currentSubParentFolder.substringAfterLast("/")
            else
                supportActionBar?.title = targetFolderName
            lifecycleScope.launch(Dispatchers.Main) {
                // The subtitle is a summary of currentPath from FileNameUtils.getFolderSummary.
                supportActionBar?.subtitle = FileNameUtils.getFolderSummary(File(currentPath))
            }
        }
    }

    private fun setupClickListeners() {
        binding.restoreButton.setOnClickListener {
            onRestoreClick()
        }
        binding.moveButton.setOnClickListener {
            onMoveClick()
        }
        binding.copyButton.setOnClickListener {
            onCopyClick()
        }
        binding.shareButton.setOnClickListener {
            onShareClick()
        }
        binding.deleteButton.setOnClickListener {
            onDeleteClick()
        }
    }

    /**
     * Asks for confirmation with the selection count, then restores the selection and reloads;
     * nothing happens when checkExternalStorage returns true for the first selected path.
     */
    private fun onRestoreClick() {
        if (selectedList.isNotEmpty()) {
            if (!checkExternalStorage(selectedList[0].path)) {
                val message = String.format(getString(R.string.alert_long_message_warning),
                    selectedList.size)
                ActivityUtils.showConfirmDialog(this,
                    getString(R.string.alert_title_are_you_sure),
                    message,
                    getString(R.string.alert_title_are_you_sure)) {
                    RestoreFilesTask(this, selectedList) {
                        navigateTo(currentPath, true)
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.alert_title_no_selection_was_found))
        }
    }

    /**
     * Lets the user pick a destination, rejects the folder the selection already lives in, then
     * confirms and moves the copied selection, reloading on completion.
     */
    private fun onMoveClick() {
        if (selectedList.isNotEmpty()) {
            // onStart's reload ends selection mode and clears selectedList before the confirm
            val selection = ArrayList(selectedList)
            // The same-folder check compares only the first selected entry's parent, since all
            // selected entries come from the one current folder.
            pickFolder(true) { originalPath, readablePath ->
                if (File(selectedList[0].path).parent == originalPath) {
                    ActivityUtils.showMessageDialog(this,
                        getString(R.string.alert_title_invalid_destination),
                        getString(R.string.alert_same_folder_message))
                } else {
                    ActivityUtils.showConfirmDialog(this,
                        getString(R.string.alert_title_confirm),
                        buildTransferMessage(readablePath, selectedList.size, true),
                        getString(R.string.move)) {
                        // The move runs only when checkExternalStorage returns false for the
                        // chosen destination.
                        if (!checkExternalStorage(originalPath)) {
                            MoveFilesTask(this, selection, originalPath) {
                                navigateTo(currentPath, true)
                            }
                        }
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.alert_title_no_selection_was_found))
        }
    }

    /**
     * Same flow as onMoveClick but copies, leaving the originals in place.
     */
    private fun onCopyClick() {
        if (selectedList.isNotEmpty()) {
            // onStart's reload ends selection mode and clears selectedList before the confirm
            val selection = ArrayList(selectedList)
            pickFolder(false) { originalPath, readablePath ->
                if (File(selectedList[0].path).parent == originalPath) {
                    ActivityUtils.showMessageDialog(this,
                        getString(R.string.alert_title_invalid_destination),
                        getString(R.string.alert_same_folder_message))
                } else {
                    ActivityUtils.showConfirmDialog(this,
                        getString(R.string.alert_title_confirm),
                        buildTransferMessage(readablePath, selectedList.size, false),
                        getString(R.string.copy)) {
                        if (!checkExternalStorage(originalPath)) {
                            CopyFilesTask(this, selection, originalPath) {
                                navigateTo(currentPath, true)
                            }
                        }
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.alert_title_no_selection_was_found))
        }
    }

    /**
     * Shares the live selection directly, with no confirmation step.
     */
    private fun onShareClick() {
        if (selectedList.isNotEmpty()) {
            shareFiles(selectedList)
        } else {
            ActivityUtils.showToast(this, getString(R.string.alert_title_no_selection_was_found))
        }
    }

    /**
     * Confirms with the selection count and deletes the selection, reloading the folder
     * afterwards; checkExternalStorage on the first entry gates it as in restore.
     */
    private fun onDeleteClick() {
        if (selectedList.isNotEmpty()) {
            if (!checkExternalStorage(selectedList[0].path)) {
                val message = String.format(getString(R.string.alert_delete_message),
                    selectedList.size)
                ActivityUtils.showConfirmDialog(this,
                    getString(R.string.delete),
                    message,
                    getString(R.string.delete)) {
                    deleteFiles(selectedList) {
                        navigateTo(currentPath, true)
                    }
                }
            }
        } else {
            ActivityUtils.showToast(this, getString(R.string.alert_title_no_selection_was_found))
        }
    }

    /**
     * Save a position of a already visited list before it gets destroyed
     */
    private fun saveScrollState() {
        // Stores the first visible index and the pixel offset of the first child's top, replacing
        // any earlier entry for this folder; refreshList consumes it once when returning here.
        scrollStates.remove(currentPath)
        val top = binding.recyclerView.getChildAt(0)?.top ?: 0
        val index = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val state = Bundle()
        state.putInt("index", index)
        state.putInt("top", top)
        scrollStates[currentPath] = state
    }

    /**
     * Builds a readable path by decoding each segment of currentPath and joining them with
     * slashes, then cuts it to start at the slash before targetFolderName. For a decoded path
     * /data/x/Vault/Trips and target Vault, indexOf gives 8, so the substring from 7 is
     * /Vault/Trips.
     */
    private suspend fun resolveParentPath(): String = withContext(Dispatchers.IO) {
        // Resolve current parent path
        var parentPath = ""
        currentPath.split("/").forEach { folderName ->
            parentPath += "/" + FileNameUtils.decryptName(folderName)
        }
        // Without a match the whole decoded path is returned.
        if (parentPath.contains(targetFolderName))
            parentPath = parentPath.substring(parentPath.indexOf(targetFolderName) - 1)
        return@withContext parentPath
    }

    /**
     * Shows the empty view for an empty fileList; otherwise reuses the adapter when its grid or
     * list mode matches useGridLayout, or builds a new layout manager, adapter and spacing for the
     * new mode, then restores or resets the scroll and fades the list in.
     */
    fun refreshList(scrollToLastPosition: Boolean) {
        Logger.log("reloadListItems")
        if (fileList.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.recyclerView.stopScroll()
            binding.emptyView.visibility = View.GONE
            // Kept invisible rather than gone while items are reset so the fade-in starts from a
            // laid-out list.
            binding.recyclerView.visibility = View.INVISIBLE
            if (useGridLayout) {
                // setData only if in the previous they are grid mode
                if (adapter?.isGridMode() == true) {
                    Logger.log("setData called")
                    adapter?.setItems(fileList)
                } else {
                    // Set layout
                    binding.recyclerView.addItemDecoration(itemDecoration)
                    (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0, ActivityUtils.dpToPx(5, this),
                        ActivityUtils.dpToPx(5, this), 0
                    )
                    layoutManager = GridLayoutManager(this, FileTypeUtils.getSpanCount(this, false))
                    binding.recyclerView.layoutManager = layoutManager
                    adapter = FileAdapter(true)
                    binding.recyclerView.adapter = adapter
                    adapter?.setItems(fileList)
                }
            } else {
                // setData only if in the previous they are list mode
                if (adapter?.isGridMode() == false) {
                    Logger.log("setData called")
                    adapter?.setItems(fileList)
                } else {
                    // Reset layout
                    binding.recyclerView.removeItemDecoration(itemDecoration)
                    (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
                    layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    binding.recyclerView.layoutManager = layoutManager
                    adapter = FileAdapter(false)
                    binding.recyclerView.adapter = adapter
                    adapter?.setItems(fileList)
                }
            }
            // Set last seen position for already visited lists
            if (scrollToLastPosition) {
                // Entering a folder passes false and starts at the top; going back or reloading
                // passes true and reuses the saved index and offset once.
                scrollStates[currentPath]?.let {
                    layoutManager?.scrollToPositionWithOffset(
                        it.getInt("index"),
                        it.getInt("top")
                    )
                    scrollStates.remove(currentPath) // Clean up the map after the state has been used
                }
            } else {
                layoutManager?.scrollToPositionWithOffset(0, 0)
            }
            binding.recyclerView.fadeIn(300L)
        }
        updateTitle()
    }

    /**
     * Back ends multi-select first, then climbs folders, and closes the activity only when already
     * at rootPath.
     */
    override fun handleBackPressed() {
        if (isMultiSelectMode) {
            actionMode?.finish()
        } else if (navigateUp()) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the resume right after an interstitial this passes false, after which the flag is
        // cleared so later resumes pass true.
        setLockOnPause(!interstitialShown)
        interstitialShown = false
    }

    override fun onStart() {
        super.onStart()
        AdHelper.loadBanner(binding.adViewContainer, this)
        Logger.log("LockedFileListActivity onStart()")
        // Reloading on every start keeps the list current after returning from viewers, pickers or
        // import screens.
        navigateTo(currentPath, true)
    }

    override fun onStop() {
        super.onStop()
        AdHelper.hideBanner(binding.adViewContainer)
    }

    /**
     * With removable storage the user chooses a storage first; otherwise the file browser opens on
     * phone memory. Both receive the current folder and whether only import is wanted.
     */
    private fun openStorageChooser(isImportFilesOnly: Boolean) {
        if (StorageHelper.hasRemovableStorage(this)) {
            setLockOnPause(false)
            val intent = ActivityUtils.createIntent(this, StorageChooserActivity::class.java)
            intent.putExtra("current_sub_parent_folder", currentPath)
            intent.putExtra("is_import_files_only", isImportFilesOnly)
            launchForResult(intent) { handleResultCode(it.resultCode) }
        } else {
            setLockOnPause(false)
            val intent = ActivityUtils.createIntent(this, FileListActivity::class.java)
            intent.putExtra("rootPath", "phone_memory")
            intent.putExtra("current_sub_parent_folder", currentPath)
            intent.putExtra("is_import_files_only", isImportFilesOnly)
            launchForResult(intent) { handleResultCode(it.resultCode) }
        }
    }

    /**
     * Opens the photo browser for the current folder, marking whether it is for importing photos
     * only.
     */
    private fun openPhotoPicker(isImportPhotosOnly: Boolean) {
        setLockOnPause(false)
        val intent = ActivityUtils.createIntent(this, FileListPhotoActivity::class.java)
        intent.putExtra("current_sub_parent_folder", currentPath)
        intent.putExtra("is_import_photos_only", isImportPhotosOnly)
        launchForResult(intent) { handleResultCode(it.resultCode) }
    }

    /**
     * Binds one FileBean per row in either list or grid layout, fixed for the adapter's lifetime;
     * a layout change in refreshList creates a new adapter instead.
     */
    private inner class FileAdapter(private val gridMode: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: ArrayList<FileBean> = arrayListOf()

        fun isGridMode() = gridMode

        override fun getItemCount() = items.size

        /**
         * Copies the given list so later changes to fileList do not alter items until the next
         * call; the full reset followed by a range insert re-binds every row.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(localList: ArrayList<FileBean>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(localList)
            notifyItemRangeInserted(0, localList.size)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val fileBean = items[position]
            if (gridMode) {
                val gridHolder = holder as GridViewHolder
                gridHolder.bind.nameText.text = fileBean.displayName
                gridHolder.bind.infoText.text = fileBean.subtitle
                // An iconRes of -1 marks an icon not yet chosen; the result is cached on the bean
                // so later binds skip the lookup.
                if (fileBean.iconRes == -1)
                    fileBean.iconRes = if (fileBean.isFile) FileTypeUtils.getIconRes(fileBean.displayName)
                    else R.drawable.ic_folder
                loadThumbnail(fileBean, gridHolder.bind.imageview1, gridHolder.bind.overlayIcon, true)
                if (isMultiSelectMode) {
                    gridHolder.bind.multiSelectImg.visibility = View.VISIBLE
                    gridHolder.bind.multiSelectImg.setImageResource(if (fileBean.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
                } else {
                    gridHolder.bind.multiSelectImg.visibility = View.GONE
                }
                // The click captures the bound position, which onItemClick forwards to the video
                // player as an index into fileList.
                gridHolder.bind.itemLayout.setOnClickListener { onItemClick(gridHolder.bind.multiSelectImg, fileBean, position) }
                // A long press starts multi-select with this entry selected; returning true
                // consumes the press.
                gridHolder.bind.itemLayout.setOnLongClickListener {
                    selectItem(fileBean, gridHolder.bind.multiSelectImg)
                    true
                }
            } else {
                val listHolder = holder as ListViewHolder
                listHolder.bind.nameText.text = fileBean.displayName
                listHolder.bind.infoText.text = fileBean.subtitle
                if (fileBean.iconRes == -1)
                    fileBean.iconRes = if (fileBean.isFile) FileTypeUtils.getIconRes(fileBean.displayName)
                    else R.drawable.ic_folder
                loadThumbnail(fileBean, listHolder.bind.imageview1, listHolder.bind.overlayIcon, true)
                if (isMultiSelectMode) {
                    listHolder.bind.multiSelectImg.visibility = View.VISIBLE
                    listHolder.bind.multiSelectImg.setImageResource(if (fileBean.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
                } else {
                    listHolder.bind.multiSelectImg.visibility = View.GONE
                }
                listHolder.bind.itemLayout.setOnClickListener { onItemClick(listHolder.bind.multiSelectImg, fileBean, position) }
                listHolder.bind.itemLayout.setOnLongClickListener {
                    selectItem(fileBean, listHolder.bind.multiSelectImg)
                    true
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (gridMode) {
                GridViewHolder(ItemGridBinding.inflate(layoutInflater, parent, false))
            } else {
                ListViewHolder(ItemListBinding.inflate(layoutInflater, parent, false))
            }
        }

        inner class ListViewHolder(val bind: ItemListBinding) :
            RecyclerView.ViewHolder(bind.root)

        inner class GridViewHolder(val bind: ItemGridBinding) :
            RecyclerView.ViewHolder(bind.root)
    }

    /**
     * Selects the pressed entry and opens the ActionMode, whose prepare step redraws every row
     * with checkboxes; does nothing if multi-select is already on.
     */
    private fun selectItem(fileBean: FileBean, multiselectIcon: ImageView) {
        if (!isMultiSelectMode) {
            multiselectIcon.visibility = View.VISIBLE
            fileBean.isSelected = true
            selectedList.add(fileBean)
            actionMode = startActionMode(actionModeCallback)
            updateTitle()
        }
    }
}
