/*
 * Adds to AppCompatEditText a way to switch the typeface at run time by font id. Each id of
 * AppConstants.FontStyles maps to a font file under assets/fonts, which is loaded from the given
 * context's assets.
 */
package dramedex.diaryjournaltodo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import dramedex.diaryjournaltodo.utils.AppConstants;

/**
 * An EditText whose typeface follows the font ids of AppConstants.FontStyles.
 */
public class FREditText extends AppCompatEditText {

    /**
     * For creation from code.
     */
    public FREditText(Context context) {
        super(context);
    }

    /**
     * Used when inflating from a layout file.
     */
    public FREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the font of fontId from assets/fonts; any id outside FontStyles, such as the 0 a new
     * note starts with, leaves the typeface as it is.
     */
    public void setCustomTypeFace(Context context, int fontId) {
        String fontPath;
        // The FontStyles ids must be compile-time int constants to serve as these case labels.
        switch (fontId) {
            case AppConstants.FontStyles.FONT_AHARONI:
                fontPath = "fonts/aharoni.ttf";
                break;
            case AppConstants.FontStyles.FONT_ARIAL:
                fontPath = "fonts/arial.ttf";
                break;
            case AppConstants.FontStyles.FONT_CORBEL:
                fontPath = "fonts/corbel.ttf";
                break;
            case AppConstants.FontStyles.FONT_FUTURA:
                fontPath = "fonts/futura.ttf";
                break;
            case AppConstants.FontStyles.FONT_KAIU:
                fontPath = "fonts/kaiu.ttf";
                break;
            case AppConstants.FontStyles.FONT_OPTIMAL:
                fontPath = "fonts/optimal.ttf";
                break;
            case AppConstants.FontStyles.FONT_TIME:
                fontPath = "fonts/times.ttf";
                break;
            case AppConstants.FontStyles.FONT_TRAJAN:
                fontPath = "fonts/trajan.ttf";
                break;
            default:
                return;
        }
        // Reads a new Typeface from the asset on each call; Typeface.createFromAsset throws a
        // RuntimeException when the file is not found.
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
