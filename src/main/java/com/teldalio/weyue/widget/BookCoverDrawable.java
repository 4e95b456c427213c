/*
 * Draws a generated book cover: a rounded card with a diagonal two-colour gradient, a shaded spine
 * strip on the left, a category tag, the title and the author. The constructor cleans up the text
 * once and picks colours and a fallback tag from the title's hash. draw then sizes everything from
 * the current bounds and screen density, and narrow bounds get a two-character title instead. The
 * static load method builds one instance per call and either shows it directly for empty or "no
 * cover" URLs, or gives it to Glide as both placeholder and error image. Paints, the path and
 * rectF are reused, so every draw overwrites their sizes and shaders.
 */
package com.teldalio.weyue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

public class BookCoverDrawable extends Drawable {

    /**
     * Gradient colour pairs: index 0 is the top-left colour and index 1 the bottom-right colour.
     */
    private static final int[][] PALETTES = {
            {0xFF0E6251, 0xFF062E25},
            {0xFF854D0E, 0xFF422006},
            {0xFF1E3A5F, 0xFF0F172A},
            {0xFF881337, 0xFF4C0519},
            {0xFF4C1D95, 0xFF1E1B4B},
            {0xFF155E75, 0xFF083344}
    };
    /**
     * Fallback category labels, used when the category is empty or only pipes and whitespace.
     */
    private static final String[] DEFAULT_TAGS = {"精选藏书", "古典仙侠", "幻想修仙", "都市百态", "历史风云", "悬疑奇谭"};

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tagPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rectF = new RectF();

    private final String title;
    private final String author;
    private final String category;
    private final int colorStart;
    private final int colorEnd;
    private final float density;

    public BookCoverDrawable(Context context, String title, String author, String category) {
        // A null context falls back to a fixed density, so create can be called without a context;
        // load never passes null here.
        this.density = context != null ? context.getResources().getDisplayMetrics().density : 2.75f;
        this.title = TextUtils.isEmpty(title) ? "无名典籍" : title.trim();
        this.author = TextUtils.isEmpty(author) ? "示例文库" : author.replace("|", "").trim();

        // The title hash picks both the colour palette and the fallback tag
        int hash = Math.abs(this.title.hashCode() % (PALETTES.length * DEFAULT_TAGS.length));
        // The modulus by 36 keeps the remainder within -35..35, so Math.abs never sees
        // Integer.MIN_VALUE. Both arrays have six entries, so the palette and tag indexes are
        // always equal. For example, a remainder of -13 becomes 13, and 13 % 6 = 1 picks the
        // second palette and the second tag.
        int[] palette = PALETTES[hash % PALETTES.length];
        this.colorStart = palette[0];
        this.colorEnd = palette[1];

        if (TextUtils.isEmpty(category)) {
            this.category = DEFAULT_TAGS[hash % DEFAULT_TAGS.length];
        } else {
            String cleaned = category.replace("|", "").trim();
            // A category that is empty after pipes are removed and it is trimmed also takes the
            // hash-chosen tag.
            this.category = TextUtils.isEmpty(cleaned) ? DEFAULT_TAGS[hash % DEFAULT_TAGS.length] : cleaned;
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0.8f * density);
        borderPaint.setColor(0x26FFFFFF);

        tagPaint.setColor(0xB8FFFFFF);
        tagPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        titlePaint.setFakeBoldText(true);
        titlePaint.setShadowLayer(2.0f * density, 0, 1.0f * density, 0x4D000000);

        authorPaint.setColor(0xCCFFFFFF);
        authorPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    /**
     * If min exceeds max, min wins because Math.max is applied last.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static BookCoverDrawable create(Context context, String title, String author, String category) {
        return new BookCoverDrawable(context, title, author, category);
    }

    /**
     * x is the left edge of the text and centerY the vertical middle of the title block; adding
     * 0.35 × size to a baseline roughly centres one line on centerY.
     */
    private void drawBookTitle(Canvas canvas, String title, float x, float centerY, float maxWidth, float titleSize) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titlePaint.measureText(title) <= maxWidth) {
            canvas.drawText(title, x, centerY + titleSize * 0.35f, titlePaint);
            return;
        }

        // Too wide for one line: split into two lines, ellipsizing the second
        final int breakCount = titlePaint.breakText(title, true, maxWidth, null);
        // When no character fits (breakCount 0), this is skipped and the whole title is ellipsized
        // on one line below.
        if (breakCount > 0 && breakCount < title.length()) {
            String line1 = title.substring(0, breakCount);
            CharSequence line2 = TextUtils.ellipsize(
                    title.substring(breakCount),
                    titlePaint,
                    maxWidth,
                    TextUtils.TruncateAt.END
            );
            float lineGap = titleSize * 1.22f;
            // For example, with titleSize 40 the gap is 48.8, so the first baseline sits 10.7
            // above centerY and the second 38.1 below it.
            float firstBaseline = centerY - lineGap * 0.22f;
            canvas.drawText(line1, x, firstBaseline, titlePaint);
            canvas.drawText(line2, 0, line2.length(), x, firstBaseline + lineGap, titlePaint);
            return;
        }

