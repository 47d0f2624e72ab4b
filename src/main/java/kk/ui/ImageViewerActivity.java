/*
 * Shows a swipeable full-screen pager of image files and offers delete, unlock and share for the
 * page on screen. onCreate consumes the list handed over in LockFiles.fileList, keeps only IMAGES
 * items, and picks the start page by matching the "file_id" extra against stored names. Each page
 * shows either a Glide-loaded view for names ending in "gif" or a tiled subsampling view for
 * anything else, and tapping either one toggles the toolbar and bottom bar. onTaskComplete drops
 * the current item and rebuilds the pager, or closes the screen when nothing is left. The
 * inherited lockOnPause flag and skipLockCheck make the screen finish with result 1234 on pause,
 * unless an interstitial was just shown.
 */
package kk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.midatec.folderlocker.R;

import app.core.LockFiles;
import app.model.FileItem;
import app.model.FileType;
import app.task.DeleteFilesTask;
import app.task.ShareFilesTask;
import app.task.UnlockFilesTask;
import app.ui.ExternalStorageActivity;
import app.util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import kk.view.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * For viewing images,gif
 */

public class ImageViewerActivity extends ExternalStorageActivity {
    /**
     * Filtered image list, shared by reference with the adapter; removeCurrentItem changes it and
     * refreshPager then builds a new adapter over it.
     */
    private ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Index into items of the page on screen, kept in step by onPageSelected and moved by
     * removeCurrentItem.
     */
    private int currentPosition;
    private HackyViewPager pager;
    private Toolbar toolbar;
    private RelativeLayout bottomLayout;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Set from the interstitial call in onCreate and consumed by the next onResume.
     */
    private boolean skipLockCheck = false;

    /**
     * Removes the shown item and returns false when the list is then empty, so the caller finishes
     * instead of showing an empty pager. Otherwise it steps back one page unless already at 0:
     * with 5 items at index 4, removal leaves 4 items at index 3, the new last; at index 0 it
     * stays at 0 and shows the former second item.
     */
    private boolean removeCurrentItem() {
        items.remove(currentPosition);
        if (items.size() == 0) {
            return false;
        }
        if (currentPosition != 0 && items.size() >= currentPosition) {
            currentPosition--;
        }
        return true;
    }

