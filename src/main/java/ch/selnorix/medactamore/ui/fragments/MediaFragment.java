/*
 * Plays one video document full screen in landscape. newInstance stores the name, URI and type as
 * strings, onCreate reads them back, and onCreateView either starts playback at once or shows an
 * error dialog when no URI was given. onResume hides the toolbar and locks landscape; onPause
 * undoes both so the screens that follow can rotate freely again.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;

public class MediaFragment extends BaseMaterialFragment {
    private static final String BUNDLE_NAME = "bundleName";
    private static final String BUNDLE_URI = "bundleUri";
    private static final String BUNDLE_TYPE = "bundleType";
    private String mDocumentName;
    private Type mDocumentType;
    private String mDocumentUri;

    private MediaController mMediaController;
    private VideoView mVideoView;

    /* Initialization functions */

    public MediaFragment() {
    }

    /**
     * The URI is stored as its string and the type by its enum name. onCreate turns the name back
     * into a constant with Type.valueOf, so the name must match one of the enum's constants
     * exactly.
     */
    public static MediaFragment newInstance(String documentName, Uri documentUri, Type documentType) {
        MediaFragment fragment = new MediaFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_NAME, documentName);
        args.putString(BUNDLE_URI, documentUri.toString());
        args.putString(BUNDLE_TYPE, documentType.name());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mDocumentName = args.getString(BUNDLE_NAME, null);
            mDocumentUri = args.getString(BUNDLE_URI, null);
            mDocumentType = Type.valueOf(args.getString(BUNDLE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);

        mVideoView = view.findViewById(R.id.video_view);

        // Created once per fragment instance and reused whenever the view is created again; its
        // overrides only call the parent behaviour.
        if (mMediaController == null) {
            // create an object of media controller class
            mMediaController = new MediaController(getContext()) {

                @Override
                public void show(int timeout) {
                    super.show(timeout);
                }

                @Override
                public void hide() {
                    super.hide();
                }
            };
        }

        if (!TextUtils.isEmpty(mDocumentUri)) {
            startVideo(mDocumentUri);
        } else {
            Utility.getDefaultMessageDialog(getContext(), view, getString(R.string.error_open_document)).show();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * An exception while setting the URI is logged and setup continues. Playback is started from
     * position 0 in the prepared callback, once the player has loaded the source.
     */
    protected void startVideo(String mediaUri) {
        try {

            mVideoView.setMediaController(mMediaController);

            // set the uri for the video view
            mVideoView.setVideoURI(Uri.parse(mediaUri));

        } catch (Exception e) {
            Log.e("MediaVideo", e.getMessage());
        }

        mVideoView.requestFocus();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoView.seekTo(0);
                mVideoView.start();
            }
        });

        mMediaController.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        showToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking runs each time the screen comes back to the front, not only on the first
        // showing.
        trackDocument(mDocumentName, mDocumentType);

        hideToolbar();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
