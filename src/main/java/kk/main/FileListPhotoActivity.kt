/*
 * Lists the device's images or videos from MediaStore in a grid, grouped into albums by bucket,
 * and lets the user pick items to move into parentFolder. loadMedia queries on the IO dispatcher
 * and builds albums with a combined album at index 0. updateGrid then shows
 * albums[selectedAlbumIndex] through PhotoAdapter. FolderListManager overlays the album list, and
 * choosing an album clears the selection and redraws the grid. Selection is held twice, in each
 * MediaItem.isSelected and in selectedBeans, and the selection methods update both. The folder
 * button runs checkBeforeTransfer, a confirm dialog, then FileTransferTask.
 */
package kk.main

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.fadeIn
import utils.fadeOut
import utils.slide
import utils.isImage
import utils.formatCount
import storage.StorageHelper
import utils.isTablet
import utils.showConfirmDialog
import utils.showToast
import databinding.ActivityFileListPhotoBinding
import databinding.ItemFolderBinding
import databinding.ItemPhotoBinding
import ads.AdHelper
import base.BaseActivity
import files.Album
import files.FileTypeUtils
import files.MediaItem
import transfer.FileTransferTask

class FileListPhotoActivity : BaseActivity() {

    private lateinit var binding: ActivityFileListPhotoBinding
    private lateinit var folderList: FolderListManager
    /**
     * True when AdHelper.showInterstitial reported that it showed something; onResume reads it
     * once and resets it.
     */
    private var interstitialShown = false
    /**
     * After updateGrid this is the same list object as the shown album's photos, not a copy, so
     * edits through it change the album.
     */
    private var currentPhotos = arrayListOf<MediaItem>()
    private var photoAdapter: PhotoAdapter? = null
    private var albums = arrayListOf<Album>()
    /**
     * The picked items; its size drives the title and the move count, and each entry should also
     * have isSelected set.
     */
    private var selectedBeans = arrayListOf<MediaItem>()
    /**
     * -1 means no album has been chosen yet; updateGrid turns it into 0, the combined album, on
     * the first draw.
     */
    private var selectedAlbumIndex = -1
    private var parentFolder: String = ""
    /**
     * True for the whole of loadMedia, including the trailing delay; onBackPressed refuses to
     * leave while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * Select-all toggle state; reset whenever the selection is cleared or another album is picked.
     */
    private var allSelected: Boolean = false
    private var isImageMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFileListPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        styleActionBar(supportActionBar)
        
        binding.progressBar.visibility = View.GONE

        // Five columns on tablets, four otherwise.
        binding.photoRecycler.layoutManager =
            GridLayoutManager(this, if (isTablet(this)) 5 else 4)

        // Defaults to image mode when the caller passes no extra; video mode switches queries and
        // overlay icons.
        isImageMode = intent.getBooleanExtra("is_import_photos_only", true)
        parentFolder = intent.getStringExtra("current_sub_parent_folder") ?: ""

