/*
 * Produces a blurred, half-size copy of the current system wallpaper as a Drawable.
 * getWallpaperBitmap turns whatever wallpaper drawable exists into a bitmap. createBlurWallpaper
 * scales that bitmap, runs RenderScript's blur intrinsic into a new ARGB_8888 bitmap, and wraps
 * the result through getDrawable.
 */
package com.mivarex.search.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object WallpaperUtil {
    private const val TAG = "WallpaperUtil"
    fun createBlurWallpaper(context: Context): Drawable {
        var bitmap = getWallpaperBitmap(context)
        val matrix = Matrix()
        val scale = 0.5f
        matrix.setScale(scale, scale)
        // Halves both sides, so a 1080x1920 wallpaper becomes 540x960, which means fewer pixels
        // for the blur to process.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The output must match the scaled input's size, since both allocations are handed to the
        // same intrinsic pass.
        val outputBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val rs = RenderScript.create(context)
        val intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val allocIn = Allocation.createFromBitmap(rs, bitmap)
        val allocOut = Allocation.createFromBitmap(rs, outputBitmap)
        intrinsicBlur.setRadius(10f)
        intrinsicBlur.setInput(allocIn)
        intrinsicBlur.forEach(allocOut)
        allocOut.copyTo(outputBitmap)
        // Only the scaled intermediate is recycled; the output bitmap lives on inside the returned
        // drawable.
        bitmap.recycle()
        rs.destroy()
        return getDrawable(context, outputBitmap)
    }

    private fun getDrawable(context: Context, bm: Bitmap): Drawable {
        return BitmapDrawable(context.resources, bm)
    }

    private fun getWallpaperBitmap(context: Context): Bitmap {
        val wpm = WallpaperManager.getInstance(context)
        // A null wallpaper becomes a transparent ColorDrawable, whose intrinsic size is -1, so it
        // is drawn at 1x1 below.
        val wd = wpm.drawable ?: ColorDrawable(Color.TRANSPARENT)
        if (wd is BitmapDrawable) return wd.bitmap
        // Any other wallpaper, or none, is drawn into a bitmap of its own size.
        val bitmap = Bitmap.createBitmap(wd.intrinsicWidth.coerceAtLeast(1), wd.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Without bounds the drawable would not know the area to paint, so it is stretched across
        // the whole bitmap.
        wd.setBounds(0, 0, bitmap.width, bitmap.height)
        wd.draw(Canvas(bitmap))
        return bitmap
    }
}
