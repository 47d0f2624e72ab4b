/*
 * Searches the folders handed in through SearchResultsHolder for files and folders whose
 * decryptName form contains a typed query, and lists the hits. A query of at least two characters
 * starts a walk on the IO dispatcher under a mutex; the walk fills results, and refreshList then
 * hands that list to the inner adapter on the main thread. Each row highlights the match, shows a
 * shortened folder path and opens the hit in ImageViewerActivity, VideoPlayerActivity,
 * LockedFileListActivity or openFile. Before launching one of those activities the lock-on-pause
 * flag is turned off, and onResume turns it back on.
 */
package kk.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import utils.FileUtils
import logging.Logger
import utils.ActivityUtils
import databinding.SearchFileListBinding
import databinding.SearchItemBinding
import databinding.TopBarBinding
import ads.AdHelper
import base.BaseActivity
import files.FileBean
import app.model.FileType
import files.FileNameUtils
import files.FileTypeUtils
import files.AppPreferences
import files.SearchResultsHolder

class SearchFileListActivity : BaseActivity() {

    private lateinit var binding: SearchFileListBinding
    private lateinit var topBinding: TopBarBinding
    /**
     * Folders to walk, taken once from SearchResultsHolder in onCreate; if the holder was empty,
     * every search ends on the empty view.
     */
    private var searchRoots = ArrayList<FileBean>()
    /**
     * Filled on the IO dispatcher by collectMatches and read on the main thread by refreshList and
     * openResult; searchLock keeps two walks from writing it at once.
     */
    private var results = ArrayList<FileBean>()
    private var adapter: SearchAdapter? = null
    /**
     * Set only by performSearch; collectMatches and the row highlighting both read it, so rows
     * bound after a new search highlight the new query.
     */
    private var query: String = ""
    private var interstitialShown: Boolean = false
    private val searchLock = Mutex()

    // Recursively adds every file or folder whose formatted name contains the query
    private fun collectMatches(file: File) {
        // The folder passed in is tested as well as its contents, and the match ignores case.
        if (FileNameUtils.decryptName(file.name).contains(query, true)) {
            val fileBean = FileBean()

            if (file.isDirectory) {
                fileBean.isFile = false
                fileBean.size = 0L
            } else {
                fileBean.isFile = true
                fileBean.size = file.length()
            }
            // name keeps the on-disk name, which openResult later passes as file_id, while
            // displayName and category come from the decryptName form.
            fileBean.name = file.name
            fileBean.displayName = FileNameUtils.decryptName(fileBean.name)
            fileBean.path = file.absolutePath
            fileBean.category = FileTypeUtils.getCategory(fileBean.displayName)

            fileBean.lastModified = file.lastModified()
            fileBean.subtitle = FileNameUtils.subtitleFor(this@SearchFileListActivity, file)

            results.add(fileBean)
        }

        // The walk is depth-first and adds a folder before anything inside it; when listFiles
        // returns null that branch is skipped.
        if (file.isDirectory) {
            file.listFiles()?.forEach { collectMatches(it) }
        }
    }

    private fun openInLockedList(fileBean: FileBean) {
        if (!FileUtils.fileExists(fileBean.path)) {
            ActivityUtils.showToast(this@SearchFileListActivity, "File not found")
            return
        }
        // The lock is cleared before another screen of this app is launched.
        setLockOnPause(false)
        val intent = ActivityUtils.createIntent(this, LockedFileListActivity::class.java)
        // Expects at least three segments below the marker. For example,
        // .../importantFiles/a/b/c/d.txt gives rootFolderName c and rootPath
        // .../importantFiles/a/b/c.
        val rootFolderName = fileBean.path.substringAfter("/.folderLockEncryptedFiles/importantFiles/").split("/")[2]
        val marker = "/.folderLockEncryptedFiles/importantFiles/"
        val rootPath = fileBean.path.substringBefore(marker) + marker + fileBean.path.substringAfter(marker).split("/").take(3).joinToString("/")
        intent.putExtra("output_folder_name" , FileNameUtils.decryptName(rootFolderName))
        intent.putExtra("rootPath" , rootPath)
        intent.putExtra("came_from_search_result", true)
        // A file opens its parent folder, and a folder opens itself.
        intent.putExtra("target_path", if (fileBean.isFile) FileUtils.getParentPath(fileBean.path) else fileBean.path)
        launchForResult(intent) { result -> handleResultCode(result.resultCode) }
    }

