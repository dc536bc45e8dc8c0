// Stand-in for the unserved warkiz IndicatorSeekBar library: only the members this app calls.
package com.warkiz.widget;

/** One move of an IndicatorSeekBar: the bar, its new progress and whether the user made it. */
public class SeekParams {

    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
