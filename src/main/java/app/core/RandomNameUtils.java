/*
 * Creates decoy directory trees with random 25-character names, and picks a random existing entry
 * path from such a tree. Names are drawn from a fixed character set with Math.random and collected
 * in sets, so sibling names never repeat. pickRandomFilePath walks at most two levels down,
 * matching the depth of the trees built here.
 */
package app.core;

import com.orhanobut.logger.Logger;

import app.util.FileUtils;

import java.io.File;
import java.util.HashSet;

public class RandomNameUtils {
    // Define Charset to use
    private static String CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "0123456789" +
            "abcdefghijklmnopqrstuvxyz";

    public static void createTempFolders(File dir) {
        Logger.i("createTempFolders");
        // Nothing is created when dir is missing. Otherwise this makes 25 top-level folders with
        // 10 subfolders each, 275 directories in all.
        if (dir.exists()) {
            HashSet<String> set = randomNameSet(25);
            for (String name : set) {
                File tmpFolder = new File(dir + "/" + name);
                FileUtils.makeDirectory(tmpFolder);
                HashSet<String> subSet = randomNameSet(10);
                for (String subName : subSet) {
                    File subFolder = new File(dir + "/" + name + "/" + subName);
                    FileUtils.makeDirectory(subFolder);
                }
            }
        }
    }

    public static void createSmallTempFolders(File dir) {
        Logger.i("createTempFolders");
        if (dir.exists()) {
            // The smaller variant makes 5 folders with 5 subfolders each, 30 directories in all.
            HashSet<String> set = randomNameSet(5);
            for (String name : set) {
                File tmpFolder = new File(dir + "/" + name);
                FileUtils.makeDirectory(tmpFolder);
                HashSet<String> subSet = randomNameSet(5);
                for (String subName : subSet) {
                    File subFolder = new File(dir + "/" + name + "/" + subName);
                    FileUtils.makeDirectory(subFolder);
                }
            }
        }
    }

    private static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Math.random is in [0,1), so the product truncates to an index from 0 to 60 and never
            // reaches the length.
            builder.append(CHARSET.charAt((int) (CHARSET.length() * Math.random())));
        }
        return builder.toString();
    }

    public static HashSet<String> randomNameSet(int size) {
        HashSet<String> set = new HashSet<>();
        // Names are added until the set holds size distinct entries, and a duplicate draw simply
        // repeats the loop. Because the check follows the first add, a size of 0 or less still
        // returns one name.
        while (true) {
            set.add(randomString(25));
            if (set.size() >= size)
                break;
        }
        return set;
    }

    public static String pickRandomFilePath(String path) {
        File file = new File(path);
        String filePath = "", name1 = "", name2 = "";
        if (file.isDirectory()) {
            String[] list = file.list();
            // list is null when the path cannot be read, and an empty folder leaves name1 empty;
            // both give "".
            if (list != null && list.length > 0) {
                name1 = list[(int) (list.length * Math.random())];

                File tmp = new File(path + "/" + name1);
                if (tmp.isDirectory()) {

                    String[] listTmp = tmp.list();

                    if (listTmp != null && listTmp.length > 0) {
                        // A file picked at the second level, or an empty first-level folder,
                        // leaves name2 empty, so the result is just the folder name with a
                        // trailing slash, e.g. "abc/".
                        name2 = listTmp[(int) (listTmp.length * Math.random())];
                        // only sub-folders are picked
                        if (new File(path + "/" + name1 + "/" + name2).isFile()) {
                            name2 = "";
                        }
                    }
                } else {
                    // A file picked at the top level makes the whole result "".
                    name1 = "";
                }
            }
        }
        if (name1.length() > 0) {
            filePath = name1 + "/" + name2;
        }
        return filePath;
    }
}
