/*
 * Shows the image results of a search in a swipeable pager, one page per file, and lets the user
 * delete, move, copy, share or export the image on screen. onCreate takes the shared search
 * results once, keeps only the images and picks the start page, and the pager's page callback then
 * keeps currentIndex in step with the page shown. Each action works on images[currentIndex].
 * Actions that take the file away drop it from the list and rebuild the adapter, or close the
 * screen when none remain. Tapping a page slides the top and bottom bars in or out.
 */
package kk.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import operations.CopyFilesTask
import tasks.DeleteFilesTask
import operations.MoveFilesTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.FileUtils
import utils.ViewAnimations
import utils.ActivityUtils
import databinding.ActivityImageViewerBinding
import databinding.ItemImageBinding
import ads.AdHelper
import base.BaseActivity
import files.FileBean
import app.model.FileType
import files.FileTypeUtils
import files.SearchResultsHolder
import java.io.File

class ImageViewerActivity : BaseActivity() {

    private lateinit var binding: ActivityImageViewerBinding
    /**
     * The list every action indexes into. The adapter gets its own copy, so removing an entry here
     * changes nothing on screen until refreshImages builds a new adapter.
     */
    private val images = ArrayList<FileBean>()
    /**
     * Position of the page on screen, kept by the pager callback. After a removal it is left as it
     * was, so the image that slid into that slot is shown next.
     */
    private var currentIndex = 0
    /**
     * True only when the ad from onCreate was shown. onResume reads it once and then clears it.
     */
    private var interstitialShown = false

    private fun bindClickListeners() {
        binding.btnDelete.setOnClickListener { onDeleteClick(it) }
        binding.btnMove.setOnClickListener { onMoveClick(it) }
        binding.btnCopy.setOnClickListener { onCopyClick(it) }
        binding.btnShare.setOnClickListener { onShareClick(it) }
        binding.btnExport.setOnClickListener { onExportClick(it) }
    }

    private fun onDeleteClick(view: View) {
        // The confirmation runs only from inside this callback, after the write-access request for
        // the file's path has gone through.
        requestWriteAccess(images[currentIndex].path) {
            val message = String.format(getString(R.string.delete_confirm), 1)
            ActivityUtils.showConfirmDialog(
                this,
                getString(R.string.delete),
                message,
                getString(R.string.delete)
            ) {
                // The task gets a one-item list. Its completion callback is what drops the page
                // from the viewer.
                DeleteFilesTask(this, arrayListOf(images[currentIndex])) {
                    removeCurrentImageOrFinish()
                }
            }
        }
    }

    private fun onMoveClick(view: View) {
        pickFolder(true) { folderPath, displayPath ->
            val sourceParent = File(images[currentIndex].path).parent

            // Picking the folder the file already lives in is refused, e.g. a file at /a/b/c.jpg
            // with /a/b chosen. The return ends the callback before any confirmation is shown.
            if (sourceParent == folderPath) {
                ActivityUtils.showMessageDialog(
                    this,
                    getString(R.string.unable_to_move),
                    getString(R.string.same_folder_move_copy)
                )
                return@pickFolder
            }

            // Count 1 and true mark this as a single-file move, whereas the copy path passes
            // false.
            val message = buildTransferMessage(displayPath, 1, true)
            ActivityUtils.showConfirmDialog(this, getString(R.string.confirmation), message, getString(R.string.move)) {
                MoveFilesTask(this, arrayListOf(images[currentIndex]), folderPath) {
                    removeCurrentImageOrFinish()
                }
            }
        }
    }

    private fun onCopyClick(view: View) {
        pickFolder(false) { folderPath, displayPath ->
            val sourceParent = File(images[currentIndex].path).parent

            if (sourceParent == folderPath) {
                ActivityUtils.showMessageDialog(
                    this,
                    getString(R.string.unable_to_move),
                    getString(R.string.same_folder_move_copy)
                )
                return@pickFolder
            }

            val message = buildTransferMessage(displayPath, 1, false)
            ActivityUtils.showConfirmDialog(this, getString(R.string.confirmation), message, getString(R.string.copy)) {
                // A copy leaves the file where it was, so the list and pager stay unchanged and
                // only a toast is shown.
                CopyFilesTask(this, arrayListOf(images[currentIndex]), folderPath) {
                    ActivityUtils.showToast(this, getString(R.string.copy_complete))
                }
            }
        }
    }

    private fun onShareClick(view: View) {
        shareFiles(arrayListOf(images[currentIndex]))
    }

    private fun onExportClick(view: View) {
        requestWriteAccess(images[currentIndex].path) {
            // The confirmation uses the delete_file_message text with a count of 1. A finished
            // export then removes the page just as a delete does.
            val message = String.format(getString(R.string.delete_file_message), 1)
            ActivityUtils.showConfirmDialog(this, getString(R.string.export), message, getString(R.string.export)) {
                exportFiles(arrayListOf(images[currentIndex])) {
                    removeCurrentImageOrFinish()
                }
            }
        }
    }

