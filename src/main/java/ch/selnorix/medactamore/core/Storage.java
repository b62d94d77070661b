package ch.selnorix.medactamore.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The directory paths and context are static and shared by every instance. Until initializeStorage
 * runs they are null, and paths built from them begin with "null".
 */
public class Storage {

    /*
        ================== STATIC MEMBERS =================
     */
    private static final String TAG = "ch.selnorix.medactamore.core.Storage";

    public static final int FILE_TYPE_JSON     = 0;
    public static final int FILE_TYPE_IMAGE    = 1;
    public static final int FILE_TYPE_DOCUMENT = 2;
    public static final int FILE_TYPE_BUNDLE   = 3;

    /*
        ================== PRIVATE STATIC MEMBERS =================
     */
    private final static String DIR_CONTENTS  = "contents";
    private final static String DIR_IMAGES    = "imageContents";
    private final static String DIR_WIRED     = "wiredContents";
    private final static String DIR_BUNDLES   = "bundleContents";
    private final static String DIR_DOCUMENTS = "documentContents";

    /*
        ================== DIRECTORY PATHS =================
     */

    private static String mDirImages;
    private static String mDirBundles;
    private static String mDirWired;
    private static String mDirDocuments;
    private static String mDirContents;

    /*
        ================== PRIVATE MEMBERS =================
     */
    private static Context mContext;


    /*
        ================== METHODS =================
     */

    public Storage() {
    }

    /**
     * Method for initializing Filesystem Storage (directories are created inside the files directory of the provided context)
     *
     * @param ctx The Context used during the initialization
     */
    public void initializeStorage(Context ctx) {
        mContext = ctx;
        // Every path ends in "/". For example, the images path is
        // <filesDir>/contents/imageContents/. JSON files live directly in contents.
        mDirContents = mContext.getFilesDir() + "/" + DIR_CONTENTS + "/";
        mDirImages = mDirContents + DIR_IMAGES + "/";
        mDirWired = mDirContents + DIR_WIRED + "/";
        mDirBundles = mDirContents + DIR_BUNDLES + "/";
        mDirDocuments = mDirContents + DIR_DOCUMENTS + "/";

        // The parent must come first, because createDirectory uses mkdir, which creates only the
        // last path element.
        createDirectory(mDirContents);
        createDirectory(mDirImages);
        createDirectory(mDirWired);
        createDirectory(mDirBundles);
        createDirectory(mDirDocuments);

        // Wired packs are unpacked into the directories just created, so this must run after them.
        manageWiredContent();
    }


    /**
     * Method used to save a file (Json/ Image/ Document/ Bundle)
     * The file is provided as a File
     * Bundles are unzipped into the bundles directory, the other types are copied
     *
     * @param file     A File containing the file to be saved in the storage
     * @param fileType An int that defines the file type: Json, Image, Document, Bundle
     * @param fileName The name of the file to be saved
     * @return A boolean representing whether the save action was successful or not
     */
    public boolean saveFileToFileSystem(File file, int fileType, String fileName) {
        boolean dataSaved = true;

        String localDirectory = getRootDirectory(fileType);

        // Bundles go to bundleContents/<fileName without last extension>/. The method returns true
        // for bundles whatever the unzip outcome.
        if (fileType != FILE_TYPE_BUNDLE) {

            try {
                // An existing file with the same name is overwritten.
                File outputFile = new File(localDirectory, fileName);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(outputFile)) {

                    //Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                dataSaved = false;
            } catch (IOException e) {
                e.printStackTrace();
                dataSaved = false;
            }
        } else {
            //Un-zip the entire package
            String zipDestinationPathName = getZipDirectoryWithFileName(fileName);
            Decompress decompress = new Decompress(file.getAbsolutePath(), mDirBundles + zipDestinationPathName + "/");
            decompress.unzip();
        }

        return dataSaved;
    }


    /**
     * A bundle counts as present only if its index.html exists.
     */
    public boolean bundleExistsInFileSystem(String url, boolean isDownloaded) {
        String bundlePath = getBundlePath(url, isDownloaded);

        return fileExistsAtPath(bundlePath);
    }

    /**
     * Method that returns the path of the bundle specified by the Url
     * The bundle is identified as root Zip file name.
     *
     * @param url The referring bundle URL
     * @return The bundle path
     */
    public String getBundlePath(String url, boolean isDownloaded) {
        // The folder name is the URL's file name minus its last extension. For example,
        // "products.zip" gives <bundles>products/index.html, or <wired>products/index.html when
        // not downloaded.
        String bundleZipFileName = getZipFolderNameFromUrl(url);
        String bundleRootPath = (isDownloaded) ? mDirBundles : mDirWired;
        return bundleRootPath + bundleZipFileName + "/" + "index.html";
    }


    public String getDocumentPath(String url) {

        String fileName = Utility.getFileNameFromUrl(url);
        return mDirDocuments + fileName;
    }

    /**
     * Method that returns whether a document specified by the Url exists or not
     *
     * @param url The document referring URL
     * @return A boolean representing whether the provided document exists or not
     */
    public boolean documentExistsInFileSystem(String url) {
        String documentFileName = Utility.getFileNameFromUrl(url);

        // mDirDocuments already ends in "/". File collapses the doubled separator, so this is the
        // same path getDocumentPath builds.
        return fileExistsAtPath(mDirDocuments + "/" + documentFileName);
    }


    /**
     * Method that returns whether an image specified by the Url exists or not
     *
     * @param url The image referring URL
     * @return A boolean representing whether the provided image exists or not
     */
    public boolean imageExistsInFileSystem(String url) {
        String imageFileName = Utility.getFileNameFromUrl(url);

        return fileExistsAtPath(mDirImages + "/" + imageFileName);
    }


