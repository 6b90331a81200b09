/* Stand-in for the Twitter kit tweet composer (not served by any registry): composes the tweet as a plain Android share intent (text and link), which any installed app can send. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {
    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) { this.context = context; }

        public Builder text(String text) { this.text = text; return this; }

        public Builder url(URL url) { this.url = url; return this; }

        public Intent createIntent() {
            StringBuilder body = new StringBuilder(text == null ? "" : text);
            if (url != null) body.append(body.length() > 0 ? " " : "").append(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            return intent;
        }

        public void show() {
            // Opens a share chooser for any app, unlike the kit, which opens the Twitter app or
            // its web composer.
            context.startActivity(Intent.createChooser(createIntent(), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
