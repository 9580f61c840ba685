/*
 * Card-draw dialog for a sign-in week, shown from its constructor. A tap on a card sends that
 * card's position as the draw number, together with the week id. Two flags allow only one request
 * at a time and only one successful draw per dialog. The first prize in the reply is written onto
 * the tapped card and into the tip line.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.DrawInfo;
import com.tortemex.fread.usercenter.task.WeekSignInTask;

import java.util.List;

/**
 * The big gift of a sign-in day: three closed cards; the one picked is drawn with WeekSignInTask
 * (drawNum 1 to 3) and shows its prize. Shows itself; closing it calls back, SUCCESS once a prize
 * was drawn.
 */
public class SignRewardDialog extends AppDialog implements View.OnClickListener {

    private final Activity activity;
    private final String weekId;
    private final FYBookCallBack callBack;
    /**
     * The order fixes the draw number: index 0 sends "1" and index 2 sends "3".
     */
    private final int[] cardIds = {R.id.sign_reward_card_1, R.id.sign_reward_card_2, R.id.sign_reward_card_3};
    /**
     * Set only once a reply holds a prize. After that, card taps are ignored and the dismiss
     * callback reports SUCCESS instead of CANCEL.
     */
    private boolean drawn;
    /**
     * True while a request is out, so a second tap before the reply is ignored; both callbacks
     * clear it.
     */
    private boolean drawing;

    public SignRewardDialog(Activity activity, String weekId, FYBookCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.weekId = weekId;
        this.callBack = callBack;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_reward);
        for (int id : cardIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.sign_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onCallback(weekId, 0, drawn ? FYBookCallBack.FYCallbackType.SUCCESS
                            : FYBookCallBack.FYCallbackType.CANCEL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (drawn || drawing) return;
        // Stays 0 only if v is not one of the three cards; tapping sign_reward_card_2 gives 2.
        int drawNum = 0;
        for (int i = 0; i < cardIds.length; i++) {
            if (cardIds[i] == v.getId()) drawNum = i + 1;
        }
        final TextView card = (TextView) v;
        drawing = true;
        // The activity passed to the constructor must be an AppCompatActivity for this cast.
        new WeekSignInTask((AppCompatActivity) activity, weekId, String.valueOf(drawNum), new DataCallback() {
            @Override
            public void success(Object object) {
                drawing = false;
                // A reply that is not a list, or is empty, leaves drawn false, so the user may tap
                // a card again.
                if (!(object instanceof List) || ((List) object).isEmpty()) return;
                drawn = true;
                DrawInfo prize = (DrawInfo) ((List) object).get(0);
                card.setText(prize.getTitle());
                card.setSelected(true);
                ((TextView) findViewById(R.id.sign_reward_tip)).setText(
                        activity.getString(R.string.fy_sign_reward_won, prize.getTitle()));
            }

            @Override
            public void fail(String message) {
                // A failure also frees the dialog for another attempt, after a toast with the
                // message.
                drawing = false;
                CommonUtils.showToast(message, false);
            }
        });
    }
}
