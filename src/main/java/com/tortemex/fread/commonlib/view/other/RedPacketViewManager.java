/*
 * Decides when to show a red packet cover over a reading activity, plays its entrance, opening and
 * star animations, and runs its close and quit-confirm flow. The host activity drives it through
 * onActivityResume, onActivityPause, onOpenChapter and handleBackPressed. Resume stores the
 * session start and fetches event info, and each chapter open checks that info against reading
 * time before requesting a packet. Reading time and the time a packet was last processed are kept
 * in preferences, so the timing rules carry across sessions. One requesting flag is checked before
 * each of the three server tasks is started, and the animating, opened and quitConfirmShowing
 * flags steer the back key and clicks.
 */
package com.tortemex.fread.commonlib.view.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.task.common.RedPacketEventTask;
import com.tortemex.fread.commonlib.task.common.RedPacketInfoTask;
import com.tortemex.fread.commonlib.task.common.RedPacketTask;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;
import com.tortemex.fread.commonlib.model.RedPacketInfo;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包封面管理器
 */
public class RedPacketViewManager {

    private static final String TAG = "FYRedPacketViewManager";

    /**
     * last process time, if it is now - ${PREF_KEY_RP_LAST_PROCESS_TIME} < 600000, this
     * means showing dialog is prohibited in the duration.
     */
    private static final String PREF_KEY_RP_LAST_PROCESS_TIME = "PREF_KEY_RP_LAST_PROCESS_TIME";
    /**
     * Stores the milliseconds of reading counted toward the next packet, and is set to 0 when a
     * packet is processed.
     */
    private static final String PREF_KEY_RP_VALID_READ_TIME = "PREF_KEY_RP_VALID_READ_TIME";
    
    /**
     * Stored flag set the first time the quit confirm is shown. Once it is true, closing or
     * backing out of an unopened packet dismisses it directly, so the confirm appears at most once
     * for these preferences.
     */
    private static final String PREF_KEY_RP_HAS_SHOW_DIALOG = "PREF_KEY_RP_HAS_SHOW_DIALOG";

    /**
     * Message code the star handler posts to itself to start the next star.
     */
    private static final int MSG_STAR_SHOW = 666;

    private AppCompatActivity activity;
    private ViewGroup container;
    private View rootView;

    private Handler handler;
    /**
     * The star views and the index of the next one the handler animates; playStarAnimation refills
     * both.
     */
    private List<View> starViews;
    private int starIndex;

    private long resumeTime;  // time of last onActivityResume
    /**
     * showing runs from the entrance until dismiss, and opened is set after a successful open
     * request. animating is true while an entrance, opening or fade animation runs. requesting is
     * true while any of the three server requests is pending.
     */
    private boolean showing, opened, quitConfirmShowing, animating, requesting;

    private RedPacketInfo redPacketInfo;
    private RedPacketEventInfo eventInfo;

    /**
     * The handler is created here, so it uses the looper of the constructing thread; the view is
     * not inflated until first needed.
     */
    public RedPacketViewManager(AppCompatActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.handler = new StarAnimationHandler();
        this.starViews = new ArrayList<>();
    }

    /**
     * The touch area and close button get their click listener and become visible only when the
     * drop ends, so the packet cannot be opened or closed while it is still moving.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            View view = getRootView().findViewById(R.id.red_packet_touch_area);
            view.setOnClickListener(clickListener);
            view.setVisibility(View.VISIBLE);
            view = getRootView().findViewById(R.id.red_packet_close);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }
    };

    /**
     * Keeps the latest info even when a cover is already showing, but starts a new entrance only
     * when none is showing and the info is non-null.
     */
    private void showRedPacket(RedPacketInfo redPacketInfo) {
        Log.d(TAG, "show");
        this.redPacketInfo = redPacketInfo;
        if (!showing && redPacketInfo != null) {
            playEntranceAnimation();
        }
    }

    /**
     * Clears rootView after removing it, so the next getRootView inflates a fresh layout with its
     * original visibilities instead of the opened or confirm state.
     */
    private void dismiss() {
        Log.d(TAG, "dismiss");
        showing = false;
        opened = false;
        getRootView().setVisibility(View.GONE);
        if (container != null) {
            container.removeView(getRootView());
        }
        rootView = null;
    }

