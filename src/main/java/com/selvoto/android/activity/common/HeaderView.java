/*
 * Pull-to-refresh header with an arrow, a progress bar, tip text and a last-updated line. It
 * switches between three states, returned as ints: 1 pull to refresh, 2 release to refresh, 3
 * refreshing. onScroll sets the top padding to the pull offset and picks state 1 or 2 by comparing
 * the offset with half of totalHeight. arrowUp remembers the last state shown, so the arrow's
 * rotation plays only when the state changes. Only the one-argument constructor inflates the
 * layout and looks up the child views.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 滑动的头部控制器 */
public class HeaderView extends LinearLayout {
    // 进度条
    private ProgressBar progressBar;
    // 箭头
    private ImageView arrowImage;
    // 提示文字
    private TextView tipsText;
    private TextView tipsTextSecond;
    // 显示最后刷新时间
    private TextView lastUpdatedText;
    // 用于记录箭头状态
    // 为true表示，下拉刷新的状态
    // 为false表示，松开手刷新的状态
    private boolean arrowUp = true;

    public HeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.refresh_head, this);

        progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        arrowImage = (ImageView) findViewById(R.id.head_arrowImageView);
        tipsText = (TextView) findViewById(R.id.head_tipsTextView);
        tipsTextSecond = (TextView) findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) findViewById(R.id.head_lastUpdatedTextView);
    }

    /**
     * Leaves every child view field null, so the show and scroll methods need a header built with
     * the one-argument constructor.
     */
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示下拉刷新的状态<br/>
     * 箭头向下<br/>
     * 文字显示：下拉刷新<br/>
     * 
     * @return 1
     */
    public final int showPullToRefresh() {
        arrowImage.setVisibility(View.VISIBLE);// 设置箭头
        tipsText.setVisibility(View.VISIBLE);// 设置文本
        tipsTextSecond.setVisibility(View.VISIBLE);
        lastUpdatedText.setVisibility(View.VISIBLE);
        // The time is stamped each time this state is shown, so it changes with every onScroll
        // below the halfway mark. The format uses the default locale.
        String ss = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
        lastUpdatedText.setText("最近更新:" + ss);
        progressBar.setVisibility(View.GONE);
        tipsText.setText("下拉刷新");
        // The arrow rotates back from -180 only when coming from the release state; fillAfter
        // keeps the final angle after the animation ends.
        if (!arrowUp) {
            RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(200);
            anim.setFillAfter(true);
            arrowImage.clearAnimation();
            arrowImage.setAnimation(anim);
        }
        arrowUp = true;
        return 1;
    }

    /**
     * Example: with totalHeight 200, offset 100 gives 200 <= 200 and state 1, while offset 101
     * gives state 2.
     */
    public final int onScroll(int totalHeight, int offset) {
        int refreshState;
        // The padding pushes the content down by the offset, so the header appears to follow the
        // pull.
        this.setPadding(0, offset, 0, 0);
        // 显示变化的提示
        if (offset * 2 <= totalHeight) {
            refreshState = this.showPullToRefresh();
        } else {
            // 显示释放手刷新的状态：箭头向上，文字显示“松开手刷新”
            arrowImage.setVisibility(View.VISIBLE);// 设置箭头
            tipsText.setVisibility(View.VISIBLE);// 设置文本
            tipsTextSecond.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            tipsText.setText("松开手刷新");
            // 上一次已是松开手刷新的状态时不执行动画
            if (arrowUp) {
                RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(250);
                anim.setFillAfter(true);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(anim);
            }
            arrowUp = false;
            refreshState = 2;
        }
        return refreshState;
    }

    public final void setTopPadding(final int topPadding) {
        // Changes only the padding; the texts, the arrow and arrowUp are left as they are.
        HeaderView.this.setPadding(0, topPadding, 0, 0);
    }

    /**
     * 显示正在刷新的状态<br/>
     * 没有箭头<br/>
     * 文字显示：正在刷新<br/>
     * 
     * @return 3
     */
    public final int showRefreshing() {
        // arrowUp is not reset here, so if release was the last state, the next showPullToRefresh
        // plays the rotate-back animation.
        arrowImage.clearAnimation();

        arrowImage.setVisibility(View.GONE);// 设置箭头
        tipsText.setVisibility(View.VISIBLE);// 设置文本
        tipsTextSecond.setVisibility(View.VISIBLE);
        lastUpdatedText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        tipsText.setText("正在刷新...");

        return 3;
    }
}
