/*
 * Links each view field of PlayActivity to its view in the layout, and later lets go of them. The
 * constructor looks up each id under a root view and casts it to the field's type, covering the
 * video page, the audio page, shared playback buttons and two header pagers. unbind drops the
 * activity reference and sets the same fields back to null. The binding is meant to be built once
 * after the layout is set and unbound once when the views are no longer needed.
 */
package net.zalrofen.solink.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.cus.CusViewPager;

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object and release the views later.
 */
public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings have already been cleared.
   */
  private PlayActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * every lookup fails.
   */
  public PlayActivity_ViewBinding(PlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws when an id is missing under source or its view is not of the
   * requested class, and puts the quoted field description in the error message.
   */
  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    this.target = target;

    // Containers for the two playback pages and the back, speaker, dots and more buttons.
    target.llPlayVideo = Utils.findRequiredViewAsType(source, R.id.ll_play_video, "field 'llPlayVideo'", LinearLayout.class);
    target.llPlayAudio = Utils.findRequiredViewAsType(source, R.id.ll_play_audio, "field 'llPlayAudio'", LinearLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llSpeaker = Utils.findRequiredViewAsType(source, R.id.ll_speaker, "field 'llSpeaker'", LinearLayout.class);
    target.llVideoDots = Utils.findRequiredViewAsType(source, R.id.ll_video_dots, "field 'llVideoDots'", LinearLayout.class);
    target.llAudioDots = Utils.findRequiredViewAsType(source, R.id.ll_audio_dots, "field 'llAudioDots'", LinearLayout.class);
    target.llVideoMore = Utils.findRequiredViewAsType(source, R.id.ll_video_more, "field 'llVideoMore'", LinearLayout.class);
    target.llAudioMore = Utils.findRequiredViewAsType(source, R.id.ll_audio_more, "field 'llAudioMore'", LinearLayout.class);
    target.llVideoTrack = Utils.findRequiredViewAsType(source, R.id.ll_video_track, "field 'llVideoTrack'", LinearLayout.class);
    target.llVideoSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_video_subtitle, "field 'llVideoSubtitle'", LinearLayout.class);
    target.llPlayMode = Utils.findRequiredViewAsType(source, R.id.ll_play_mode, "field 'llPlayMode'", LinearLayout.class);
    // Controls of the video page: progress bar, skip buttons, play animation and the time and info
    // labels.
    target.sbPlayProcess = Utils.findRequiredViewAsType(source, R.id.sb_play_process, "field 'sbPlayProcess'", SeekBar.class);
    target.ibPlayBack = Utils.findRequiredViewAsType(source, R.id.ib_play_back, "field 'ibPlayBack'", ImageButton.class);
    target.ibPlayForward = Utils.findRequiredViewAsType(source, R.id.ib_play_forward, "field 'ibPlayForward'", ImageButton.class);
    target.lottiePlay = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottiePlay'", LottieAnimationView.class);
    target.ivPlayMode = Utils.findRequiredViewAsType(source, R.id.ivPlayMode, "field 'ivPlayMode'", ImageView.class);
    target.tvCue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tvCue'", TextView.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_play_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvPlaySamplerate = Utils.findRequiredViewAsType(source, R.id.tv_play_samplerate, "field 'tvPlaySamplerate'", TextView.class);
    // Controls of the audio page: its own progress bar, time labels, play animation and previous
    // and next buttons.
    target.sbAudioProcess = Utils.findRequiredViewAsType(source, R.id.sb_audio_process, "field 'sbAudioProcess'", SeekBar.class);
    target.tvAudioCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_current_time, "field 'tvAudioCurrentTime'", TextView.class);
    target.tvAudioTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_total_time, "field 'tvAudioTotalTime'", TextView.class);
    target.lottiePlayAudio = Utils.findRequiredViewAsType(source, R.id.lottie_play_audio, "field 'lottiePlayAudio'", LottieAnimationView.class);
    target.ibPlayPre = Utils.findRequiredViewAsType(source, R.id.ib_play_pre, "field 'ibPlayPre'", ImageButton.class);
    target.ibPlayNext = Utils.findRequiredViewAsType(source, R.id.ib_play_next, "field 'ibPlayNext'", ImageButton.class);
    // Repeat, favourite and history entries, looked up the same way and just as required.
    target.llPlayRepeat = Utils.findRequiredViewAsType(source, R.id.ll_play_repeat, "field 'llPlayRepeat'", LinearLayout.class);
    target.ivPlayRepeat = Utils.findRequiredViewAsType(source, R.id.ivPlayRepeat, "field 'ivPlayRepeat'", ImageView.class);
    target.llPlayFavor = Utils.findRequiredViewAsType(source, R.id.ll_play_favor, "field 'llPlayFavor'", LinearLayout.class);
    target.llPlayHistory = Utils.findRequiredViewAsType(source, R.id.ll_play_history, "field 'llPlayHistory'", LinearLayout.class);
    target.ivFavor = Utils.findRequiredViewAsType(source, R.id.ivFavor, "field 'ivFavor'", ImageView.class);
    target.tvBits = Utils.findRequiredViewAsType(source, R.id.tv_bits, "field 'tvBits'", TextView.class);
    // The headers are cast to CusViewPager, so the layout must declare that class and not a plain
    // ViewPager.
    target.vpPlayVideoHeader = Utils.findRequiredViewAsType(source, R.id.vp_play_video_header, "field 'vpPlayVideoHeader'", CusViewPager.class);
    target.vpPlayAudioHeader = Utils.findRequiredViewAsType(source, R.id.vp_play_audio_header, "field 'vpPlayAudioHeader'", CusViewPager.class);
    target.llPlayList = Utils.findRequiredViewAsType(source, R.id.ll_play_list, "field 'llPlayList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local and clearing it first makes a second unbind call throw
    // instead of running twice.
    PlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field releases the views, so the activity keeps no references to them after
    // unbind.
    target.llPlayVideo = null;
    target.llPlayAudio = null;
    target.llBack = null;
    target.llSpeaker = null;
    target.llVideoDots = null;
    target.llAudioDots = null;
    target.llVideoMore = null;
    target.llAudioMore = null;
    target.llVideoTrack = null;
    target.llVideoSubtitle = null;
    target.llPlayMode = null;
    target.sbPlayProcess = null;
    target.ibPlayBack = null;
    target.ibPlayForward = null;
    target.lottiePlay = null;
    target.ivPlayMode = null;
    target.tvCue = null;
    target.tvPlayTime = null;
    target.tvTotalTime = null;
    target.tvPlaySamplerate = null;
    target.sbAudioProcess = null;
    target.tvAudioCurrentTime = null;
    target.tvAudioTotalTime = null;
    target.lottiePlayAudio = null;
    target.ibPlayPre = null;
    target.ibPlayNext = null;
    target.llPlayRepeat = null;
    target.ivPlayRepeat = null;
    target.llPlayFavor = null;
    target.llPlayHistory = null;
    target.ivFavor = null;
    target.tvBits = null;
    target.vpPlayVideoHeader = null;
    target.vpPlayAudioHeader = null;
    target.llPlayList = null;
  }
}