        CharSequence ellipsized = TextUtils.ellipsize(title, titlePaint, maxWidth, TextUtils.TruncateAt.END);
        canvas.drawText(ellipsized, 0, ellipsized.length(), x, centerY + titleSize * 0.35f, titlePaint);
    }

    public static void load(Context context, String imageUrl, ImageView imageView, String title, String author, String category) {
        if (context == null || imageView == null) {
            return;
        }
        BookCoverDrawable placeholder = create(context, title, author, category);
        // Corner radius of 6dp for the loaded image, in pixels.
        final int radiusPx = (int) (context.getResources().getDisplayMetrics().density * 6f);
        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as a missing cover.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx));

        // URLs that are empty or point at a known "no cover" image use the generated cover instead
        String normalized = imageUrl == null ? "" : imageUrl.trim().toLowerCase();
        // Only the trimmed, lower-cased copy is checked; Glide receives the original imageUrl
        // unchanged.
        boolean useFallback = TextUtils.isEmpty(normalized)
                || normalized.endsWith("/null")
                || "null".equals(normalized)
                || normalized.contains("bookcover.png")
                || normalized.contains("nocover")
                || normalized.contains("no_cover")
                || normalized.contains("default_cover")
                || normalized.contains("nopic");

        if (useFallback) {
            imageView.setImageDrawable(placeholder);
            return;
        }

        com.bumptech.glide.Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        // Empty or inverted bounds draw nothing.
        if (width <= 0 || height <= 0) {
            return;
        }

        rectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        float topRadius = Math.max(3f * density, width * 0.04f);
        float bottomRadius = Math.max(7f * density, width * 0.09f);
        // The first four values are the x/y radii of the top corners and the last four those of
        // the bottom corners. For example, width 300 at density 2 gives a top radius of max(6, 12)
        // = 12 and a bottom radius of max(14, 27) = 27.
        float[] radii = new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        clipPath.reset();
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);

        // Saving before the clip lets restoreToCount at the end remove the clip along with any
        // other state.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);

        bgPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
                colorStart, colorEnd, Shader.TileMode.CLAMP));
        canvas.drawRect(rectF, bgPaint);

        // Book spine shading along the left edge
        final float spineWidth = Math.max(6f * density, width * 0.13f);
        spinePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left + spineWidth, bounds.top,
                new int[]{0x14FFFFFF, 0x38FFFFFF, 0x0DFFFFFF, 0x45000000, 0x00000000},
                new float[]{0f, 0.28f, 0.55f, 0.78f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, bounds.top, bounds.left + spineWidth, bounds.bottom, spinePaint);

        // The left padding always clears the spine by at least 3dp.
        float padLeft = Math.max(spineWidth + 3f * density, width * 0.16f);
        float padRight = Math.max(5f * density, width * 0.08f);
        float left = bounds.left + padLeft;
        float right = bounds.right - padRight;
        // The minimum of 16dp keeps the ellipsize widths positive even when the padding eats the
        // whole width, at the cost of text running past the right padding.
        float contentWidth = Math.max(16f * density, right - left);

        // Covers narrower than 56dp skip the tag and author.
        if (width < 56f * density) {
            // Small covers only show the first two characters of the title
            String shortTitle = title.replace("、", "").replace(" ", "");
            if (shortTitle.length() > 2) {
                shortTitle = shortTitle.substring(0, 2);
            }
            // For example, width 100 at density 2 gives 28, which is clamped into 20..26 and
            // becomes 26.
            float titleSize = clamp(width * 0.28f, 10f * density, 13f * density);
            titlePaint.setTextSize(titleSize);
            float textWidth = titlePaint.measureText(shortTitle);
            // The text is centred within the content area, but never starts left of the padding.
            float fallbackX = left + Math.max(0f, (contentWidth - textWidth) * 0.5f);
            float fallbackY = bounds.top + height * 0.52f + titleSize * 0.35f;
            canvas.drawText(shortTitle, fallbackX, fallbackY, titlePaint);
        } else {
            // Text sizes follow the height. For example, height 200 at density 2 gives tag 18
            // (range 15..22) and title 31 (range 22..34).
            float tagSize = clamp(height * 0.09f, 7.5f * density, 11f * density);
            float titleSize = clamp(height * 0.155f, 11f * density, 17f * density);
            float authorSize = clamp(height * 0.09f, 7.5f * density, 11f * density);

            tagPaint.setTextSize(tagSize);
            titlePaint.setTextSize(titleSize);
            authorPaint.setTextSize(authorSize);

            float tagTop = bounds.top + Math.max(8f * density, height * 0.11f);
            // The tag baseline is 0.8 × its size below tagTop, so the top of the glyphs lands near
            // tagTop.
            float tagBaseY = tagTop + tagSize * 0.8f;
            CharSequence tagText = TextUtils.ellipsize(category, tagPaint, contentWidth, TextUtils.TruncateAt.END);
            canvas.drawText(tagText, 0, tagText.length(), left, tagBaseY, tagPaint);

            float titleCenterY = bounds.top + height * 0.48f;
            drawBookTitle(canvas, title, left, titleCenterY, contentWidth, titleSize);

            // The author baseline is measured up from the bottom edge.
            float authorBaseY = bounds.bottom - Math.max(8f * density, height * 0.10f);
            CharSequence authorText = TextUtils.ellipsize(author, authorPaint, contentWidth, TextUtils.TruncateAt.END);
            canvas.drawText(authorText, 0, authorText.length(), left, authorBaseY, authorPaint);
        }

        // The border is stroked while the clip is still active, so only the inner half of the
        // stroke shows.
        canvas.drawPath(clipPath, borderPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches the background and the three text paints; the spine and border paints keep
        // their own alpha.
        bgPaint.setAlpha(alpha);
        titlePaint.setAlpha(alpha);
        tagPaint.setAlpha(alpha);
        authorPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the background gradient is filtered; the text, spine and border paints are left
        // unchanged.
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the clipped corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