    /**
     * Removes the current entry and reports whether any remain. For example, with 3 images,
     * removing index 2 leaves 2 and returns true.
     */
    private fun removeCurrentImage(): Boolean {
        images.removeAt(currentIndex)
        return images.size != 0
    }

    /**
     * Each call flips the tag and animates both bars over 500 ms.
     */
    private fun toggleToolbarVisibility() {
        // The pager's tag holds the bars' state: 1 shown, 2 hidden
        if (binding.viewPager.tag.toString().toInt() == 1) {
            binding.viewPager.tag = 2
            ViewAnimations.animateToolbar(binding.toolBar, false, 500L)
            ViewAnimations.animateBottom(binding.bottom, false, 500L)
        } else {
            binding.viewPager.tag = 1
            ViewAnimations.animateToolbar(binding.toolBar, true, 500L)
            ViewAnimations.animateBottom(binding.bottom, true, 500L)
        }
    }

    private fun removeCurrentImageOrFinish() {
        // Runs on the main dispatcher, so the list change and the adapter swap happen on the main
        // thread whatever thread called back.
        lifecycleScope.launch(Dispatchers.Main) {
            if (removeCurrentImage()) {
                refreshImages()
            } else {
                finish()
            }
        }
    }

    private suspend fun refreshImages() {
        // The adapter receives a fresh copy, so it never shares a list with the one the actions
        // change.
        val imagesCopy = withContext(Dispatchers.IO) {
            ArrayList(images)
        }
        binding.viewPager.adapter = ImageAdapter(imagesCopy)
        // Jumps without a smooth scroll to the slot the removed image held.
        binding.viewPager.setCurrentItem(currentIndex, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setupWindow(this)

        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolBar)
        styleActionBar(supportActionBar)

        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // The holder is emptied as soon as it is read, so the results are handed to one
                // viewer only. If they are null, the list stays empty and the screen closes.
                val searchResults = SearchResultsHolder.results ?: ArrayList()
                SearchResultsHolder.results = null

                val selectedId = intent.getStringExtra("file_id")
                images.clear()
                images.addAll(searchResults.filter { it.category == FileType.IMAGES })
                // Only image results are kept, so the index is looked up in the filtered list, not
                // in the search results. An id not among them leaves the pager on its first page.
                currentIndex = images.indexOfFirst { it.name == selectedId }.coerceAtLeast(0)
            }
            // With no image handed over (a viewer opened by a quick second tap finds the list taken)
            // the screen closes.
            if (images.isEmpty()) return@launch finish()

            bindClickListeners()
            refreshImages()

            // Set in the same main-thread run as the adapter, before any page tap can be handled,
            // because toggleToolbarVisibility parses this tag.
            binding.viewPager.tag = 1

            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentIndex = position
                }
            })
        }

        // Called straight away, without waiting for the images to load in the coroutine above.
        interstitialShown = AdHelper.showInterstitial(this)
    }

    override fun onResume() {
        super.onResume()
        // Passes false to setLockOnPause only on the first resume after the interstitial was
        // shown. Every later resume passes true.
        setLockOnPause(!interstitialShown)
        interstitialShown = false
    }

    /**
     * Binds pages from the list it was given, not from the activity's images list.
     */
    inner class ImageAdapter(
        private val images: ArrayList<FileBean>
    ) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        private fun onPhotoClick(view: View) {
            toggleToolbarVisibility()
        }

        private fun onPhotoTap(view: View, x: Float, y: Float) {
            toggleToolbarVisibility()
        }

        inner class ImageViewHolder(
            val binding: ItemImageBinding
        ) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(ItemImageBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = images[position]

            // Holders are reused, so each bind shows one of the two views and hides the other. The
            // progress indicator hides once the loader's callback fires.
            if (FileUtils.isGif(item.extension)) {
                holder.binding.imagePhoto.visibility = View.GONE
                holder.binding.imageGif.visibility = View.VISIBLE

                FileTypeUtils.loadGif(
                    this@ImageViewerActivity,
                    item.path,
                    holder.binding.imageGif
                ) {
                    holder.binding.progress.visibility = View.GONE
                }

                // The GIF view reports taps with coordinates, whereas the still image uses a plain
                // click listener. Both only toggle the bars.
                holder.binding.imageGif.setOnViewTapListener { view, x, y ->
                    onPhotoTap(view, x, y)
                }
            } else {
                holder.binding.imagePhoto.visibility = View.VISIBLE
                holder.binding.imageGif.visibility = View.GONE

                FileTypeUtils.loadImage(
                    this@ImageViewerActivity,
                    item.path,
                    holder.binding.imagePhoto
                ) {
                    holder.binding.progress.visibility = View.GONE
                }

                holder.binding.imagePhoto.setOnClickListener { view ->
                    onPhotoClick(view)
                }
            }
        }
    }
}
