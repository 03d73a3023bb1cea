/*
 * Renames a file inside its own directory, refusing when the new name is blank or already taken;
 * the String overload first turns the path into a File, with blank paths giving null.
 */
package com.cytalix.tutor.utils;

import java.io.File;

public class FileUtils {
    /**
     * 修改文件名
     *
     * @param target something.jpg
     * @param name   somefile.jpg
     * @return success?true:false
     */
    public static boolean renameFile(File target, String name) {
        if (target == null || !target.exists() || isBlank(name)) return false;
        boolean result = true;
        // Renaming to the current name counts as success and does not touch the disk.
        if (name.equals(target.getName())) {
            result = true;
        } else {
            File dest = new File(target.getParent() + File.separator + name);
            // An existing destination is never overwritten; the method returns false instead.
            if (!dest.exists()) {
                // renameTo reports failure by returning false, not by throwing.
                result = target.renameTo(dest);
            } else {
                result = false;
            }
        }
        return result;
    }
    public static boolean renameFile(String target, String name) {
        File targetFile = toFile(target);
        return renameFile(targetFile, name);
    }

    private static boolean isBlank(String string) {
        if (string != null) {
            final int length = string.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public static File toFile(String path) {
        return isBlank(path) ? null : new File(path);
    }
}
