package com.bradetro.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;

/**
 * Plays the film PlayFilmActivity was opened for: the stream at "filmUrl" from its start to
 * "duration" seconds, with the film's name as the activity's title.
 */
public class PlayfilmFragment extends Fragment {

    private RtmpLiveSurfaceview mVideoView;
    private String mFilmUrl;
    private long mDuration;
    private String mFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mFilmUrl = args.getString("filmUrl");
        mDuration = args.getLong("duration");
        mFileName = args.getString("filename");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pad_playfilm_fragment, container, false);
        mVideoView = (RtmpLiveSurfaceview) rootView.findViewById(R.id.film_play_view);
        ((PlayFilmActivity) getActivity()).setActionBarTitle(mFileName);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with HandlerDestroy in onPause; the film starts again from its beginning.
        mVideoView.HandlerCreate();
        mVideoView.setPlaybackPath(mFilmUrl, 0, mDuration);
    }

    @Override
    public void onPause() {
        mVideoView.stop();
        mVideoView.HandlerDestroy();
        super.onPause();
    }
}
