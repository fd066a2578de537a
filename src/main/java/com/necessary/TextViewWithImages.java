package com.necessary;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows each [img src=NAME/] marker of its text as the drawable NAME.
 */
public class TextViewWithImages extends TextView {

    private static final Pattern IMAGE_MARKER = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        addImages(getContext(), spannable);
        super.setText(spannable, type);
    }

    /**
     * Replaces every marker whose drawable exists by an ImageSpan over the marker's characters.
     */
    private static void addImages(Context context, Spannable spannable) {
        Matcher matcher = IMAGE_MARKER.matcher(spannable);
        while (matcher.find()) {
            int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
