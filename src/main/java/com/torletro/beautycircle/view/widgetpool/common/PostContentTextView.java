package com.torletro.beautycircle.view.widgetpool.common;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with links that can be tapped (a post's text, the sign-up notice), and whether its links
 * are to carry the user's community session (the sign-up notice's do not).
 */
public class PostContentTextView extends AppCompatTextView {
    private boolean linkBcSession = true;

    public PostContentTextView(Context context) {
        this(context, null);
    }

    public PostContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkBcSession(boolean linkBcSession) {
        this.linkBcSession = linkBcSession;
    }
}