    /**
     * Marks the start of a reading session, which the due check and the valid read time measure
     * from. Logged-out users get no event info, so onOpenChapter will try to fetch it again.
     */
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");
        resumeTime = CommonUtils.getCurrentTime();
        if (!ApiConfig.isLoggedIn()) {
            // no login, just skip
            eventInfo = null;
            return;
        }

        // fetch event info from server
        fetchEventInfo();
    }

    /**
     * If a cover is up, leaving counts as processing it. recordProcessTime stores now and zero
     * read time first, so the following save sees a process time after resumeTime and stores only
     * the milliseconds since then, not the whole session.
     */
    public void onActivityPause() {
        if (showing) {
            // red packet showing, record process time, this should be done
            // before saving valid read time
            recordProcessTime();
        }
        // record read time for last reading
        saveValidReadTime(false);
    }

    public void onOpenChapter() {
        Log.d(TAG, "onOpenChapter");
        // Without event info there is nothing to compare, so this chapter only triggers the fetch
        // and a later chapter open runs the check.
        if (eventInfo == null) {
            fetchEventInfo();  // fetch event info and return
            return;
        }

        if (isRedPacketDue()) {
            // request red packet info
            if (requesting) {
                return;
            }

            // The shared flag also blocks this request while an event fetch or open request is
            // pending; both callbacks clear it.
            requesting = true;
            new RedPacketInfoTask(activity, new DataCallback() {
                @Override
                public void success(Object data) {
                    requesting = false;
                    showRedPacket((RedPacketInfo) data);
                }

                @Override
                public void fail(String msg) {
                    requesting = false;
                }
            });
        }
    }

    /*
     * The rule of Red Packet:
     *  if no Red Packet was processed today
     *      if total reading time > 20min, show Red Packet.
     *  else
     *      if interval > 10min and valid read time > 10min, show Red Packet,
     *      else do nothing.
     */
    private boolean isRedPacketDue() {
        // BASE_TIME is 600 seconds. totalTime is in seconds: the session length is converted and
        // added to eventInfo.getReadtime(), then compared with 1200. Example: a 300 s session plus
        // a read time of 1000 gives 1300 > 1200, so with no packet processed today it is due.
        long currentTime = CommonUtils.getCurrentTime();
        final long BASE_TIME = 60 * 10;
        long totalTime = (currentTime - resumeTime) / 1000   // current reading time
                + eventInfo.getReadtime();

        // The today branch compares milliseconds. Example: processed at 14:00 today; at 14:12 with
        // 660000 ms of valid reading, both the 600000 ms interval and the read time conditions
        // hold.
        boolean isToday = DateUtils.isToday(getLastProcessTime());
        if (!isToday && totalTime > BASE_TIME * 2) {
            return true;
        } else return isToday
                && CommonUtils.getCurrentTime() > getLastProcessTime() + BASE_TIME * 1000    // last record time
                && getValidReadTime() > BASE_TIME * 1000;                   // all reading time today
    }

    /**
     * Returns true whenever a cover is showing, so the activity does not also handle back, and
     * during an animation the key is swallowed. Back on an opened packet dismisses it without
     * recording, since opening already recorded the process time; on an unopened one it follows
     * the close button's first-time-confirm rule.
     */
    public boolean handleBackPressed() {
        Log.d(TAG, "handleBackPressed");
        if (!showing) {
            return false;
        }

        if (animating) {
            return true;
        }

        if (opened) {
            dismiss();
        } else {
            // Back while the confirm is up acts like its cancel button.
            if (quitConfirmShowing) {
                hideQuitConfirm();
            } else {
                if (!PrefUtils.getBoolean(PREF_KEY_RP_HAS_SHOW_DIALOG, false)) {
                    PrefUtils.putBoolean(PREF_KEY_RP_HAS_SHOW_DIALOG, true);
                    showQuitConfirm();
                } else {
                	// wont show dialog again, just dismiss it
                	recordProcessTime();
                	dismiss();
                }
            }
        }
        return true;
    }

    /**
     * Skipped while any request is pending. Replaces eventInfo with the result, or null on
     * failure, so after a failure the next onOpenChapter fetches again.
     */
    private void fetchEventInfo() {
        if (requesting) {
            return;
        }

        requesting = true;
        new RedPacketEventTask(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                requesting = false;
                eventInfo = (RedPacketEventInfo) data;
            }

            @Override
            public void fail(String msg) {
                requesting = false;
                eventInfo = null;
            }
        });
    }

    private long getLastProcessTime() {
        return PrefUtils.getLong(PREF_KEY_RP_LAST_PROCESS_TIME, 0L);
    }

    /**
     * Marks a packet as processed now and zeroes the stored valid read time, restarting both
     * timers of the today rule.
     */
    private void recordProcessTime() {
        PrefUtils.putLong(PREF_KEY_RP_LAST_PROCESS_TIME, CommonUtils.getCurrentTime());
        saveValidReadTime(true);
    }

    /*
     * if clearRecord is true, that means Red Packet has been processed,
     * valid read time should be reset as 0, otherwise we should accumulate
     * valid read time.
     */
    private void saveValidReadTime(boolean clearRecord) {
        // Not clearing stores the valid read time so far: the stored time plus this session, or, when
        // a packet was processed during this session, the time since that process.
        long lastReadTime = !clearRecord ? getValidReadTime() : 0L;

        PrefUtils.putLong(PREF_KEY_RP_VALID_READ_TIME, lastReadTime);
    }

    /**
     * If a packet was processed after this session began, only the time since then counts;
     * otherwise it is the stored total plus this session. Example: stored 300000, resumed 4
     * minutes ago and nothing processed since gives 300000 + 240000 = 540000.
     */
    private long getValidReadTime() {
        return getLastProcessTime() > resumeTime ?
                (CommonUtils.getCurrentTime() - getLastProcessTime())
                : (PrefUtils.getLong(PREF_KEY_RP_VALID_READ_TIME, 0L) + (CommonUtils.getCurrentTime() - resumeTime));
    }

    /**
     * Only reached while showing is false, when getRootView returns a detached view because
     * dismiss removed and cleared the last one.
     */
    private void playEntranceAnimation() {
        showing = true;
        getRootView().setVisibility(View.VISIBLE);
        container.addView(getRootView());

        // move the cover from top to center
        int screenH = CommonUtils.getScreenHeight(), endContentH = CommonUtils.dpToPx(320f);
        // The start offset is the distance from the top of the screen to the bottom of the centred
        // 320dp content. Example: screenH 1920 and endContentH 960 give 1920 - 480 = 1440, so the
        // cover starts 1440 px above its resting place and bounces down over 1.6 s.
        int fromValue = screenH - (screenH - endContentH) / 2;
        ValueAnimator animator = ObjectAnimator.ofFloat(getRootView(), "translationY", -fromValue, 0);
        animator.setDuration(1600);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Stage after the opening scale: fades the glow in over 400 ms, then starts the stars.
     */
    private void playBlingAnimation() {
        View blingView = getRootView().findViewById(R.id.red_packet_bling_bg);
        blingView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playStarAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        blingView.startAnimation(alphaAnimation);
    }

    /**
     * Looks the stars up in the current root view each time, since dismiss discards it, and starts
     * the handler chain from index 0 after 200 ms.
     */
    private void playStarAnimation() {
        getRootView().findViewById(R.id.red_packet_star_layout).setVisibility(View.VISIBLE);
        View starView1 = getRootView().findViewById(R.id.red_packet_star1);
        View starView2 = getRootView().findViewById(R.id.red_packet_star2);
        View starView3 = getRootView().findViewById(R.id.red_packet_star3);
        View starView4 = getRootView().findViewById(R.id.red_packet_star4);
        View starView5 = getRootView().findViewById(R.id.red_packet_star5);
        View starView6 = getRootView().findViewById(R.id.red_packet_star6);
        starViews.clear();
        starViews.add(starView1);
        starViews.add(starView2);
        starViews.add(starView3);
        starViews.add(starView4);
        starViews.add(starView5);
        starViews.add(starView6);
        starIndex = 0;
        handler.sendEmptyMessageDelayed(MSG_STAR_SHOW, 200);
    }

    /**
     * The view's background must be an AnimationDrawable, or the cast fails.
     */
    private void startFrameAnimation(View view) {
        AnimationDrawable anim = (AnimationDrawable) view.getBackground();
        anim.start();
    }

    /**
     * One listener for every clickable part of the cover, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            CrashTrail.getInstance().onClickEventEnter(v, RedPacketViewManager.class);
            switch (v.getId()) {
                case R.id.red_packet_touch_area:
                    // open red packet
                    if (requesting) {
                        break;
                    }

                    requesting = true;
                    new RedPacketTask(activity, redPacketInfo.getRedPacketId(), new DataCallback() {
                        @Override
                        public void success(Object data) {
                            requesting = false;
                            // opened changes close and back: they now dismiss without the confirm
                            // and without recording again.
                            opened = true;
                            ((TextView) getRootView().findViewById(R.id.red_packet_money)).
                                    setText(RedPacketViewManager.this.redPacketInfo.getScrolls());
                            getRootView().findViewById(R.id.red_packet_touch_area).setVisibility(View.GONE);
                            ((ImageView) getRootView().findViewById(R.id.red_packet_image_view)).setImageResource(R.mipmap.red_packet_opened);
                            getRootView().findViewById(R.id.red_packet_foreground).setVisibility(View.VISIBLE);
                            View rpContentLayout = getRootView().findViewById(R.id.red_packet_content_bg);
                            rpContentLayout.setVisibility(View.VISIBLE);
                            // Grows the content from 10% to full size around its bottom centre
                            // over 800 ms; the back key is swallowed until it ends and the glow
                            // starts.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f
                                    , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                            scaleAnimation.setDuration(800);
                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    animating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    animating = false;
                                    playBlingAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            rpContentLayout.startAnimation(scaleAnimation);

                            // Recorded as soon as the open succeeds, so the packet counts as
                            // processed even if the animations are cut short.
                            recordProcessTime();
                        }

                        @Override
                        public void fail(String msg) {
                            requesting = false;
                            CommonUtils.showToast(msg, false);
                        }
                    });
                    break;
                case R.id.red_packet_close:
                    // The confirm is offered only for an unopened packet and only if it was never
                    // shown before; the flag is stored before showing it.
                    if (!opened && !PrefUtils.getBoolean(PREF_KEY_RP_HAS_SHOW_DIALOG, false)) {
                    	PrefUtils.putBoolean(PREF_KEY_RP_HAS_SHOW_DIALOG, true);
                        showQuitConfirm();
                    } else {
                    	// An opened packet was already recorded on success, so only an unopened
                    	// one is recorded here.
                    	if (!opened) {
                    		recordProcessTime();
                    	}
                        dismiss();
                    }
                    break;
                // Clicks on the backdrop and the confirm panel are consumed, so they neither reach
                // views beneath nor close anything.
                case R.id.red_packet_root_view:
                case R.id.red_packet_quit_confirm_layout:
                    // consume the event, do nothing
                    break;
                // Confirming quit records the process time at once and fades the whole cover out
                // over 600 ms before dismissing; back presses are swallowed during the fade.
                case R.id.red_packet_quit_ok:
                    hideQuitConfirm();
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(600);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    getRootView().startAnimation(alphaAnimation);
                    recordProcessTime();
                    break;
                case R.id.red_packet_quit_cancel:
                    hideQuitConfirm();
                    break;
            }
        }
    };

    /**
     * Inflates lazily, using the container for layout params without attaching;
     * playEntranceAnimation adds it. The root gets the click listener, so backdrop taps are
     * consumed.
     */
    private View getRootView() {
        if (rootView == null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.red_packet_layout, container, false);
            rootView.setOnClickListener(clickListener);
        }
        return rootView;
    }

    /**
     * Hides the close button while the confirm is up, so only ok, cancel or back can leave it.
     */
    private void showQuitConfirm() {
        quitConfirmShowing = true;
        View confirmLayout = getRootView().findViewById(R.id.red_packet_quit_confirm_layout);
        confirmLayout.setVisibility(View.VISIBLE);
        confirmLayout.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_quit_ok).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_quit_cancel).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.GONE);
    }

    private void hideQuitConfirm() {
        quitConfirmShowing = false;
        getRootView().findViewById(R.id.red_packet_quit_confirm_layout).setVisibility(View.GONE);
        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.VISIBLE);
    }

    /**
     * Each message starts the next star's frame animation and posts another after 200 ms, stopping
     * after the last star or once the cover is no longer showing. Example: the six stars start
     * 200, 400, 600, 800, 1000 and 1200 ms after the glow ends.
     */
    private class StarAnimationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STAR_SHOW) {
                if (!showing) {
                    return;
                }

                if (starViews != null && starIndex < starViews.size()) {
                    startFrameAnimation(starViews.get(starIndex));
                    ++starIndex;
                    sendEmptyMessageDelayed(MSG_STAR_SHOW, 200);
                }
            }
        }
    }
}
