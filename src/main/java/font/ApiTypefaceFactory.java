/*
 * Creates Typefaces with the public android.graphics.fonts builders. Fonts from resource entries,
 * from content-provider files or from a single resource are gathered into one FontFamily. The
 * resulting Typeface takes the style of the member nearest to normal-weight upright, which
 * findClosestFont picks using styleDistance as the metric. Failures give null rather than an
 * exception, and the provider-selection and input-stream entry points always throw.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatApi29Impl;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

// androidx's TypefaceCompatBaseImpl is package-private: its public API 29 subclass is the base, each of whose five members this class overrides.
public final class ApiTypefaceFactory extends TypefaceCompatApi29Impl {
    /**
     * Scans every font and keeps the one with the smallest styleDistance to weight 400 upright;
     * the strict less-than keeps the earliest font on ties. Returns null only when the family has
     * no fonts.
     */
    public static Font findClosestFont(FontFamily fontFamily) {
        int min_dist = Integer.MAX_VALUE;
        Font bestFont = null;
        FontStyle targetStyle = new FontStyle(FontStyle.FONT_WEIGHT_NORMAL, FontStyle.FONT_SLANT_UPRIGHT);
        for (int i = 0; i < fontFamily.getSize(); i++) {
            Font font = fontFamily.getFont(i);
            int dist = styleDistance(targetStyle, font.getStyle());
            if (dist < min_dist) {
                min_dist = dist;
                bestFont = font;
            }
        }
        return bestFont;
    }

    // Weight difference in steps of 100, plus 2 when the slant differs.
    public static int styleDistance(FontStyle a, FontStyle b) {
        // Integer division drops partial steps: 700 italic against 400 upright gives 300/100 = 3
        // plus 2, so 5, while 450 against 400 gives 0.
        return Math.abs(a.getWeight() - b.getWeight()) / 100 + (a.getSlant() == b.getSlant() ? 0 : 2);
    }

    @Override
    public final FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] fonts, int style) {
        // Always throws, whatever the input.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromFontFamilyFilesResourceEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry fonts, Resources resources, int style) {
        // An exception other than IOException, for example one from adding a font or building the
        // family, escapes the inner catch and makes the whole result null.
        try {
            // Stays null until the first font builds, because FontFamily.Builder takes its first
            // font in the constructor; later fonts go through addFont.
            FontFamily.Builder baseFamily = null;
            for (FontResourcesParserCompat.FontFileResourceEntry e : fonts.getEntries()) {
                // An IOException from one entry skips only that entry, and the loop carries on
                // with the rest.
                try {
                    Font font = new Font.Builder(resources, e.getResourceId())
                            .setWeight(e.getWeight())
                            .setSlant(e.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(e.getTtcIndex())
                            .setFontVariationSettings(e.getVariationSettings())
                            .build();

                    if (baseFamily == null) {
                        baseFamily = new FontFamily.Builder(font);
                    } else {
                        baseFamily.addFont(font);
                    }
                } catch (IOException ignore) {
                }
            }
            // Null when the entry list was empty or every entry failed, so an empty family is
            // never built.
            if (baseFamily == null) {
                return null;
            }
            FontFamily family = baseFamily.build();
            // Takes the style of the member closest to normal upright: a family of only 700
            // upright and 700 italic scores 3 against 5, so it gets 700 upright.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(findClosestFont(family).getStyle()).build();
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public final Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder baseFamily = null;
            for (FontsContractCompat.FontInfo font : fonts) {
                // Each descriptor is opened read-only with no cancellation signal and closed by
                // try-with-resources once its entry is done; an IOException skips that entry.
                try (ParcelFileDescriptor fd = resolver.openFileDescriptor(font.getUri(), "r", null)) {
                    // A null descriptor skips the entry instead of failing the whole family.
                    if (fd == null) {
                        continue;
                    }
                    // Unlike createFromFontInfo, no variation settings are applied, only weight,
                    // slant and TTC index.
                    Font f = new Font.Builder(fd)
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .build();
                    if (baseFamily == null) {
                        baseFamily = new FontFamily.Builder(f);
                    } else {
                        baseFamily.addFont(f);
                    }
                } catch (IOException ignored) {
                }
            }
            if (baseFamily == null) {
                return null;
            }
            FontFamily family = baseFamily.build();
            Font bestFont = findClosestFont(family);
            Typeface.CustomFallbackBuilder builder = new Typeface.CustomFallbackBuilder(family).setStyle(bestFont.getStyle());
            return builder.build();
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public final Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        try {
            // context and path are unused; the style read from the built font is reused for the
            // Typeface.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream is) {
        // Always throws, like selectFontFromProvider.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
