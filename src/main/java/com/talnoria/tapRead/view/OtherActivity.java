/*
 * Confirms a saved story: it loads the url from the "cover" extra into the image view and turns
 * the button into a confirm button that closes this screen.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.tortemex.fread.framework.utils.ImageUtils;

public class OtherActivity extends FYBaseTapReadActivity {

    private ImageView coverView;
    private TextView confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_releasestory_success_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView)findViewById(R.id.cover);
        confirmButton = (TextView)findViewById(R.id.story_create);
        Intent intent = getIntent();
        if(intent != null){
            String coverUrl = intent.getStringExtra("cover");
            // MetaActivity passes its coverUrl even when it is null; in that case nothing is
            // loaded and the view keeps what the layout gives it.
            if(coverUrl != null){
                ImageUtils.loadImage(coverView,coverUrl);
            }
        }
        // The button reuses the story_create id and is relabelled with the confirm text.
        confirmButton.setText(getResources().getText(R.string.fy_release_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, OtherActivity.class);
                finish();
            }
        });
    }
}