    /**
     * Method that deletes a document, if exists, from the filesystem
     *
     * @param url The document referring URL
     * @return A boolean representing whether the delete operation was successful or not
     */
    public boolean deleteFile(String url) {
        // Only the documents directory is searched. The method returns false when the file is
        // absent.
        String filePath = getDocumentPath(url);

        File file = new File(filePath);
        return file.delete();
    }


    private String getRootDirectory(int fileType) {

        String dir = null;

        switch (fileType) {

            case FILE_TYPE_JSON:
                dir = mDirContents;
                break;

            case FILE_TYPE_IMAGE:
                dir = mDirImages;
                break;

            case FILE_TYPE_DOCUMENT:
                dir = mDirDocuments;
                break;

            case FILE_TYPE_BUNDLE:
                dir = mDirBundles;
                break;

            // An unknown type falls back to the contents root, the same as JSON.
            default:
                dir = mDirContents;
                break;
        }

        return dir;
    }

    /**
     * Private method for managing a directory associated with Storage
     * If the directory does not exist (not yet created), it gets created
     */
    private void createDirectory(String directoryPath){

        File directory = new File(directoryPath);

        directory.setExecutable(true);
        directory.setReadable(true);
        directory.setWritable(true);

        // mkdir creates one level only, so callers create parents first.
        if (!directory.exists()) {
            directory.mkdir();
        }
    }


    /**
     * Children are removed first, because File.delete fails on a non-empty directory.
     */
    private void deleteDirectory(final File folder) {
        if (folder != null && folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        deleteDirectory(file);
                    }
                }
            }
            folder.delete();
        }
    }

    private boolean fileExistsAtPath(String path) {
        return new File(path).exists();
    }

    private String getZipDirectoryWithFileName(String fileName) {

        // The name is cut at the last dot, so "a.b.zip" gives "a.b". A name without a dot is
        // returned unchanged, and null stays null.
        if (fileName != null && fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        }

        return fileName;
    }


    private void consoleLogDirectoryContent(File parentDir) {

        List<File> fileList = new ArrayList<File>();
        for (File file : parentDir.listFiles()) {
            fileList.add(file);
        }
    }


    public String getZipFolderNameFromUrl(String pathUrl) {
        String zipFolderName = null;

        if (pathUrl != null) {
            zipFolderName = getZipDirectoryWithFileName(Utility.getFileNameFromUrl(pathUrl));
        }

        return zipFolderName;
    }

    private boolean pontoLibraryStillExists(final File folder){

        // The path is resolved inside the given folder. A missing folder yields false.
        File pontoJs = new File(folder, "javascripts/ponto.js");
        if(pontoJs.exists()){
            return true;
        }

        return false;

    }

    private void manageWiredContent() {

        // Only "assets" is re-extracted when it still contains ponto.js. The other packs are
        // extracted once, and an existing folder is never refreshed.
        unzipWiredAssets("assets");        
        unzipWiredBundle("welcome");
        unzipWiredBundle("welcome_logged");
        unzipWiredBundle("aboutus");
        unzipWiredBundle("links");
        unzipWiredBundle("guide");
        unzipWiredBundle("products");
        unzipWiredBundle("contacts");
        unzipWiredBundle("xonne_internal_pack");

    }


    /**
     * Unzips the pack from the app assets into the wired directory, if it is not there yet
     * @param packName name of the pack to be unzipped
     */

    private void unzipWiredBundle(String packName){

        File bundleFolder = new File(mDirWired + packName);

        // Only the folder's existence is checked, so a partly extracted folder counts as present.
        if (!bundleFolder.exists()) {
            AssetManager assetManager = mContext.getAssets();
            try {
                String packFileName = "bundles/" + packName + ".zip";
                Decompress decompressPack = new Decompress(assetManager.open(packFileName), mDirWired + packName + "/");
                decompressPack.unzip();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unzips the pack from the app assets into both the wired and the bundles directory.
     * A copy still containing javascripts/ponto.js is deleted first and unzipped again.
     * @param packName name of the pack to be unzipped
     */
    private void unzipWiredAssets(String packName){

        File wiredBundleFolder = new File(mDirWired + packName );

        // The delete happens before the existence check, so a removed copy is extracted again in
        // this same call.
        if(pontoLibraryStillExists(wiredBundleFolder)){
            deleteDirectory(wiredBundleFolder);
        }


        if (!wiredBundleFolder.exists()) {

            AssetManager assetManager = mContext.getAssets();
            try {
                String packFileName = "bundles/" + packName + ".zip";
                Decompress decompressPack = new Decompress(assetManager.open(packFileName), mDirWired + packName + "/");
                decompressPack.unzip();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The same pack is also placed in the bundles directory, under the same ponto.js rule.
        File bundledBundleFolder = new File(mDirBundles + packName );

        if(pontoLibraryStillExists(bundledBundleFolder)){
            deleteDirectory(bundledBundleFolder);
        }

        if (!bundledBundleFolder.exists()) {

            AssetManager assetManager = mContext.getAssets();
            try {
                String packFileName = "bundles/" + packName + ".zip";
                Decompress decompressPack = new Decompress(assetManager.open(packFileName), mDirBundles + packName + "/");
                decompressPack.unzip();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public String getDirImages() {
        return mDirImages;
    }

    public String getDirBundles() {
        return mDirBundles;
    }

    public String getDirWired() {
        return mDirWired;
    }

    public String getDirDocuments() {
        return mDirDocuments;
    }

    public String getDirContents() {
        return mDirContents;
    }
}
