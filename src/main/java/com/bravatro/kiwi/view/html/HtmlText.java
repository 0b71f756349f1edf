/*
 * A TextView that renders a small HTML subset. It wraps the text in a paragraph, turns newlines
 * into breaks, and renames font tags so that FontTagHandler applies their color and size.
 */
package com.bravatro.kiwi.view.html;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.util.MLog;

public class HtmlText extends AppCompatTextView {
    public HtmlText(Context context) {
        super(context);
    }

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlText(String text) {
        // An empty or null string is set unchanged and skips HTML parsing.
        if (TextUtils.isEmpty(text)) {
            setText(text);
        } else {
            if (!text.startsWith("<p>")) {
                // Example: "hello" becomes "<p>hello".
                text = "<p>" + text;
            }
            // The regex "\n" matches the newline character, so "a\nb" becomes "a<br>b".
            String htmlStr = text.replaceAll("\\n", "<br>");
            MLog.i("HtmlText", "htmlStr:" + htmlStr);
            // "font" is renamed so that FontTagHandler receives the tag instead of Html's own handling
            Spanned resule = Html.fromHtml(htmlStr.replaceAll("(</?)font\\b", "$1xfont").trim(), null, new FontTagHandler());
            setText(resule);
        }
    }


}
