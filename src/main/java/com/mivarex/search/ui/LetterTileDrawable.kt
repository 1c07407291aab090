/*
 * Draws a filled circle sized to the smaller side of its bounds and, when a name has been set, one
 * centred capital letter over it. setLetterAndColorFromContactDetails sets the letter and the fill
 * colour and asks for a redraw. draw then reads both, with the alpha last given to setAlpha. The
 * circle and the letter share one Paint, so draw sets the paint's colour and alpha again before
 * each shape.
 */
package com.mivarex.search.ui

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A contact's head icon without a photo: a circle in a colour chosen by the contact's lookup key,
 * with the first letter of the name in its middle.
 */
class LetterTileDrawable(res: Resources) : Drawable() {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mLetterColor = res.getColor(android.R.color.white, null)
    private val mBounds = Rect()
    private var mLetter: String? = null
    private var mColor = TILE_COLORS[0]
    private var mAlpha = 255

    /**
     * The colour comes from the hash of identifier, or of the name when there is no identifier.
     */
    fun setLetterAndColorFromContactDetails(displayName: String?, identifier: String?) {
        // Takes the whole first code point, so a character made of a surrogate pair stays one
        // letter; a null or empty name draws no letter.
        mLetter = if (displayName.isNullOrEmpty()) null
                else String(Character.toChars(displayName.codePointAt(0))).uppercase()
        val key = if (identifier.isNullOrEmpty()) displayName else identifier
        // Masking the sign bit keeps the index in 0..13 for any hash: a hash of -7 becomes
        // 2147483641, and 2147483641 % 14 = 9.
        mColor = if (key.isNullOrEmpty()) TILE_COLORS[0]
                else TILE_COLORS[(key.hashCode() and Int.MAX_VALUE) % TILE_COLORS.size]
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val size = Math.min(bounds.width(), bounds.height())
        mPaint.style = Paint.Style.FILL
        mPaint.color = mColor
        mPaint.alpha = mAlpha
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2f, mPaint)
        mLetter?.let {
            mPaint.color = mLetterColor
            mPaint.alpha = mAlpha
            // Text size follows the tile: a 96 px tile gets 48 px text.
            mPaint.textSize = size * LETTER_TO_TILE_RATIO
            mPaint.textAlign = Paint.Align.CENTER
            mPaint.getTextBounds(it, 0, it.length, mBounds)
            // getTextBounds measures the glyph relative to its baseline, so subtracting the box's
            // centre Y lowers the baseline until the glyph's middle sits on the circle's middle.
            canvas.drawText(it, bounds.exactCenterX(), bounds.exactCenterY() - mBounds.exactCenterY(), mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        mAlpha = alpha
        invalidateSelf()
    }

    /**
     * The filter reaches both the circle and the letter, since they share this Paint.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    /**
     * Translucent, because the corners outside the circle are left undrawn.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val LETTER_TO_TILE_RATIO = 0.5f
        private val TILE_COLORS = intArrayOf(
                0xFFDB4437.toInt(), 0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF673AB7.toInt(),
                0xFF3F51B5.toInt(), 0xFF4285F4.toInt(), 0xFF039BE5.toInt(), 0xFF0097A7.toInt(),
                0xFF009688.toInt(), 0xFF0F9D58.toInt(), 0xFF689F38.toInt(), 0xFFEF6C00.toInt(),
                0xFFFF5722.toInt(), 0xFF757575.toInt())
    }
}