    private fun refreshList() {
        // With no hits the adapter is left untouched and only the empty view shows.
        if (results.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            return
        }
        binding.recyclerView.stopScroll()
        binding.emptyView.visibility = View.GONE
        // The list stays hidden while its data is replaced and is shown again at the end.
        binding.recyclerView.visibility = View.INVISIBLE
        // The first call creates the layout manager and adapter; later calls reuse that adapter.
        adapter?.run {
            Logger.log("setData called")
            setItems(results)
        } ?: run {
            binding.recyclerView.layoutManager = LinearLayoutManager(this@SearchFileListActivity, LinearLayoutManager.VERTICAL, false)
            SearchAdapter().let {
                adapter = it
                binding.recyclerView.adapter = it
                it.setItems(results)
            }
        }
        binding.recyclerView.visibility = View.VISIBLE
    }

    private fun performSearch() {
        // For example, "a" only shows the toast, while "ab" hides the keyboard and starts a
        // search.
        if ((topBinding.searchInput.text?.toString() ?: "").length >= 2) {
            ActivityUtils.hideKeyboard(this, topBinding.searchInput)
            query = topBinding.searchInput.text.toString()
            startSearch()
        } else {
            ActivityUtils.showToast(this@SearchFileListActivity, "A minimum of 2 letters is required to perform a search")
        }
    }

    private fun startSearch() {
        // One search at a time: a new one waits for the running walk, so two never fill results.
        lifecycleScope.launch(Dispatchers.Main) { searchLock.withLock {
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
            // withContext suspends until the walk ends, so refreshList and the progress bar update
            // run on the main thread only after results are complete.
            withContext(Dispatchers.IO) {
                results.clear()
                for (item in searchRoots)
                    collectMatches(FileUtils.file(item.path))
            }
            refreshList()
            binding.progressBar.visibility = View.GONE
        } }
    }

