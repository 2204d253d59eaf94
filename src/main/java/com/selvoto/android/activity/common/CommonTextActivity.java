/*
 * Shows a block of text under a title bar built from a DialogConfig. start puts the text and the
 * config into the extras. onCreate rebuilds the title bar from the config and sets the text, and
 * the back button is routed to this activity's onClick, which finishes the screen.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarViews;

public class CommonTextActivity extends BaseUiAuth implements View.OnClickListener {
    private com.selvoto.android.util.DialogConfig textBundle;
    private Button backButton;
    private TextView textView;
    private String text;

    /**
     * Started with startActivity, so no result comes back to the caller.
     */
    public static void start(Activity packageContext, com.selvoto.android.util.DialogConfig config, String text) {
        Intent i = new Intent(packageContext, CommonTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putSerializable("ctb", config);
        i.putExtras(bundle);
        packageContext.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button is the only view registered with this listener, so it is the only click
        // that is handled.
        if (backButton.getId() == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            super.setContentView(R.layout.common_text);
            Bundle bundle = getIntent().getExtras();
            if (bundle == null)
                finish();
            textBundle = (com.selvoto.android.util.DialogConfig) bundle.getSerializable("ctb");
            text = bundle.getString("text");

            // The config's left button becomes the back button, so the config must define one.
            TitleBarViews views = com.selvoto.android.util.TitleBarHelper.createTitleBarFromConfig(this, textBundle);
            backButton = views.leftBtn;
            backButton.setOnClickListener(this);

            textView = (TextView) findViewById(R.id.wetcommon_text);
            // Null or empty text leaves the layout's own text in place.
            if (StringUtil.isNotEmpty(text))
                textView.setText(text);
        } catch (Exception e) {

        }

    }
}
