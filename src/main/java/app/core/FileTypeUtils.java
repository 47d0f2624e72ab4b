/*
 * Classifies a path by its extension, either into a drawable placeholder icon or into a FileType
 * category, and opens a file in whatever installed app handles its MIME type. Both classifiers
 * check for an existing directory first. They then take the text after the last dot and compare it
 * case-insensitively against fixed extension lists, falling back to a generic "others" result. The
 * two lists overlap but group differently, so a new extension must be added to both methods to get
 * both an icon and a category.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.midatec.folderlocker.R;

import app.model.FileType;

import java.io.File;

/**
 * helper class for collecting frequently used utility methods used for files.
 */
public class FileTypeUtils {

    public static int getPlaceholderIcon(String path) {
        // isDirectory asks the filesystem, so a path that does not exist falls through to
        // extension matching like an ordinary file.
        File file = new File(path);
        if (file.isDirectory()) {
            return R.drawable.placeholder_folder;
        } else {

            String tmpStr = file.toString();
            // For "/sdcard/a.tar.gz" this yields "gz". With no dot, lastIndexOf gives -1 and
            // substring(0) keeps the whole path, which matches nothing. A dot in a folder name
            // also counts, e.g. "/sdcard/dir.v2/readme" yields "v2/readme" and falls to the
            // default.
            String fileType = tmpStr.substring(tmpStr.lastIndexOf(".") + 1);
            // matching against all image formats supported
            if (fileType.equalsIgnoreCase("png") ||
                    fileType.equalsIgnoreCase("jpg") ||
                    fileType.equalsIgnoreCase("jpeg") ||
                    fileType.equalsIgnoreCase("gif") ||
                    fileType.equalsIgnoreCase("tiff")) {
                // The branches test disjoint extension sets, so their order never changes the
                // result.
                return R.drawable.placeholder_photo;
            }
            // matching against pdf files
            else if (fileType.equalsIgnoreCase("pdf")) {
                return R.drawable.placeholder_pdf;
            }
            // matching against audio files
            else if (fileType.equalsIgnoreCase("mp3") ||
                    fileType.equalsIgnoreCase("ogg") ||
                    fileType.equalsIgnoreCase("amr")) {
                return R.drawable.placeholder_audio;
            }
            // matching against video files
            else if (fileType.equalsIgnoreCase("mp4") ||
                    fileType.equalsIgnoreCase("m4v") ||
                    fileType.equalsIgnoreCase("wmv") ||
                    fileType.equalsIgnoreCase("3gp") ||
                    fileType.equalsIgnoreCase("avi") ||
                    fileType.equalsIgnoreCase("mkv") ||
                    fileType.equalsIgnoreCase("flv") ||
                    fileType.equalsIgnoreCase("vob") ||
                    fileType.equalsIgnoreCase("mov")) {
                return R.drawable.placeholder_video;
            }
            // matching against office document files
            else if (fileType.equalsIgnoreCase("doc") ||
                    fileType.equalsIgnoreCase("docx") ||
                    fileType.equalsIgnoreCase("odt") ||
                    fileType.equalsIgnoreCase("xls") ||
                    fileType.equalsIgnoreCase("xlsx") ||
                    fileType.equalsIgnoreCase("ods") ||
                    fileType.equalsIgnoreCase("ppt") ||
                    fileType.equalsIgnoreCase("pptx")) {
                return R.drawable.placeholder_doc;
            }

            //html
            else if (fileType.equalsIgnoreCase("html") ||
                    fileType.equalsIgnoreCase("htm")) {
                return R.drawable.placeholder_html;
            }
            //xml
            else if (fileType.equalsIgnoreCase("xml")) {
                // XML files reuse the HTML placeholder rather than getting their own icon.
                return R.drawable.placeholder_html;
            }
            //conf
            else if (fileType.equalsIgnoreCase("conf")) {
                // conf gets the same icon as the final fallback, so this branch changes no result.
                return R.drawable.placeholder_others;
            } else if (fileType.equalsIgnoreCase("apk")) {
                return R.drawable.placeholder_apk;
            } else if (fileType.equalsIgnoreCase("jar") ||
                    fileType.equalsIgnoreCase("rar") ||
                    fileType.equalsIgnoreCase("zip") ||
                    fileType.equalsIgnoreCase("tar") ||
                    fileType.equalsIgnoreCase("7z") ||
                    fileType.equalsIgnoreCase("gzip") ||
                    fileType.equalsIgnoreCase("gz")) {
                // Both "gzip" and "gz" are listed because the whole suffix is compared; a
                // ".tar.gz" archive is classified by its last suffix.
                return R.drawable.placeholder_zip;
            }
            // matching against txt files
            else if (fileType.equalsIgnoreCase("txt") ||
                    fileType.equalsIgnoreCase("json") ||
                    fileType.equalsIgnoreCase("rtf")) {
                // JSON and RTF share the plain-text icon.
                return R.drawable.placeholder_txt;
            } else {
                return R.drawable.placeholder_others;
            }
        }
    }

