/*
 * File helpers for advertisement media kept in a folder named after the app id under external
 * storage. They build per-advertisement file paths, delete one file or the folder's contents, and
 * check whether a file decodes as a bitmap.
 */
package com.almevik.pads.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.almevik.pads.model.Pads;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static boolean isExisting(File file) {
        return file.exists();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator stops a sibling such as app_idX from matching folder app_id, and any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds video_pads_<id>.<type>, so id 42 with type mp4 gives video_pads_42.mp4; the same
     * prefix is used for images. An existing file is returned as is, and otherwise an empty one is
     * created.
     */
    public static File createPadsFile(String idPads, String typeFile) {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), AppInfo.getAppId());
        rootFolder.mkdirs();
        File file=new File(rootFolder,String.format("video_pads_%s.%s",idPads,typeFile));
        // An id that contains path segments could resolve outside the app folder, so such names
        // are rejected before anything is created.
        if (!isInsideFolder(rootFolder, file)) {
            throw new IllegalArgumentException("Invalid pads file name: " + idPads);
        }
        try {
            if(file.exists()){
                return file;
            }else{
                file.createNewFile();
            }
        } catch (IOException e) {
            // A creation failure is only logged; the File is still returned, and callers may find
            // that it does not exist.
            e.printStackTrace();
        }

        Log.d(TAG, rootFolder.getAbsolutePath());
        if(isExisting(file))
        Log.d(TAG,"existing");
        else{
            Log.d(TAG,"not existing");
        }
        return file;
    }

    public static File createImageFile(Pads pad) {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), AppInfo.getAppId());
        rootFolder.mkdirs();
        return null;

    }

    public static void deleteFile(File file) {
        if(file.isFile())
            file.delete();
    }
    /**
     * Deletes each direct child of the app folder, and does nothing when the folder is missing.
     */
    public static void deletePadsFolder(){
        File padsFolder=new File(Environment.getExternalStorageDirectory(),AppInfo.getAppId());
        if(padsFolder.isDirectory()){
            String[] children=padsFolder.list();
            for(int i=0;i<children.length;i++){
                File video=new File(padsFolder,children[i]);
                video.delete();
            }
        }
    }


    public static boolean isImage(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // tells the factory to only decode the bounds.. not the actual image, hence null return.
        // outWidth/outHeight stay -1 when the file can't be decoded as an image
        BitmapFactory.decodeFile(path, bitmapOptions);
        return bitmapOptions.outWidth == -1 || bitmapOptions.outHeight == -1 ? false : true;
    }



}
