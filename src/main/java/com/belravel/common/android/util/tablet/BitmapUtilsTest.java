package com.belravel.common.android.util.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;

import com.belravel.common.android.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides convenience methods for decoding Bitmaps from multiple sources
 *
 */
public class BitmapUtilsTest {

    public static boolean MEMORY_DEBUG = false;

    private static final int MAX_IMAGE_WIDTH = 1000;

    /**
     * Returns null when the compress call reports failure, so callers must check before using the
     * bytes.
     */
    public static byte[] bytesFromBitmap(Bitmap bitmap, CompressFormat format, int quality){
        ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
        if(bitmap.compress(format, quality, byte_stream)){
            return byte_stream.toByteArray();
        } else{
            return null;
        }
    }

    public static Bitmap decodeFile(String src_path, int rscale){
        return decodeFile( src_path, rscale,false);
    }

    /**
     *  Should pass results through {@link #exifRotationFromPath(String)} to adjust for rotation
     */
    public static Bitmap decodeFile(String src_path, int rscale, boolean mutable){
        // Decoding is refused below API 11, where inMutable is unavailable; callers get null, the
        // same as a failed decode.
        if(Build.VERSION.SDK_INT < 11){
            return null;
        }

        Options opt = new Options();
        // BitmapFactory treats inSampleSize as a power-of-two divisor, e.g. 4 on a 4000x3000 file
        // gives about 1000x750; values of 1 or less decode at full size.
        opt.inSampleSize = rscale;
        opt.inMutable = mutable;
        DLog.v("Keepsake","Decoding bitmap file");
        return BitmapFactory.decodeFile(src_path, opt);
    }

