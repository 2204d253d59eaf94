/*
 * Base for single-field edit screens. onCreate is final and fixes the order: inflate the layout,
 * let the subclass build the title bar, look up the views, call setupEditText, apply any "data"
 * extra, record originalText, then attach the focus and confirm listeners and call initViews.
 * Subclasses fill in only the three abstract hooks. setContentView is overridden to do nothing, so
 * subclasses cannot replace the layout, and the base class goes through the superclass method
 * instead.
 */
package com.selvoto.android.activity.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarViews;

/**
 * 通用的编辑框Activity<br/>
 */
public abstract class CommonEditActivity extends BaseUiAuth {
    public Button leftButton;
    public Button rightButton;
    public TextView cueView;
    public EditText editText;
    public TextView linkView;
    public String originalText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version directly, because this class's own setContentView is empty.
        CommonEditActivity.super.setContentView(R.layout.widget_edit_text);

        // The returned TitleBarViews must carry a non-null rightBtn, because a confirm listener is
        // attached to it below.
        TitleBarViews views = createButtons();
        leftButton = views.leftBtn;
        rightButton = views.rightBtn;

        this.cueView = (TextView) CommonEditActivity.super.findViewById(R.id.wet_cue);
        this.editText = (EditText) CommonEditActivity.super.findViewById(R.id.wet_edit);
        this.linkView = (TextView) CommonEditActivity.super.findViewById(R.id.wet_link);

        // Runs before the "data" extra is applied, so text set here is replaced only when the
        // intent carries "data".
        setupEditText(this.editText);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("data")) {
            String data = bundle.getString("data");
            this.editText.setText(data);
        }
        // Records the text the screen opened with, after any "data" extra has been applied.
        originalText = editText.getText().toString();
        this.editText.setOnFocusChangeListener(new FocusChangeListener(this));

        this.rightButton.setOnClickListener(new ConfirmClickListener(this));

        // Runs last, so every view field and listener is already in place when the subclass sets
        // up its other views.
        initViews();
    }

    /**
     * 设置按钮，以便包含、显示指定文字
     */
    abstract protected TitleBarViews createButtons();

    /**
     * 初始化其他View
     */
    abstract protected void initViews();

    /**
     * 设置编辑框
     */
    abstract protected void setupEditText(EditText editText);

    /**
     * Does Nothing.
     */
    @Override
    public void setContentView(int id) {
    }
}
