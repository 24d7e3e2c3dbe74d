package com.jalrivan.main.util.formatter;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Lets Html.fromHtml highlight a value inside a localised sentence: text wrapped in the custom
 * tag given here is drawn at 2.5x, the size Helper.getStringUsingSpannable gives the figure of a
 * value. Other unknown tags are left to Html (which drops them).
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final float VALUE_SIZE = 2.5f;

    private final String tag;
    /** Where the text of the open tag starts in the output. */
    private int start;

    public HtmlTagHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void handleTag(boolean opening, String tagName, Editable output, XMLReader xmlReader) {
        if (!tagName.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (output.length() > start) {
            output.setSpan(new RelativeSizeSpan(VALUE_SIZE), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