        binding.folderButton.setOnClickListener {
            // An open album list is closed first; a move is only offered when something is
            // selected.
            if (folderList.isShowing()) {
                folderList.hide()
            } else if(selectedBeans.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // checkBeforeTransfer runs first. Its callback asks for confirmation, and only a
                    // confirmed move starts FileTransferTask.
                    checkBeforeTransfer(selectedBeans, parentFolder) {
                        val message = getString(R.string.menu_hide_files).format(selectedBeans.size)
                        val buttonText = getString(R.string.button_move)
                        showConfirmDialog(this@FileListPhotoActivity, buttonText, message, buttonText) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                // Paths are collected on the IO dispatcher, then handed to
                                // FileTransferTask together with the destination folder.
                                val paths = withContext(Dispatchers.IO) { selectedBeans.map{it.path} }
                                FileTransferTask(this@FileListPhotoActivity, paths, parentFolder) {
                                    showToast(this@FileListPhotoActivity, getString(R.string.msg_hide_files_success))
                                    // This success path is the only place in the code shown that
                                    // sets result code 1111.
                                    setResult(1111, Intent())
                                    finish()
                                }
                            }
                        }
                    }
                }
            } else {
                showToast(this, getString(R.string.msg_select_files_to_hide))
            }
        }
        binding.albumButton.setOnClickListener {
            // albums[0] is the combined album holding every item, so an empty one means the query
            // found no media at all.
            if (albums.isNotEmpty() && albums[0].photos.isNotEmpty()) {
                if (folderList.isShowing()) folderList.hide()
                else folderList.show()
            } else {
                showToast(this, "No ${if (isImageMode) "Images" else "Videos"} found")
            }
        }

        // Created after the click listeners are registered; those listeners only read folderList
        // when tapped, after onCreate has returned.
        folderList = FolderListManager()
        
        interstitialShown = AdHelper.showInterstitial(this)

        loadMedia()
    }
    
    /**
     * Rebuilds albums from scratch on each call, hides the grid behind the progress bar, then
     * calls updateGrid on the main thread.
     */
    private fun loadMedia() {
        lifecycleScope.launch(Dispatchers.Main) {
            isLoading = true
            binding.progressBar.visibility = View.VISIBLE
            binding.photoRecycler.visibility = View.GONE

            // albums and currentPhotos are changed here off the main thread; the grid is not
            // redrawn until updateGrid runs after this block returns.
            withContext(Dispatchers.IO) {
                val bucketIds = mutableSetOf<Long>()
                // mutableSetOf keeps insertion order, so the n-th bucket id matches the n-th empty
                // album created below. For bucket ids seen as 7, 3, 7, 9 the set is [7, 3, 9],
                // giving three albums, and an item from bucket 9 goes into albums[2].
                val photos = if (isImageMode) queryImages(bucketIds) else queryVideos(bucketIds)

                albums.clear()
                currentPhotos.clear()

                bucketIds.forEach { _ ->
                    val album = Album().apply {
                        this.photos = arrayListOf()
                    }
                    albums.add(album)
                }

                val sdcardRootPath = StorageHelper.sdCardPath(this@FileListPhotoActivity)
                photos.forEach {
                    val index = bucketIds.indexOf(it.bucketId)
                    val album = albums[index]
                    album.name = it.bucketName
                    // The sdcard flag is decided from the first item of each album only, and stays
                    // null when no SD card root path is found.
                    if (album.sdcard == null) {
                        if (sdcardRootPath.isNotEmpty()) album.sdcard = it.path.contains(sdcardRootPath)
                    }
                    album.photos.add(it)
                }
                // Sorting happens only after every item has been placed by index, because the sort
                // breaks the bucket-id-to-index mapping.
                if (albums.size > 1) {
                    albums.sortWith { a1, a2 ->
                        a1.name.lowercase().compareTo(a2.name.lowercase())
                    }
                }
                // The combined album always comes first
                val allAlbum = Album().apply { name = "All" }
                allAlbum.photos.addAll(photos)
                // Inserted after the sort so it is not ordered among the bucket albums.
                albums.add(0, allAlbum)
            }
            updateGrid()
            binding.progressBar.visibility = View.GONE
            // Keeps isLoading set for a further 200 ms after the grid is filled.
            delay(200)
            if (currentPhotos.isNotEmpty()) {
                binding.photoRecycler.visibility = View.VISIBLE
            }
            isLoading = false
        }
    }

    /**
     * Reads every external image, newest DATE_MODIFIED first, and adds each bucket id to bucketIds
     * as a side effect. A null cursor gives an empty list.
     */
    private fun queryImages(bucketIds: MutableSet<Long>): ArrayList<MediaItem> {
        val allImages = arrayListOf<MediaItem>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED
        )

        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null,
            "${MediaStore.Images.Media.DATE_MODIFIED} desc"
        )
        cursor?.let {
            val idCol = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dataCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val nameCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val bucketCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val bucketIdCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val sizeCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val dateCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)

            while (it.moveToNext()) {
                val bean = MediaItem()
                // Null strings from the cursor become empty strings, so later path checks never
                // see null.
                bean.path = it.getString(dataCol) ?: ""
                bean.name = it.getString(nameCol) ?: ""
                bean.bucketId = it.getLong(bucketIdCol)
                bean.bucketName = it.getString(bucketCol) ?: ""
                bean.size = it.getLong(sizeCol)
                bean.dateModified = it.getLong(dateCol)
                allImages.add(bean)
                bucketIds.add(bean.bucketId)
            }
            it.close()
        }
        return allImages
    }

    /**
     * Same as queryImages but against the video store; the combined album keeps this newest-first
     * order.
     */
    private fun queryVideos(bucketIds: MutableSet<Long>): ArrayList<MediaItem> {
        val allVideos = arrayListOf<MediaItem>()
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED
        )
        val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, null, null,
            "${MediaStore.Video.Media.DATE_MODIFIED} desc"
        )
        cursor?.let {
            val idCol = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val dataCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val nameCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val bucketCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            val bucketIdCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)
            val sizeCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)

            while (it.moveToNext()) {
                val bean = MediaItem()
                bean.path = it.getString(dataCol) ?: ""
                bean.name = it.getString(nameCol) ?: ""
                bean.bucketId = it.getLong(bucketIdCol)
                bean.bucketName = it.getString(bucketCol) ?: ""
                bean.size = it.getLong(sizeCol)
                bean.dateModified = it.getLong(dateCol)
                allVideos.add(bean)
                bucketIds.add(bean.bucketId)
            }
            it.close()
        }
        return allVideos
    }

    /**
     * Flips allSelected. When it becomes true, selectedBeans is rebuilt as exactly the shown
     * album's items, all marked. When it becomes false, everything is unmarked. It only reaches
     * the album on screen, and updateGrid then rebinds the check icons.
     */
    private fun toggleSelectAll() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                allSelected = !allSelected
                if (allSelected) {
                    selectedBeans.clear()
                    currentPhotos.forEach {
                        it.isSelected = true
                        selectedBeans.add(it)
                    }
                } else {
                    selectedBeans.clear()
                    currentPhotos.forEach { it.isSelected = false }
                }
            }
            updateGrid()
        }
    }

    /**
     * Points currentPhotos at the chosen album and swaps the adapter's items. The adapter is built
     * when photoAdapter is null or is not attached to the recycler. The recycler is hidden as
     * INVISIBLE during the swap, so its layout space is kept. It always finishes with updateTitle.
     */
    private fun updateGrid() {
        // With no media at all only the empty combined album is there, and the empty view shows.
        if (albums.isNotEmpty() && albums[0].photos.isNotEmpty()) {
            if (selectedAlbumIndex == -1) selectedAlbumIndex = 0
            currentPhotos = albums[selectedAlbumIndex].photos

            // Any scroll in progress is stopped before the item list is replaced underneath it.
            binding.photoRecycler.stopScroll()
            binding.emptyView.visibility = View.GONE
            binding.photoRecycler.visibility = View.INVISIBLE
            photoAdapter?.let {
                if (binding.photoRecycler.adapter != null) {
                    it.setItems(currentPhotos)
                } else {
                    photoAdapter = PhotoAdapter().also {
                        binding.photoRecycler.adapter = it
                        it.setItems(currentPhotos)
                    }
                }
            } ?: {
                photoAdapter = PhotoAdapter().also {
                    binding.photoRecycler.adapter = it
                    it.setItems(currentPhotos)
                }
            }()
            binding.photoRecycler.visibility = View.VISIBLE
        } else {
            binding.photoRecycler.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
        updateTitle()
    }

    /**
     * With a selection the title is picked over total, for example 3 of 40 gives "3/40". Without
     * one it is formatCount of the album size. The text view shows the album name, or "Camera"
     * before any album is chosen.
     */
    private fun updateTitle() {
        supportActionBar?.subtitle = "Select ${if (isImageMode) "photos" else "videos"} to hide"
        supportActionBar?.apply {
            title = if (selectedBeans.isNotEmpty()) "${selectedBeans.size}/${currentPhotos.size}"
            else formatCount(currentPhotos.size)
        }
        binding.titleText.text =
            if (selectedAlbumIndex != -1) albums[selectedAlbumIndex].name else "Camera"
    }

    /**
     * Called from a grid cell click. It flips the item's flag and sets the passed icon directly
     * instead of rebinding the row, then keeps selectedBeans in step.
     */
    fun onPhotoSelected(multiselectIcon: ImageView, bean: MediaItem) {
        if (bean.isSelected) {
            multiselectIcon.setImageResource(R.drawable.ic_circle_empty)
            bean.isSelected = false
            selectedBeans.remove(bean)
        } else {
            multiselectIcon.setImageResource(R.drawable.ic_circle_check)
            bean.isSelected = true
            selectedBeans.add(bean)
        }
        updateTitle()
    }

    /**
     * Order matters: an open album list closes first, then loading blocks leaving, then a
     * selection is cleared, and only then does the activity finish.
     */
    override fun onBackPressed() {
        when {
            folderList.isShowing() -> folderList.hide()
            isLoading -> showToast(this, getString(R.string.expwait)+"\n"+getString(R.string.msg_wait_for_loading_photos))
            selectedBeans.isNotEmpty() -> clearSelection()
            else -> finish()
        }
    }

    private fun clearSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Unmarks only currentPhotos; picking an album already clears the selection, so
            // selections never span albums.
            withContext(Dispatchers.IO) { selectedBeans.clear(); allSelected = false; currentPhotos.forEach { it.isSelected = false } }
            updateGrid()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.photo_list, menu)
        // This menu item is always hidden on this screen.
        menu.findItem(R.id.menu_raw).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only select-all is handled; every item still reaches the superclass.
            R.id.menu_select_all -> toggleSelectAll()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The flag only applies to the first resume after creation
        setLockOnPause(!interstitialShown)
        interstitialShown = false
    }

    /**
     * Shows and hides the album overlay. init starts it INVISIBLE and makes a tap on the backdrop
     * close it.
     */
    inner class FolderListManager {
        /**
         * idle is true when no animation is running. show and hide do nothing while it is
         * false, so taps during a transition are dropped. init sets it true so the first show
         * works.
         */
        private var idle = false

        init {
            binding.folderListContainer.visibility = View.INVISIBLE
            binding.folderListContainer.setOnClickListener { hide() }
            binding.folderRecycler.layoutManager =
                LinearLayoutManager(this@FileListPhotoActivity, LinearLayoutManager.VERTICAL, false)
            idle = true
        }

        /**
         * Builds a fresh FolderAdapter from the current albums on every opening. idle returns to
         * true when the 400 ms slide ends, not when the 200 ms fade does.
         */
        fun show() {
            if (idle) {
                idle = false
                binding.folderListContainer.fadeIn(200)
                binding.folderListRecyclerContainer.slide(duration = 400) {
                    idle = true
                }
                binding.folderArrow.setImageResource(R.drawable.ic_arrow_up)
                val adapter = FolderAdapter()
                adapter.setItems(albums)
                binding.folderRecycler.adapter = adapter
            }
        }

        /**
         * The container is set INVISIBLE in the 600 ms fade-out callback, which is also where idle
         * is restored.
         */
        fun hide() {
            if (idle) {
                idle = false
                binding.folderListContainer.fadeOut(600) {
                    binding.folderListContainer.visibility = View.INVISIBLE
                    idle = true
                }
                binding.folderListRecyclerContainer.slide(false, 400)
                binding.folderArrow.setImageResource(R.drawable.ic_arrow_down)
            }
        }

        /**
         * Only VISIBLE counts as showing; both INVISIBLE and GONE read as hidden.
         */
        fun isShowing() = binding.folderListContainer.visibility == View.VISIBLE

        private inner class FolderAdapter : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

            private val items = ArrayList<Album>()
            override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
                val album = items[position]
                with(holder.binding) {
                    nameText.text = album.name
                    countText.text = album.photos.size.toString()
                    sdcardImage.visibility =  if (album.sdcard == true) View.VISIBLE else View.GONE
                    // first() needs a non-empty album. albumButton opens the list only when the
                    // combined album has items, and each bucket album got at least one item in
                    // loadMedia.
                    val firstItem = album.photos.first()
                    if (isImage(firstItem.path)) {
                        FileTypeUtils.loadImage(this@FileListPhotoActivity, firstItem.path, imageview1, "${firstItem.id}")
                    } else {
                        FileTypeUtils.loadVideo(this@FileListPhotoActivity, firstItem.path, imageview1, "${firstItem.id}")
                    }
                    // Choosing an album unmarks and drops the old selection first, so the title
                    // count and the move only ever cover the new album.
                    root.setOnClickListener {
                        hide()
                        selectedBeans.forEach { it.isSelected = false }
                        selectedBeans.clear()
                        allSelected = false
                        // The position indexes albums directly because setItems copied albums in
                        // the same order.
                        selectedAlbumIndex = holder.absoluteAdapterPosition
                        updateGrid()
                        binding.titleText.text = album.name
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
                val binding = ItemFolderBinding.inflate(layoutInflater, parent, false)
                return FolderViewHolder(binding)
            }

            /**
             * Copies the given albums into its own list, so later edits to the source list only
             * show after another setItems.
             */
            fun setItems(imageFolders: java.util.ArrayList<Album>) {
                items.clear()
                notifyDataSetChanged()
                items.addAll(imageFolders)
                notifyItemRangeInserted(0, items.size)
            }

            override fun getItemCount(): Int = items.size

            inner class FolderViewHolder(val binding: ItemFolderBinding) : RecyclerView.ViewHolder(binding.root) {
                init {
                    // The play icon is shown only in video mode.
                    binding.videoPlayIcon.visibility = if (isImageMode) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Grid adapter for the shown album; each cell loads a thumbnail and toggles selection on tap.
     */
    private inner class PhotoAdapter : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

        private val items = ArrayList<MediaItem>()

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {

            val bean = items[position]
            // The loader is chosen by isImage on the file path, not by isImageMode.
            if (isImage(bean.path)) {
                FileTypeUtils.loadImage(this@FileListPhotoActivity, bean.path, holder.binding.imageview1, "${bean.id}")
            } else {
                FileTypeUtils.loadVideo(this@FileListPhotoActivity, bean.path, holder.binding.imageview1, "${bean.id}")
            }
            holder.binding.multiSelectImg.setImageResource(
                if (bean.isSelected) R.drawable.ic_circle_check else R.drawable.ic_circle_empty
            )
            // The row's own icon is passed along so onPhotoSelected can update it without
            // rebinding the row.
            holder.binding.root.setOnClickListener {
                onPhotoSelected(holder.binding.multiSelectImg, bean)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val binding = ItemPhotoBinding.inflate(layoutInflater, parent, false)
            return PhotoViewHolder(binding)
        }

        /**
         * Takes a copy of the list, so changes to currentPhotos reach the grid only through
         * another setItems.
         */
        fun setItems(list: java.util.ArrayList<MediaItem>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(list)
            notifyItemRangeInserted(0, items.size)
        }

        override fun getItemCount(): Int = items.size

        inner class PhotoViewHolder(val binding: ItemPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                // The video badge is shown only in video mode.
                binding.videoIcon.visibility = if (isImageMode) View.GONE else View.VISIBLE
            }
        }
    }
}
