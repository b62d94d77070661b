/*
 * Builds each output path by joining destDir with the entry's name. It streams the archive's
 * entries in order through one ZipInputStream. Folder entries become directories, and file entries
 * are copied with a shared 8192-byte buffer. unzip can run once per instance, since a given stream
 * is read to its end.
 */
package ch.selnorix.medactamore.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip (a file path or a stream), with its folders, under destDir,
 * which is created if missing. Errors are only printed, as in Storage.
 */
public class Decompress {

    private String mZipPath;
    private InputStream mZipStream;
    private String mDestDir;

    public Decompress(String zipPath, String destDir) {
        mZipPath = zipPath;
        mDestDir = destDir;
    }

    public Decompress(InputStream zip, String destDir) {
        mZipStream = zip;
        mDestDir = destDir;
    }

    public void unzip() {
        try {
            // A stream from the second constructor wins. The path is opened only when no stream
            // was given, which is the case the first constructor leaves.
            InputStream in = (mZipStream != null) ? mZipStream : new FileInputStream(mZipPath);
            ZipInputStream zin = new ZipInputStream(in);
            new File(mDestDir).mkdirs();
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(mDestDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A file entry may come with no directory entry before it, so its parent
                    // folders are made here before the output is opened.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    // read returns only the current entry's bytes and -1 at its end, so this loop
                    // copies exactly one entry.
                    while ((len = zin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                }
                zin.closeEntry();
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
