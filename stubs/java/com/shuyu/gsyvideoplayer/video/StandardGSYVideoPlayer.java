// Stand-in for the video player library com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer: a plain
// View that keeps what it was asked to play; it decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StandardGSYVideoPlayer extends View {
    private String url;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the video to play; a new url stops the one playing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        playing = false;
        return true;
    }

    /** Starts playing the url given to setUp. */
    public void startPlayLogic() {
        playing = url != null;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }
}
