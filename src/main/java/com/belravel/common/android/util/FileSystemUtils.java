/*
 * Resolves file locations for the app and reads files into memory. Media output goes under the
 * external storage root, and callers can get it wrapped as a content Uri through a FileProvider
 * whose authority is the package name plus ".fileprovider". Private app directories come from
 * Context.getDir. bytesFromFile reads a whole file in chunks and joins them into one array.
 * getOutputMediaFileUri relies on getOutputMediaFile to create the subdirectory first.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FileSystemUtils {

    public static Uri getOutputMediaFileUri(Context context, String subdir, String filename) {
        File mediaFile = getOutputMediaFile(context, subdir, filename);
        if (mediaFile == null) {
            return null;
        }
        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", mediaFile);
    }

    /**
     * Create a File for saving an image
     */
    public static File getOutputMediaFile(Context context, String subdir, String filename){

        //Get the external storage directory
        File mediaStorageDir = Environment.getExternalStorageDirectory();

        //Create the file to write to
        File dir = new File(mediaStorageDir, subdir);
        // Only the directory is created on disk; the file itself is not created here.
        File file = new File(dir, filename);

        //Create the media storage directory if it does not exist
        if (!dir.exists()) {
            // A null result means the directory could not be created; getOutputMediaFileUri
            // then returns null as well.
            if (!dir.mkdirs()) {
                return null;
            }
        }

        return file;
    }

    public static Uri getApplicationFileDirectoryUri(Context context, String dir_name)
    {
        return Uri.fromFile(getApplicationFileDirectory(context, dir_name));
    }

    public static File getApplicationFileDirectory(Context context, String dir_name)
    {
        // Context.getDir creates the directory when it does not exist yet.
        return context.getDir(dir_name, Context.MODE_PRIVATE);
    }

    public static byte[] bytesFromFile(String filePath)
    {
        byte[] fileBytes;

        File file = new File(filePath);
        FileInputStream fis;

        try
        {
            fis = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }

        // The two lists run in parallel: entry i of byteReads says how many leading bytes of chunk
        // i are valid.
        ArrayList<byte[]> bytes = new ArrayList<>();
        ArrayList<Integer> byteReads = new ArrayList<>();

        int bytesRead = 0;
        int readInterval = 0;

        do
        {
            try
            {
                // A fresh buffer is needed on each pass because the chunk is kept in the list, and
                // reusing one buffer would overwrite earlier chunks.
                byte[] currentReadBytes = new byte[2048];
                // A failed read closes the stream and returns null.
                bytesRead = fis.read(currentReadBytes);

                // read returns -1 at end of stream, which skips storing and ends the loop.
                if (bytesRead >= 0)
                {
                    byteReads.add(bytesRead);
                    readInterval = readInterval + bytesRead;
                    bytes.add(currentReadBytes);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                try
                {
                    fis.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
                return null;
            }
        } while (bytesRead >= 0);

        try
        {
            fis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // For a 5000-byte file the chunks hold 2048, 2048 and 904 bytes, so readInterval is 5000
        // and the copy fills the array in that order. An empty file yields a zero-length array,
        // not null.
        fileBytes = new byte[readInterval];
        int index = 0;
        for (int i = 0; i < bytes.size(); i++)
        {
            int numBytesRead = byteReads.get(i);
            byte[] currentRead = bytes.get(i);
            int k = 0;

            // Copies only the valid prefix of each chunk, so the unused tail of the last buffer is
            // never copied.
            while (index < readInterval && k < numBytesRead)
            {
                fileBytes[index] = currentRead[k];
                index++;
                k++;
            }
        }

        return fileBytes;
    }
}
