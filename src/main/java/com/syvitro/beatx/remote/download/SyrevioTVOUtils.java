/*
 * Static file helpers that copy an app asset or a plain file into a directory, move a file by
 * renaming it, and pack or unpack zip archives. Each public method reports failure by printing the
 * stack trace and returning false rather than throwing. Every stream is handed to closeQuietly in
 * a finally block, so it is released on both the success and the failure path. unzipFiles routes
 * every entry name through resolveEntry, which rejects any entry whose canonical path falls
 * outside the archive's own directory.
 */
package com.syvitro.beatx.remote.download;

import android.content.Context;
import android.content.res.AssetManager;

import com.syvitro.theme.utils.DBLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SyrevioTVOUtils {
    public static final String TAG = SyrevioTVOUtils.class.getSimpleName();
    // start read write files
    private static final int BUFFER = 2048;

    /**
     * Copies the asset named fileName to storagePath/odbFileName, replacing any existing file, and
     * storagePath must already exist. The destination is opened before the asset, so a missing
     * asset returns false after an empty destination file has already been created.
     */
    public static boolean copyFileAssetsToSdCard(Context context, String fileName, String odbFileName,
                                                 String storagePath) {
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            AssetManager assets = context.getAssets();
            File saveFile = new File(storagePath, odbFileName);
            myOutput = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int length;
            //open the asset as the input stream
            myInput = assets.open(fileName);
            //transfer bytes from the inputfile to the outputfile
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            //close the streams
            myInput.close();
            myOutput.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(myInput);
            closeQuietly(myOutput);
        }
    }

    public static boolean zipFiles(File[] filesToZip, String nameZipFile) {
        // A null or empty array returns false before any archive file is created.
        if (filesToZip == null || filesToZip.length == 0) return false;
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {
            File destination = new File(nameZipFile);
            FileOutputStream dest = new FileOutputStream(destination);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];
            for (int i = 0; i < filesToZip.length; i++) {
                // only database files are added to the archive
                if (filesToZip[i].getAbsolutePath().endsWith("cblite")) {

                    // The suffix test has no dot, so any absolute path ending in those letters
                    // matches, such as both a.cblite and xcblite.
                    FileInputStream fi = new FileInputStream(filesToZip[i]);
                    origin = new BufferedInputStream(fi, BUFFER);
                    // The entry keeps only the file name, so the archive is flat. Two matching
                    // files with the same name in different directories make putNextEntry throw a
                    // ZipException, which is caught as an IOException and returns false.
                    ZipEntry entry = new ZipEntry(filesToZip[i].getName());

                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
            }

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(origin);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * savePath and zipFile are joined by plain string concatenation, so savePath must end with a
     * separator. With "/data/app/" and "db.zip", the archive is /data/app/db.zip and an entry
     * "x/y.cblite" is written to /data/app/x/y.cblite. An exception stops the loop, leaves the
     * files already written in place, and returns false.
     */
    public static boolean unzipFiles(String savePath, String zipFile) {
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            File archive = new File(savePath + zipFile);
            String basePath = archive.getAbsoluteFile().getParentFile().getCanonicalPath();
            FileInputStream fis = new FileInputStream(archive);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            byte[] data = new byte[BUFFER];
            ZipEntry entry;

            // Process each entry
            while ((entry = zis.getNextEntry()) != null) {
                String currentEntry = entry.getName();
                File target = resolveEntry(basePath, savePath + currentEntry, currentEntry);
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                // write the current file to disk
                File parent = target.getParentFile();
                // Parent directories are created because an archive may list a file without a
                // separate entry for its directory.
                if (parent != null) parent.mkdirs();
                fos = new FileOutputStream(target);
                int currentByte;
                while ((currentByte = zis.read(data)) != -1) {
                    fos.write(data, 0, currentByte);
                }
                fos.close();
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
        return true;
    }

    /**
     * Canonicalises the target, which resolves ".." and symbolic links, and accepts it only when
     * it equals basePath or starts with basePath plus a separator. The added separator keeps
     * /data/app2 from passing a prefix test against /data/app. An entry "../x" resolves to
     * /data/x, fails both tests and throws, which unzipFiles turns into false.
     */
    private static File resolveEntry(String basePath, String targetName, String entryName) throws IOException {
        File target = new File(targetName);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Moves inputPath/inputFile into outputPath under the same name, creating outputPath first if
     * needed, and a missing source or a directory returns false. File.renameTo copies no data, so
     * the result is false whenever the platform cannot rename, for example between different mount
     * points.
     */
    public static boolean moveFile(String inputPath, String outputPath, String inputFile) {
        // Source file
        File dir = new File(inputPath, inputFile);
        if (!dir.exists() || dir.isFile() == false) {
            return false;
        }
        try {
            File createDirPath = new File(outputPath);
            if (!createDirPath.exists()) {
                createDirPath.mkdirs();
            }
            return dir.renameTo(new File(outputPath, inputFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // start copy any file
    public static boolean copyFileToPath(String inputFileName, String outputPath) {
        // Copies the file into the directory outputPath under its own name and truncates any
        // existing file there. The directory is not created, so a missing one ends in
        // FileNotFoundException, a log line under TAG, and false.
        File file = new File(inputFileName);
        if (!file.exists() || file.isFile() == false) return false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(outputPath + "/" + file.getName());

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            // close the streams
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DBLog.d(TAG, e.getMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            DBLog.d(TAG, e.getMessage());
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Swallows the IOException from close, so cleanup in a finally block cannot replace the
     * exception or return value already chosen.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
