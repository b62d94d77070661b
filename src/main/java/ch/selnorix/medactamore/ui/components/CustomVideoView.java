/*
 * A VideoView that reads the video's pixel size from its metadata when a URI is set, then measures
 * itself to keep that aspect ratio inside the space the parent offers.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.IOException;

public class CustomVideoView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    private Context mContext;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CustomVideoView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int viewWidth = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int viewHeight = getDefaultSize(mVideoHeight, heightMeasureSpec);

        // Until setVideoURI has stored both sizes they are 0, and the default measured size is
        // kept.
        if (mVideoWidth > 0 && mVideoHeight > 0 ) {

            // Cross-multiplication compares the aspect ratios without division. A 1920 by 1080
            // video in a 1000 by 1000 space is wider, so the height becomes 1000 * 1080 / 1920 =
            // 562 after integer division.
            if ( mVideoWidth * viewHeight > viewWidth * mVideoHeight ) {
                viewHeight = viewWidth * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * viewHeight < viewWidth * mVideoHeight ) {
                viewWidth = viewHeight * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void setVideoURI(Uri uri) {

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(getContext(), uri);
            mVideoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The sizes are stored before the base class takes the URI.
        super.setVideoURI(uri);
    }
}
