package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapUtils
{
    private static final int MAX_IMAGE_WIDTH = 1000;

    public static boolean MEMORY_DEBUG = false;

    public static byte[] bytesFromBitmap(Bitmap bmp, Bitmap.CompressFormat format, int jpg_compression_quality)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bmp.compress(format, jpg_compression_quality, bos))
            return bos.toByteArray();
        else
            return null;
    }

    public static Bitmap decodeFile(String imgPath, int inSampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    public static BitmapFactory.Options decodeFileJustBounds(String imgPath, int inSampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return options;
    }

    public static Bitmap decodeInputStream(InputStream is, String path, int inSampleSize, boolean mutable, boolean scrubExif)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inMutable = mutable;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        DLog.v("Keepsake", "Decoded file is null: "+(bitmap == null));
        // A null matrix means the EXIF data at path could not be read, so the bitmap is returned
        // unrotated.
        Matrix exifRotation = exifRotationFromPath(path);
        if(exifRotation == null || bitmap == null)
        {
            DLog.v("Keepsake", "1");
            return bitmap;
        }
        else
        {
            // Passing the EXIF matrix with filtering yields an upright copy; with a zero-rotation
            // matrix createBitmap may hand back the same object, which the equals check below
            // detects.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), exifRotation, true);
            DLog.v("Keepsake", "New bitmap is null: "+(rotatedBitmap == null));
            if(rotatedBitmap != null && bitmap != null)
            {
                if(bitmap.equals(rotatedBitmap))
                    DLog.v("Keepsake", "Bitmaps are same object");
                else
                    System.gc();
            }
            return rotatedBitmap;
        }
    }


    public static Bitmap decodeByteArray(byte[] bitmapBytes, int inSampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0 , bitmapBytes.length, options);
    }

    public static BitmapFactory.Options decodeByteArrayJustBounds(byte[] bitmapBytes, int inSampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        return options;
    }

    public static class BitmapScaleCropData
    {
        public int source_width;
        public int source_height;
        public int scaled_width;
        public int scaled_height;
        public double x_scale_factor; //Value to multiply source data points by to map to scaled dimensions
        public double y_scale_factor; //Value to multiply source data points by to map to scaled dimensions
        public double x_crop_pct; //Percentage of width cropped from left side
        public double y_crop_pct; //Percentage of height cropped from top
    }

    public static Bitmap getScaledCenterCropBitmap(Bitmap original_bitmap, Rect target_rect)
    {
        //Calculate the scale data to scale the bitmap to required target and crop it
        BitmapScaleCropData scale_crop_data = getScaleCropData(original_bitmap.getWidth(), original_bitmap.getHeight(), target_rect);

        // Scale data is computed first from the dimensions, so a recycled bitmap is caught only
        // before any pixel work is done.
        if(original_bitmap.isRecycled())
            return null;

        //Create a scaled copy of the bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original_bitmap, scale_crop_data.scaled_width, scale_crop_data.scaled_height, true);

        //Crop the scaled image by removing height and width from outside the target to prevent stretching/distortion
        Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, (int)(scaledBitmap.getWidth()*scale_crop_data.x_crop_pct), (int)(scaledBitmap.getHeight()*scale_crop_data.y_crop_pct), target_rect.right-target_rect.left, target_rect.bottom-target_rect.top);

        if(scaledBitmap != null && croppedBitmap != null)
        {
            if(scaledBitmap.equals(croppedBitmap))
                DLog.v("Bitmaps are same object");
            else
                System.gc();
        }

        //Return cropped bitmap
        return croppedBitmap;
    }

    //Provide source data dimensions and a Rect with the target
    //Output is a data package containing dimensions of the source and scaled images, as well as calculated scale and crop percentages
    //If anything more features are required for the item that this destination is for, create a new calculated variable in this structure
    public static BitmapScaleCropData getScaleCropData(int source_width, int source_height, Rect target_rect)
    {
        int target_width = target_rect.right - target_rect.left;
        int target_height = target_rect.bottom - target_rect.top;

        //Calculate aspect ratios of source and target
        double source_ratio = ((double)source_width) / ((double) source_height);
        double target_ratio = ((double)target_width) / ((double) target_height);

        //Calculate a scaled image size that maximizes the height or width, depending on what side the image is bound by
        //This makes it so that, when cropped, at least 1 dimension should match the target size
        int scaled_width;
        int scaled_height;

        // Comparing ratios picks the side that fills the target; e.g. source 1600x900 (1.78) into
        // 400x400 (1.0) scales to 711x400, then crops 155 px from each side.
        if (source_ratio > target_ratio)
        {
            //Source image is wider than destination: constrain by height and scale width to keep ratio
            scaled_height = target_height;
            scaled_width = (int) (scaled_height * source_ratio);
        }
        else
        {
            //Source image is taller than (or equal ratio to) destination: constrain by width and scale height to keep ratio
            scaled_width = target_width;
            scaled_height = (int) (scaled_width / source_ratio);
        }

        //Calculate the total pixels required to crop after scaling, on each coordinate
        double width_to_remove = scaled_width - target_width;
        double height_to_remove = scaled_height - target_height;

        //Calculate required offsets as a percentage of the scaled width and height
        double x_crop_pct = ((int)(width_to_remove/2))/((double)scaled_width);
        double y_crop_pct = ((int)(height_to_remove/2))/((double)scaled_height);

        //Populate variables in the output data package
        BitmapScaleCropData data = new BitmapScaleCropData();

        data.x_crop_pct = x_crop_pct;
        data.y_crop_pct = y_crop_pct;

        data.source_width = source_width;
        data.source_height = source_height;
        data.scaled_width = scaled_width;
        data.scaled_height = scaled_height;

        // Both factors are equal except for integer truncation of the derived side.
        data.x_scale_factor = (1.0*scaled_width)/(1.0*source_width);
        data.y_scale_factor = (1.0*scaled_height)/(1.0*source_height);

        //  Return the data package
        return data;
    }

    public static Bitmap compressUserPhoto(Bitmap image) {

        //Downscale images wider than the maximum width, keeping the aspect ratio
        if(image.getWidth()<MAX_IMAGE_WIDTH) {
            return image;
        }

        // The height is derived from the original ratio; e.g. 3000x2000 gives ry 0.667 and a
        // result of 1000x666.
        float ry = (float)image.getHeight()/(image.getWidth());
        int width = Math.min(image.getWidth(),MAX_IMAGE_WIDTH);
        return Bitmap.createScaledBitmap(image,width,(int)(width*ry),false);
    }

    public static Bitmap decodeFileMutable(String bitmapPath, int inSampleSize)
    {
        Bitmap imgBitmap = BitmapUtils.decodeFile(bitmapPath, inSampleSize);
        if (imgBitmap == null)
            return null;
        //Try to write the bitmap directly to a file so we can get a direct buffer to it
        File file = new File(bitmapPath);
        file.getParentFile().mkdirs();

        RandomAccessFile rfile = null;
        try {
            rfile = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null; //we really dont want to continue if this...
        }

        int width = imgBitmap.getWidth();
        int height = imgBitmap.getHeight();
        FileChannel fc = null;
        try {
            fc = rfile.getChannel();
            // The mapping is width*height*4 bytes, one ARGB_8888 pixel each, and it overwrites the
            // source file at bitmapPath from offset 0; e.g. 1000x750 maps 3,000,000 bytes.
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);

            //write the bitmap to the buffer, then re-create it from the buffer to make it mutable
            imgBitmap.copyPixelsToBuffer(byteBuffer);
            // The decoded bitmap is recycled before the new one is allocated, so at most one
            // full-size pixel copy sits on the heap; the pixels survive only in the mapped file.
            imgBitmap.recycle();
            imgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // copyPixelsToBuffer advanced the position to the end, so it must be rewound or
            // copyPixelsFromBuffer would read past the written pixels.
            byteBuffer.position(0);
            imgBitmap.copyPixelsFromBuffer(byteBuffer);

            fc.close();
            rfile.close();
            return imgBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static boolean writeBitmapToFile(String bitmapPath, byte[] bytes) {

        File f = new File(bitmapPath);
        try {
            OutputStream stream = new FileOutputStream(f);
            stream.write(bytes);
            stream.close();
            return true;
        } catch (FileNotFoundException filenf) {
            DLog.v("***File Not Found Exception writing bitmap to file");
            return false;
        } catch (IOException iex) {
            DLog.v("***IO Exception writing bitmap to file");
            iex.printStackTrace();
            return false;
        }
    }

    public static Bitmap decodeFileFromCamera(String bitmapPath, int inSampleSize )
    {
        BitmapFactory.Options bounds = BitmapUtils.decodeFileJustBounds(bitmapPath, inSampleSize);
        DLog.v("Keepsake", "RAw File from camera OPTS dims: width: "+bounds.outWidth+" hieght: "+bounds.outHeight);
        DLog.v("Kepsake","Decode file from path before checking rotation: " +bitmapPath);
        Bitmap imgBitmap = decodeFile(bitmapPath, inSampleSize);
        DLog.v("Keepsake", "Decoded file is null: "+(imgBitmap == null));

        Matrix exifRotation = exifRotationFromPath(bitmapPath);
        if(exifRotation == null || imgBitmap == null)
        {
            DLog.v("Keepsake", "1");
            return imgBitmap;
        }
        else
        {
            Bitmap rotatedBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), exifRotation, true);
            DLog.v("Keepsake", "New bitmap is null: "+(rotatedBitmap == null));
            if(rotatedBitmap != null && imgBitmap != null)
            {
                if(imgBitmap.equals(rotatedBitmap))
                    DLog.v("Keepsake", "Bitmaps are same object");
                else
                    System.gc();
            }
            return rotatedBitmap;
        }
    }

    public static Bitmap decodeFileFromCameraMutable(String bitmapPath, String writePath, int inSampleSize){
        //Try to write the bitmap directly to a file so we can get a direct buffer to it
        Bitmap mutableBitmap = decodeFileFromCamera(bitmapPath, inSampleSize);
        DLog.v("Rotated Bitmap from camera is null: "+(mutableBitmap == null));
        DLog.v("Writing rotated bitmap to path: "+writePath);
        // Quality 100 keeps re-encoding loss small, since the JPEG at writePath is decoded again
        // and then has its own bytes replaced.
        byte[] bitmapBytes = bytesFromBitmap(mutableBitmap, Bitmap.CompressFormat.JPEG, 100);
        writeBitmapToFile(writePath, bitmapBytes);
        System.gc();
        // Decoding at sample size 1 here because writePath already holds the sampled, rotated
        // image; sampling again would shrink it twice.
        return decodeFileMutable(writePath, 1);
    }

    //Given a bitmap path, return a matrix containing exif rotation
    //If no rotation required, matrix contains 0 rotation
    //If no exif information is available at that path, return null
    public static Matrix exifRotationFromPath(String imagePath)
    {
        try{
            int imageCaptureRotation;
            ExifInterface exif = new ExifInterface(imagePath);
            // Missing orientation defaults to ORIENTATION_NORMAL, which maps to 0 degrees and an
            // identity matrix rather than null.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            imageCaptureRotation = exifToDegrees(orientation);

            DLog.v("FOund bitmap was rotated "+imageCaptureRotation + " degrees");

            //Create a new matrix that can be used to preRotate the captured image
            Matrix rotationMatrix = new Matrix();

            //Only preRotate the matrix if image was captured with a rotation
            if(imageCaptureRotation!=0)
                rotationMatrix.preRotate(imageCaptureRotation);
            return rotationMatrix;
        }
        catch(IOException e)
        {
            return null;
        }
    }

    //converts exif rotation value into degrees for rotating captured bitmaps
    private static int exifToDegrees(int exifOrientation)
    {
        // Only pure rotations are handled; flipped or transposed orientations fall through to 0
        // and are left as stored.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }

        return 0;
    }
    public static void memoryCheck(Bitmap bitmap, Context context)
    {
        // Every overload returns here unless MEMORY_DEBUG is set, so the JPEG encode below costs
        // nothing in normal runs.
        if (!MEMORY_DEBUG)
            return;

        long bitmapByteCount = 0;
        long memPred = 0;
        if (bitmap != null)
        {
            byte[] bitmapBytes = BitmapUtils.bytesFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100);
            if (bitmapBytes != null)
                bitmapByteCount = bitmapBytes.length/1024;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Predicted heap use assumes 4 bytes per pixel, in KB; e.g. 1000x750 gives 2929 KB.
            // The int product overflows above about 536 million pixels.
            memPred = (width*height*4)/1024;
            DLog.v("MEMORY", "Bitmap dims: [ " + width + " x " + height + " ]");
        }

        if (bitmap != null)
            DLog.v("MEMORY", "Bitmap byte count in KB: " + bitmapByteCount + " calculated memory hit: "+memPred);
        long mFreeBytes = Runtime.getRuntime().freeMemory()/1024;
        // totalMemory is the current heap size, so the value logged as Used is total minus free.
        long mUsedBytes = Runtime.getRuntime().totalMemory()/1024;
        DLog.v("MEMORY", "[ Free | Used | Total | Max] ==> [ " + mFreeBytes+ " | "+ (mUsedBytes-mFreeBytes) +" | " + mUsedBytes + " | " + (Runtime.getRuntime().maxMemory()/1024) + " ]");

    }

    public static void memoryCheck()
    {
        BitmapUtils.memoryCheck(null,null);
    }
    public static void memoryCheck(Context context)
    {
        BitmapUtils.memoryCheck(null, context);
    }
    public static void memoryCheck(Bitmap bitmap)
    {
        BitmapUtils.memoryCheck(bitmap,null);
    }
}
