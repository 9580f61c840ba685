/*
 * Base activity for the blockchain screens: after the parent's onCreate it styles the status bar
 * with the theme start color, full transparency and dark icons, pans the window for the soft
 * keyboard, and offers a close handler that finishes the screen.
 */
package com.tortemex.fread.blockchain.view.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talnoria.blockChain.R;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * 区块链相关界面Activity基类
 */
public abstract class FYBaseBlockChainActivity extends FYBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏样式
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.block_theme_start)
                .statusBarAlpha(0.0f)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 关闭按钮事件回调
     *
     * @param view
     */
    public void close(View view) {
        // Takes a View, so layouts can wire it as a click handler.
        finish();
    }
}