    private fun showPopupMenu(anchorView: View, fileBean: FileBean, position: Int) {
        val popup = PopupMenu(this@SearchFileListActivity, anchorView)
        popup.menuInflater.inflate(R.menu.search_result_menu, popup.menu)
        // For folders only show_in_list stays visible.
        popup.menu.findItem(R.id.view).isVisible = fileBean.isFile
        popup.menu.findItem(R.id.share).isVisible = fileBean.isFile

        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.show_in_list -> openInLockedList(fileBean)
                R.id.share -> shareFiles(listOf(fileBean))
                R.id.view -> openResult(fileBean, position)
            }
            // Every menu click is reported as handled, including ids not matched above.
            true
        }
        popup.show()
    }

    private inner class SearchAdapter : RecyclerView.Adapter<SearchAdapter.ResultViewHolder>() {
        private val items = ArrayList<FileBean>()

        /**
         * Copies the references into the adapter's own list, so clearing results for a new search
         * does not change the rows until setItems is called again.
         */
        fun setItems(list: ArrayList<FileBean>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(list)
            notifyItemRangeInserted(0, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            return ResultViewHolder(SearchItemBinding.inflate(layoutInflater, parent, false))
        }

        override fun getItemCount(): Int = items.size

        /**
         * Binds one row. The path line, for a file at .../importantFiles/a/b/c/d.txt, strips the
         * name to leave a/b/c/, drops a and b, and joins the remaining segments through
         * decryptName with leading slashes.
         */
        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val item = items[position]

            holder.itemBinding.nameText.text = item.displayName.let { name ->
                val ix = name.indexOf(query, 0, true)
                if (ix >= 0) {
                    val matchedChunk = name.substring(ix, ix + query.length)
                    val highlightedName = name.replace(query, "<b><font color='#2196F3'>$matchedChunk</font></b>", true)
                    ActivityUtils.fromHtml(highlightedName)
                } else name
            }

            // Folder path below the encrypted root, without its first two segments
            holder.itemBinding.pathText.text = item.path
                .substringAfter("/.folderLockEncryptedFiles/importantFiles/")
                .removeSuffix(item.name)
                .split("/")
                .filterIndexed { index, _ -> index != 0 && index != 1 }
                .fold("") { acc, s -> "$acc/${FileNameUtils.decryptName(s)}" }

            holder.itemBinding.infoText.text = item.subtitle

            with (holder.itemBinding) {
                // -1 marks an icon not yet chosen; the result is stored on the bean, so later
                // binds skip the lookup.
                if (item.iconRes == -1) {
                    item.iconRes = if (!item.isFile) {
                        R.drawable.ic_folder_gray_transparent_24dp
                    } else FileTypeUtils.getIconRes(item.displayName)
                }

                loadThumbnail(item, imageview1, thumbOverlay, true)

                with(moreButton) {
                    setOnClickListener {
                        // position is the adapter index captured at bind time, and openResult
                        // passes it to the players as an index into results.
                        this@SearchFileListActivity.showPopupMenu(it, item, position)
                    }
                }

                itemRoot.setOnClickListener {
                    openResult(item, position)
                }
            }
        }

        inner class ResultViewHolder(val itemBinding: SearchItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SearchFileListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)

        topBinding = TopBarBinding.inflate(layoutInflater)
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setCustomView(topBinding.root)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayShowCustomEnabled(true)
            setHomeButtonEnabled(true)
        }

        binding.progressBar.visibility = View.GONE

        // The roots are read once and the holder is cleared, so openResult can reuse the same
        // holder for results.
        searchRoots = SearchResultsHolder.getResults() ?: ArrayList()
        SearchResultsHolder.setResults(null)

        // Returning true consumes every editor action, but only the search action runs a search.
        topBinding.searchInput.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) { performSearch() }
            true
        }
        topBinding.searchButton.setOnClickListener {
            performSearch()
        }

        // If an interstitial is shown on launch, the first onResume leaves the lock off so that the
        // ad's pause passes. After that, interstitialShown is false and every onResume sets the lock.
        interstitialShown = AdHelper.showInterstitial(this)
    }

    override fun onResume() {
        super.onResume()
        setLockOnPause(!interstitialShown)
        interstitialShown = false
        // Focus returns to the search box on each resume.
        topBinding.searchInput.requestFocus()
    }

    /**
     * Missing paths only toast. Files go to a viewer or player by category, and anything else goes
     * to openFile; folders open in LockedFileListActivity.
     */
    fun openResult(fileBean: FileBean, position: Int) {
        if (!FileUtils.fileExists(fileBean.path)) {
            ActivityUtils.showToast(this@SearchFileListActivity, "File not found")
            return
        }
        if (fileBean.isFile) {
            when {
                // WebP images and unmatched categories fall through to openFile.
                fileBean.category == FileType.IMAGES
                        && !fileBean.displayName.endsWith("webp") -> {
                    setLockOnPause(false)
                    val intent = ActivityUtils.createIntent(this@SearchFileListActivity, ImageViewerActivity::class.java)
                    // The full results list is handed over with only the file name; the players
                    // below get the position within that same list instead.
                    SearchResultsHolder.setResults(results)
                    intent.putExtra("file_id", fileBean.name)
                    launchForResult(intent) { result -> handleResultCode(result.resultCode) }
                }
                fileBean.category == FileType.VIDEOS
                        && AppPreferences.useInternalVideoPlayer(this@SearchFileListActivity) -> {
                    setLockOnPause(false)
                    val intent = ActivityUtils.createIntent(this@SearchFileListActivity, VideoPlayerActivity::class.java)
                    SearchResultsHolder.setResults(results)
                    intent.putExtra("position", position)
                    launchForResult(intent) { result -> handleResultCode(result.resultCode) }
                }
                fileBean.category == FileType.MUSICS
                        && AppPreferences.useInternalMusicPlayer(this@SearchFileListActivity) -> {
                    setLockOnPause(false)
                    // Music also opens VideoPlayerActivity, with the same holder and position
                    // extras as video.
                    val intent = ActivityUtils.createIntent(this@SearchFileListActivity, VideoPlayerActivity::class.java)
                    SearchResultsHolder.setResults(results)
                    intent.putExtra("position", position)
                    launchForResult(intent) { result -> handleResultCode(result.resultCode) }
                }
                else -> openFile(fileBean)
            }
        } else {
            // Folders never reach a viewer; they always open in the locked list.
            openInLockedList(fileBean)
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner is loaded on each start and hidden on each stop.
        AdHelper.loadBanner(binding.adViewContainer, this)
    }

    override fun onStop() {
        super.onStop()
        AdHelper.hideBanner(binding.adViewContainer)
    }
}
