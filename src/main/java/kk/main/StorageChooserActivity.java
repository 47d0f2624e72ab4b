/*
 * Shows SD card and phone memory as tappable cards with used and total space, and opens the file
 * list rooted at the chosen one. onCreate reads the import flag and the sub-folder from the
 * launching intent, fills in the cards and may show an interstitial. A tap forwards those extras
 * to FileListActivity and routes its result through ResultHandler.
 */
package kk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import java.io.File;

import storage.StorageHelper;

import utils.ActivityUtils;

import databinding.StorageChooserBinding;

import ads.AdHelper;

import base.BaseActivity;

public final class StorageChooserActivity extends BaseActivity {
   /**
    * False by default; onCreate keeps that value when the intent has no is_import_files_only
    * extra.
    */
   private boolean importFilesOnly;
   private StorageChooserBinding binding;
   /**
    * Never null: a missing extra is stored as an empty string, and only a non-empty value is
    * forwarded.
    */
   private String currentSubParentFolder = "";
   private boolean interstitialShown;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = StorageChooserBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      this.setSupportActionBar(this.binding.toolbar);
      this.styleActionBar(this.getSupportActionBar());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("Choose storage");
      }

      this.importFilesOnly = this.getIntent().getBooleanExtra("is_import_files_only", this.importFilesOnly);
      String subParentFolder = this.getIntent().getStringExtra("current_sub_parent_folder");
      if (subParentFolder == null) {
         subParentFolder = "";
      }

      this.currentSubParentFolder = subParentFolder;
      this.refreshStorageInfo();
      this.interstitialShown = AdHelper.INSTANCE.showInterstitial(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // If an interstitial was shown in onCreate, the first resume passes false to setLockOnPause.
      // The flag is then reset, so every later resume passes true.
      this.setLockOnPause(!this.interstitialShown);
      this.interstitialShown = false;
   }

   // Shows used / total space of the SD card (if present) and the phone memory.
   private final void refreshStorageInfo() {
      StorageHelper storageHelper = StorageHelper.INSTANCE;
      if (storageHelper.hasSdCard(this)) {
         this.binding.sdMemoryContainer.setVisibility(View.VISIBLE);
         File sdCard = new File(storageHelper.sdCardPath(this));
         // Used space is total minus free. For example, 64 GB total with 16 GB free gives 48 GB
         // used and a bar at 75.
         long sdUsedSpace = sdCard.getTotalSpace() - sdCard.getFreeSpace();
         this.binding.sdMemorySize.setText(ActivityUtils.formatSize(this, sdUsedSpace) + " / " + ActivityUtils.formatSize(this, sdCard.getTotalSpace()));
         // The ratio is computed as a float before scaling. A volume that reports zero total space
         // gives NaN, which the int cast turns into 0.
         this.binding.sdMemoryProgress.setProgress((int)((float)sdUsedSpace / sdCard.getTotalSpace() * 100));
         this.setupStorageClick(this.binding.sdMemoryContainer, "sdcard");
      } else {
         this.binding.sdMemoryContainer.setVisibility(View.GONE);
      }

      // The phone card is made visible whether or not an SD card is present.
      this.binding.phoneMemoryContainer.setVisibility(View.VISIBLE);
      File phone = new File(storageHelper.phonePath(this));
      long phoneUsedSpace = phone.getTotalSpace() - phone.getFreeSpace();
      this.binding.phoneMemorySize.setText(ActivityUtils.formatSize(this, phoneUsedSpace) + " / " + ActivityUtils.formatSize(this, phone.getTotalSpace()));
      this.binding.phoneMemoryProgress.setProgress((int)((float)phoneUsedSpace / phone.getTotalSpace() * 100));
      this.setupStorageClick(this.binding.phoneMemoryContainer, "phone_memory");
   }

   private final void setupStorageClick(View view, String rootPath) {
      view.setOnClickListener(clickedView -> onStorageClick(this, rootPath, clickedView));
   }

   private static final void onStorageClick(StorageChooserActivity activity, String rootPath, View view) {
      // The lock is cleared so that the pause of opening the file list does not close this screen.
      activity.setLockOnPause(false);
      Intent intent = ActivityUtils.createIntent(activity, FileListActivity.class);
      intent.putExtra("rootPath", rootPath);
      intent.putExtra("is_import_files_only", activity.importFilesOnly);
      // An empty folder is left out rather than sent as an empty extra.
      if (activity.currentSubParentFolder.length() > 0) {
         intent.putExtra("current_sub_parent_folder", activity.currentSubParentFolder);
      }

      activity.launchForResult(intent, new ResultHandler(activity));
   }
}