    /**
     * Only the size fields of the returned Options are filled, e.g. outWidth and outHeight already
     * divided by rscale; no pixels are allocated.
     */
    public static Options decodeFileJustBounds(String file_path, int rscale){
        Options opt = new Options();
        opt.inSampleSize = rscale;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file_path, opt);
        return opt;
    }

    public static Bitmap decodeInputStream(InputStream in_stream, int rscale){
        return decodeInputStream(in_stream,rscale,false);
    }

    public static Bitmap decodeInputStream(InputStream in_stream, int rscale, boolean mutable){
        if(Build.VERSION.SDK_INT < 11){
            return null;
        }

        Options opt = new Options();
        opt.inSampleSize = rscale;
        opt.inMutable = mutable;
        // The stream is read but never closed here; the caller still owns it.
        return BitmapFactory.decodeStream(in_stream, null, opt);
    }

    public static Bitmap decodeByteArray(byte[] byte_array, int rscale){
        return decodeByteArray(byte_array,rscale,false);
    }

    public static Bitmap decodeByteArray(byte[] byte_array, int rscale, boolean mutable){
        if(Build.VERSION.SDK_INT < 11){
            return null;
        }

        Options opt = new Options();
        opt.inSampleSize = rscale;
        opt.inMutable = mutable;
        // A null array throws here before any decode is attempted.
        return BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length,opt);
    }

    public static Options decodeByteArrayJustBounds(byte[] byte_array, int rscale){
        Options opt = new Options();
        opt.inSampleSize = rscale;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length, opt);

        return opt;
    }

    /**
     * Scales the source so it covers target_rect, then cuts the centered target-sized window out
     * of it.
     */
    public static Bitmap getScaledCenterCropBitmap(Bitmap src_bitmap, Rect target_rect){
        BitmapScaleCropData bsc_data = getScaleCropData(src_bitmap.getWidth(), src_bitmap.getHeight(), target_rect);

        Bitmap scaled_bitmap = Bitmap.createScaledBitmap(src_bitmap, bsc_data.scaled_width, bsc_data.scaled_height, true);

        // The crop offset is rebuilt from the percentages, e.g. excess 50 of width 1000 gives
        // 0.05*1000 = 50; width and height come from target_rect, so the offset plus the target
        // size must fit inside the scaled bitmap.
        Bitmap cropped_bitmap = Bitmap.createBitmap(scaled_bitmap, (int) (bsc_data.x_crop_pct*scaled_bitmap.getWidth()) , (int) (bsc_data.y_crop_pct*scaled_bitmap.getHeight()), target_rect.right - target_rect.left, 
                target_rect.bottom - target_rect.top);

        if(scaled_bitmap != null && cropped_bitmap != null){
            // createBitmap may hand back its source unchanged, and then there is no intermediate
            // copy to reclaim.
            if(scaled_bitmap.equals(cropped_bitmap)){
                DLog.v("Bitmaps are same object");
            } else{
                // Asks for collection only when a separate scaled copy became garbage.
                System.gc();
            }
        }

        return cropped_bitmap;	
    }

    public static class BitmapScaleCropData{
        public int source_width;
        public int source_height;
        
        public int scaled_width;
        public int scaled_height;

        public double x_crop_pct;
        public double y_crop_pct;

        public double x_scale_factor;
        public double y_scale_factor;
    }

    /**
     * Both ratios divide by height, so a zero source or target height yields infinite or NaN
     * ratios.
     */
    public static BitmapScaleCropData getScaleCropData(int src_width, int src_height, Rect target_rect){
        /* Calculate dimensions of target area */
        int target_width = target_rect.right - target_rect.left;
        int target_height = target_rect.bottom - target_rect.top;

        /* Dimensions to scale bitmap to */
        int scaled_width, scaled_height;

        double source_aspect_ratio = (double) src_width / (double) src_height;
        double target_aspect_ratio = (double) target_width / (double) target_height;

        /* If source is wider than target, match the target height */
        if( source_aspect_ratio > target_aspect_ratio ){ 
            scaled_width = (int) (target_height * source_aspect_ratio);
            scaled_height = target_height;
        } 
        /* Otherwise match the target width */
        else{
            scaled_width = target_width;
            scaled_height = (int) (target_width / source_aspect_ratio);	
        }

        /* Pixels to crop off each side in x and y */
        int excess_x = (int) ((scaled_width - target_width) / 2); 
        int excess_y = (int) ((scaled_height - target_height) / 2);

        double x_crop_pct = (double)(excess_x) / (double)(scaled_width);
        double y_crop_pct = (double)(excess_y) / (double)(scaled_height);
        // Separate x and y factors can differ slightly because the scaled sizes are truncated to
        // ints.
        double x_scale_factor = (double)scaled_width / (double) src_width;
        double y_scale_factor = (double)scaled_height / (double)src_height;

        BitmapScaleCropData scale_crop_data = new BitmapScaleCropData();
        scale_crop_data.x_crop_pct = x_crop_pct;
        scale_crop_data.y_crop_pct = y_crop_pct;
        scale_crop_data.source_width = src_width;
        scale_crop_data.source_height = src_height;
        scale_crop_data.scaled_width = scaled_width;
        scale_crop_data.scaled_height = scaled_height;
        scale_crop_data.x_scale_factor = x_scale_factor;
        scale_crop_data.y_scale_factor = y_scale_factor;

        return scale_crop_data;
    }

    /**
     * Takes exif rotation data from bitmap and applies to a transform
     * @param src_path path including file name for the file
     * @return Matrix that should be used when redrawing the bitmap
     */
    public static Matrix exifRotationFromPath(String src_path){
        try{
            ExifInterface exif_interface = new ExifInterface(src_path);
            // A file with no orientation tag is treated as normal, giving an identity matrix.
            int exif_orientation = exif_interface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = exifToDegrees(exif_orientation);
            DLog.v("FOund bitmap was rotated "+rotate+" degrees");
            Matrix matrix = new Matrix();
            if(rotate != 0) {
                matrix.preRotate(rotate);
            }
            return matrix;
        } catch(IOException e){
            // An unreadable file gives null rather than an identity matrix, so callers must test
            // for null.
            return null;
        }
    }

    /**
     * Same as {@link #decodeFile(String, int, boolean)}, but applies the exif rotation; meant for bitmaps shot with
     * the camera or {@link android.provider.MediaStore#ACTION_IMAGE_CAPTURE}.
     */
    public static Bitmap decodeFileFromCamera(String src_path, int rscale, boolean mutable){
        DLog.v("Keepsake","Decode file from path before checking rotation: "+src_path);
        Bitmap bitmap = decodeFile(src_path, rscale, mutable);
        DLog.v("Keepsake","Decoded file is null: "+(bitmap == null));
        Matrix matrix = exifRotationFromPath(src_path);

        // With no rotation data or no bitmap, the decoded bitmap is returned as is, possibly null.
        if(matrix == null || bitmap == null) {
            DLog.v("Keepsake","1");
            return bitmap;
        } else{
            // Passing the full bounds with the matrix produces a rotated copy; for 90 or 270
            // degrees the width and height swap.
            Bitmap adjusted_bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            DLog.v("Keepsake","New bitmap is null: "+(adjusted_bmp == null));
            if(adjusted_bmp != null && bitmap != null){
                if(bitmap.equals(adjusted_bmp)){
                    DLog.v("Keepsake","Bitmaps are same object");
                } else{
                    System.gc();
                }
            }

            return adjusted_bmp;
        }
    }

    // Converts the argument Exif orientation as returned by ExifInterface to the degree of rotation
    private static int exifToDegrees(int exifOrientation) {
        // Mirrored and transposed orientations fall through to 0, so only pure rotations are
        // applied.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; } 
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; } 
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }            
        return 0;
    }

    /**
     * 
     * @param fname
     * @param byte_array
     * @return true if successfully wrote file
     */
    public static boolean writeBitmapToFile(String fname, byte[] byte_array){
        File out_file = new File(fname);	
        try{
            // If write throws, the stream is not closed.
            OutputStream out_stream = new FileOutputStream(out_file);
            out_stream.write(byte_array);
            out_stream.close();
            return true;
        } catch(FileNotFoundException e){
            DLog.v("***File Not Found Exception writing bitmap to file");
            return false;
        } catch(IOException e){
            DLog.v("***IO Exception writing bitmap to file");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 
     * Checks for bitmap memory usage and totals for application, printing in DLog under tag "MEMORY". 
     * Does not print anything unless MEMORY_DEBUG is set to true.
     * 
     * Free Memory : Idle memory available to application
     * Used Memory : Total memory minus free memory
     * Total Memory : Total memory currently allocated to application
     * Max Memory : Maximum memory the application may use
     * 
     * @param bmp -- bitmap to retrieve memory information from, if not null
     * @param c -- context, unused
     */
    public static void memoryCheck(Bitmap bmp, Context c){
        if(!MEMORY_DEBUG){
            return;
        }
        
        long png_bmp_byte_count_kb = 0;
        long calculated_kb = 0;
        
        //CALCULATE BITMAP SIZES
        if(bmp == null) {
            //skip calculations if bmp == null
        } else{
            byte[] byte_array = bytesFromBitmap(bmp, CompressFormat.JPEG,50);
            if(byte_array != null){
                // The size is measured as JPEG at quality 50, despite the png name.
                png_bmp_byte_count_kb = byte_array.length / 1024;
            }

            int w_px = bmp.getWidth();
            int h_px = bmp.getHeight();

            //4 Bytes Per channels with RGBA
            calculated_kb = w_px * h_px * 4 / 1024L;
            DLog.v("MEMORY", "Bitmap dims: [ "+w_px+" x "+h_px+" ]");
        }

        if(bmp != null){
            DLog.v("MEMORY","Bitmap byte count in KB: "+ png_bmp_byte_count_kb +" calculated memory hit: "+calculated_kb);
        }

        //RETRIEVE AND SHOW APPLICATION MEMORY
        long free_mem = Runtime.getRuntime().freeMemory() / 1024;
        long total_mem = Runtime.getRuntime().totalMemory() / 1024;
        long used_mem = total_mem - free_mem;
        long max_mem = Runtime.getRuntime().maxMemory() / 1024;

        DLog.v("MEMORY", "[ Free | Used | Total | Max] ==> [ "+free_mem+" | "+used_mem+" | "+total_mem+" | "+max_mem+" ]");
    }

    /**
     * 
     * Calls {@link #memoryCheck(Bitmap, Context)} with null for bmp and context
     */
    public static void memoryCheck(){
        memoryCheck(null,null);
    }

    public static void memoryCheck(Context c){
        memoryCheck(null,c);
    }

    /**
     * 
     * Calls {@link #memoryCheck(Bitmap, Context)} with null for context
     * 
     * @param bmp -- bmp to be hit by memory calculation, if not null
     */
    public static void memoryCheck(Bitmap bmp){
        memoryCheck(bmp,null);
    }
}