    /**
     * Uses the same extension parsing as getPlaceholderIcon but maps to broader categories. PDF,
     * office, text, HTML and XML all collapse to DOCUMENTS, and apk, conf and unknown suffixes all
     * become OTHER_FILES. RECYCLE_BIN is never returned here.
     */
    public static FileType getFileType(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return FileType.FOLDER;
        } else {
            String tmpStr = file.toString();
            String fileType = tmpStr.substring(tmpStr.lastIndexOf(".") + 1);
            // matching against all image formats supported
            if (fileType.equalsIgnoreCase("png") ||
                    fileType.equalsIgnoreCase("jpg") ||
                    fileType.equalsIgnoreCase("jpeg") ||
                    fileType.equalsIgnoreCase("gif") ||
                    fileType.equalsIgnoreCase("tiff")) {
                return FileType.IMAGES;
            }
            // matching against video files
            else if (fileType.equalsIgnoreCase("mp4") ||
                    fileType.equalsIgnoreCase("m4v") ||
                    fileType.equalsIgnoreCase("wmv") ||
                    fileType.equalsIgnoreCase("3gp") ||
                    fileType.equalsIgnoreCase("avi") ||
                    fileType.equalsIgnoreCase("mkv") ||
                    fileType.equalsIgnoreCase("flv") ||
                    fileType.equalsIgnoreCase("vob") ||
                    fileType.equalsIgnoreCase("mov")) {
                return FileType.VIDEOS;
            }
            // matching against audio files
            else if (fileType.equalsIgnoreCase("mp3") ||
                    fileType.equalsIgnoreCase("ogg") ||
                    fileType.equalsIgnoreCase("amr")) {
                return FileType.MUSICS;
            }
            // matching against pdf files
            else if (fileType.equalsIgnoreCase("pdf")) {
                return FileType.DOCUMENTS;
            }
            // matching against office document files
            else if (fileType.equalsIgnoreCase("doc") ||
                    fileType.equalsIgnoreCase("docx") ||
                    fileType.equalsIgnoreCase("odt")) {
                return FileType.DOCUMENTS;
            } else if (fileType.equalsIgnoreCase("xls") ||
                    fileType.equalsIgnoreCase("xlsx") ||
                    fileType.equalsIgnoreCase("ods")) {
                return FileType.DOCUMENTS;
            } else if (fileType.equalsIgnoreCase("ppt") ||
                    fileType.equalsIgnoreCase("pptx")) {
                return FileType.DOCUMENTS;
            }
            // matching against txt files
            else if (fileType.equalsIgnoreCase("txt") ||
                    fileType.equalsIgnoreCase("json") ||
                    fileType.equalsIgnoreCase("rtf")) {
                return FileType.DOCUMENTS;
            }
            //html
            else if (fileType.equalsIgnoreCase("html") ||
                    fileType.equalsIgnoreCase("htm")) {
                return FileType.DOCUMENTS;
            }
            //xml
            else if (fileType.equalsIgnoreCase("xml")) {
                return FileType.DOCUMENTS;
            }
            //rar,zip,jar,tar,7z,gzip
            else if (fileType.equalsIgnoreCase("jar") ||
                    fileType.equalsIgnoreCase("rar") ||
                    fileType.equalsIgnoreCase("zip") ||
                    fileType.equalsIgnoreCase("tar") ||
                    fileType.equalsIgnoreCase("7z") ||
                    fileType.equalsIgnoreCase("gzip") ||
                    fileType.equalsIgnoreCase("gz")) {
                // Archives get their own COMPRESSED category, whereas apk, which has its own icon,
                // lands in OTHER_FILES below.
                return FileType.COMPRESSED;
            }

            //conf
            else if (fileType.equalsIgnoreCase("conf")) {
                return FileType.OTHER_FILES;
            } else if (fileType.equalsIgnoreCase("apk")) {
                return FileType.OTHER_FILES;
            } else {
                return FileType.OTHER_FILES;
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent from a file URI and a MIME type looked up from the suffix after
     * the last dot. For an unknown suffix the lookup returns null, and the intent then carries no
     * type.
     */
    public static void openFile(Activity activity, String path) {
        // The suffix is passed as it appears in the path, with the same no-dot behaviour as the
        // classifiers.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = mimeTypeMap.getMimeTypeFromExtension(extension);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);

        // NEW_TASK launches the viewer in its own task instead of stacking it on this activity's
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity,
                    "No Apps found for this type of file.", Toast.LENGTH_LONG).show();
        }
    }
}