    /**
     * The pager's tag holds the control state, 1 for shown and 2 for hidden. Hiding fades the
     * toolbar while sliding it up by its own height, and the bottom bar down by its own, over 500
     * ms, then sets GONE when the animation ends. Showing sets VISIBLE first, because a GONE view
     * is not drawn, then reverses both moves over 300 ms.
     */
    private void toggleControls() {
        // The tag is read back through toString because setTag stores a boxed Integer; it must
        // have been set in onCreate before the first tap.
        if (Integer.parseInt(pager.getTag().toString()) == 1) {
            pager.setTag(2);
            AnimatorSet toolbarAnimator = new AnimatorSet();
            toolbarAnimator.playTogether(ObjectAnimator.ofFloat(toolbar, "alpha", 1, 0), ObjectAnimator.ofFloat(toolbar, "translationY", 0, -toolbar.getHeight()));
            toolbarAnimator.setDuration(500);
            toolbarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toolbar.setVisibility(View.GONE);
                }
            });
            toolbarAnimator.start();
            AnimatorSet bottomBarAnimator = new AnimatorSet();
            bottomBarAnimator.playTogether(ObjectAnimator.ofFloat(bottomLayout, "alpha", 1, 0), ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getHeight()));
            bottomBarAnimator.setDuration(500);
            bottomBarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
            bottomBarAnimator.start();
        } else {
            pager.setTag(1);
            toolbar.setVisibility(View.VISIBLE);
            AnimatorSet toolbarAnimator = new AnimatorSet();
            toolbarAnimator.playTogether(ObjectAnimator.ofFloat(toolbar, "alpha", 0, 1), ObjectAnimator.ofFloat(toolbar, "translationY", -toolbar.getHeight(), 0));
            toolbarAnimator.setDuration(300);
            toolbarAnimator.start();
            bottomLayout.setVisibility(View.VISIBLE);
            AnimatorSet bottomBarAnimator = new AnimatorSet();
            bottomBarAnimator.playTogether(ObjectAnimator.ofFloat(bottomLayout, "alpha", 0, 1), ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0));
            bottomBarAnimator.setDuration(300);
            bottomBarAnimator.start();
        }

    }

    /**
     * A new adapter replaces the old one, so every page is built again from the changed list; then
     * the pager jumps to currentPosition.
     */
    private void refreshPager() {
        pagerAdapter = new ImagePagerAdapter(items);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
    }

    /**
     * Takes the finished task to have acted on the item at currentPosition, the one the action
     * handlers pass. It rebuilds the pager on the remaining items, or finishes when the list is
     * empty.
     */
    @Override
    public void onTaskComplete() {
        super.onTaskComplete();
        if (removeCurrentItem()) {
            refreshPager();
        } else {
            finish();
        }
    }

    /**
     * Stops when checkExternalStorage returns true for the item's path. Otherwise it asks for
     * confirmation and then runs DeleteFilesTask on a one-element list holding the current item.
     */
    public void deleteClick(View v) {
        if (checkExternalStorage(items.get(currentPosition).getFilePath()))
            return;

        // The shared string takes a file count, which is always 1 here.
        String message = String.format(getString(R.string.you_are_selected_file_do_you_want_to_delete), 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.delete),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<FileItem> selectedItems = new ArrayList<>();
                        selectedItems.add(items.get(currentPosition));
                        new DeleteFilesTask(ImageViewerActivity.this, selectedItems).execute();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Request code 42 goes to the superclass. For any other request only result code 1234 matters:
     * this screen passes 1234 up with an empty intent and finishes, and other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 42)
            super.onActivityResult(requestCode, resultCode, data);
        else if (resultCode == 1234) {
            setResult(1234, new Intent());
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_viewer_activity);
        toolbar = findViewById(R.id.my_awesome_toolbar);
        setToolbar(toolbar);
        styleActionBar(getSupportActionBar());
        setTitle("");
        bottomLayout = findViewById(R.id.bottomLayout);
        // The static list is read once and then cleared, so the handover serves this one launch.
        ArrayList<FileItem> allFiles = LockFiles.fileList;
        LockFiles.fileList = null;

        String id = getIntent().getStringExtra("file_id");

        items.clear();
        // Only IMAGES items are kept, so every position used later refers to this filtered list,
        // not to allFiles.
        for (FileItem item : allFiles) {
            if (item.getType() == FileType.IMAGES) {
                items.add(item);
            }
        }
        // The extra is matched against each stored name. With no match currentPosition stays 0, and a
        // missing extra throws here.
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getStoredName())) {
                currentPosition = i;
                break;
            }
        }

        pager = findViewById(R.id.pager);
        refreshPager();
        // Starts in the "controls shown" state that toggleControls reads.
        pager.setTag(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition on the visible page, so delete, unlock and share act on
                // what the user sees.
                currentPosition = position;
            }
        });
        // When this returns true, the next onResume leaves lockOnPause false and the following
        // pause does not finish the screen.
        skipLockCheck = AdManager.showInterstitial(this, prefs, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen. True is returned for every item, so no item reaches default
        // handling.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    /**
     * Builds one page per FileItem, and each page's root view serves as its own key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<FileItem> files;

        ImagePagerAdapter(ArrayList<FileItem> items) {
            this.files = items;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a layout holding both image views and a progress bar, then shows
            // only one of the views.
            View imageLayout = inflater.inflate(R.layout.image_viewer_item, container, false);
            final PhotoView gifView = imageLayout.findViewById(R.id.image_gif);
            final SubsamplingScaleImageView photoView = imageLayout.findViewById(R.id.image_photo);
            final ProgressBar loadingBar = imageLayout.findViewById(R.id.loading);
            FileItem item = files.get(position);
            // The check ignores case and has no dot, so "x.GIF" is shown animated too.
            if (item.getName().toLowerCase(Locale.ROOT).endsWith("gif")) {
                photoView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                // The signature string is the File's path, so Glide's cached result is tied to
                // that path.
                Glide.with(ImageViewerActivity.this)
                        .load(item.getFilePath())
                        .signature(new StringSignature(String.valueOf(new File(item.getFilePath()))))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure itself; the
                                // progress bar stays visible in that case.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loadingBar.setVisibility(View.GONE);
                                // Returning false lets Glide still put the drawable into gifView.
                                return false;
                            }
                        }).into(gifView);
                gifView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        toggleControls();
                    }
                });

            } else {
                photoView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                ImageSource source = ImageSource.uri(item.getFilePath());
                // Rotates the bitmap according to its EXIF orientation tag.
                photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                photoView.setImage(source);
                photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                    @Override
                    public void onReady() {
                        // Only onReady hides the loader, so on any load error the spinner stays
                        // up.
                        loadingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageLoaded() {
                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                    }

                    @Override
                    public void onTileLoadError(Exception e) {
                    }

                    @Override
                    public void onPreviewReleased() {
                    }
                });
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleControls();
                    }
                });
            }
            // Adds the page to the container and returns the same view as the key that
            // isViewFromObject compares.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity because instantiateItem returns the page view itself as the key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Unlike delete and unlock, sharing skips the storage check and the confirmation dialog.
     */
    public void shareButClicked(View v) {
        ArrayList<FileItem> selectedItems = new ArrayList<>();
        selectedItems.add(items.get(currentPosition));
        new ShareFilesTask(this, selectedItems).execute();
    }

    /**
     * method to unlock files
     */
    public void unLockButtonClick(View v) {
        // Follows the same check, confirm and one-item task flow as deleteClick, but runs
        // UnlockFilesTask.
        if (checkExternalStorage(items.get(currentPosition).getFilePath()))
            return;

        String message = String.format(getString(R.string.you_are_selected_file_do_you_want_to_unlock), 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.unlock));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.unlock),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<FileItem> selectedItems = new ArrayList<>();
                        selectedItems.add(items.get(currentPosition));
                        new UnlockFilesTask(ImageViewerActivity.this, selectedItems).execute();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finishes with result 1234 when lockOnPause is set, then re-arms it. Normal trace: onStart
     * true, onResume true, onPause finishes. After an ad: onResume false, so that pause keeps the
     * screen, and the next resume is true again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }
        lockOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume runs after onStart, this value overrides the true that onStart set.
        lockOnPause = !skipLockCheck;
        skipLockCheck = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lockOnPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
