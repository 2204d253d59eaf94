/*
 * Single-field edit screen with input settings, launched through start with an UpdateInfo. start
 * copies the UpdateInfo fields into extras: picture becomes the title bar config "ctb", title the
 * initial "data", subtitle the cue "showContent", content the "hint", count "textMaxLen", flags
 * "inputType", enabled "canNull", and url "pattern". onCreate reads these back, builds the title
 * bar, fills the views and attaches SubmitClickListener and CancelClickListener. Both listeners
 * receive this activity, whose package fields hold the settings.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.regex.Pattern;

/**
 * 通用的编辑框Activity<br/>
 */
public class CommonUpdateActivity extends BaseUiAuth {
    public Button leftButton;
    public Button rightButton;
    public TextView cueView;
    public EditText editText;
    public TextView linkView;
    public String originalText;
    private ImageView clearImage;
    /**
     * Stays true unless a "canNull" extra is present; start always supplies one.
     */
    boolean canNull = true;
    String emptyMessage = "不能为空";
    String ruleMessage = "输入规则不对";
    /**
     * Format template whose single %s slot takes the length limit.
     */
    String maxLengthMessage = "不能超过%s个字";
    Pattern pattern;
    /**
     * Stays 0 when "textMaxLen" is absent, which start arranges when count is 0, because getInt
     * defaults to 0.
     */
    int maxLength;

    Toast toast;
    private String hint;
    private String showContent;
    private int inputType;

    /**
     * The result comes back under whatever requestCode the caller passes.
     */
    public static void start(Activity context, UpdateInfo ui, int requestCode) {
        try {
            Intent intent = new Intent(context, CommonUpdateActivity.class);
            Bundle bundle = new Bundle();
            if (ui.picture != null) {
                bundle.putSerializable("ctb", ui.picture);

                intent.putExtras(bundle);
            } else {
                // Without a title bar config nothing is launched, and the caller is not told.
                return;
            }
            if (ui.title != null) {
                intent.putExtra("data", ui.title);
            }

            if (ui.subtitle != null) {
                intent.putExtra("showContent", ui.subtitle);
            }
            if (ui.content != null) {
                intent.putExtra("hint", ui.content);
            }
            if (ui.count != 0) {
                intent.putExtra("textMaxLen", ui.count);
            }
            intent.putExtra("inputType", ui.flags);
            intent.putExtra("canNull", ui.enabled);
            // "pattern" is always stored, even as null, which is why onCreate checks the value as
            // well as the key.
            intent.putExtra("pattern", ui.url);

            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CommonUpdateActivity.super.setContentView(R.layout.widget_edit_text);
            Bundle bundle = CommonUpdateActivity.super.getIntent().getExtras();
            if (bundle != null) {
                TitleBarViews views = com.selvoto.android.util.TitleBarHelper.createTitleBarFromConfig(this,
                        (com.selvoto.android.util.DialogConfig) bundle.getSerializable("ctb"));
                this.leftButton = views.leftBtn;
                this.rightButton = views.rightBtn;
                hint = bundle.getString("hint");

                if (bundle.containsKey("canNull")) {
                    canNull = bundle.getBoolean("canNull");
                }
                if (bundle.containsKey("showContent")) {
                    showContent = bundle.getString("showContent");
                }
                // A value of 0 means the layout's own input type is kept, as the check below
                // shows.
                this.inputType = bundle.getInt("inputType");
                if (bundle.containsKey("pattern") && bundle.getString("pattern") != null) {
                    pattern = Pattern.compile(bundle.getString("pattern"));
                }
                maxLength = bundle.getInt("textMaxLen");

            }

            // A single Toast with empty text is created up front and kept in the field.
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

            this.cueView = (TextView) CommonUpdateActivity.super.findViewById(R.id.wet_cue);

            this.editText = (EditText) CommonUpdateActivity.super.findViewById(R.id.wet_edit);
            this.linkView = (TextView) CommonUpdateActivity.super.findViewById(R.id.wet_link);
            clearImage = (ImageView) findViewById(R.id.wet_clear);
            // The cue row is shown only for non-empty text; otherwise GONE removes it from the
            // layout so it takes no space.
            if (showContent != null && !showContent.equals("")) {
                cueView.setVisibility(View.VISIBLE);
                cueView.setText(showContent);
            } else {
                cueView.setVisibility(View.GONE);
            }
            if (hint != null) {
                editText.setHint(hint);
            }
            if (inputType != 0) {
                editText.setInputType(inputType);
            }

            if (bundle != null) {

                // When "data" is absent, getString returns null and the field ends up empty.
                String data = bundle.getString("data");
                this.editText.setText(data);
            }
            // Records the starting text after "data" has been applied.
            originalText = editText.getText().toString();
            ViewUtil.bindClearButton(editText, clearImage);
            this.rightButton.setOnClickListener(new SubmitClickListener(this));
            this.leftButton.setOnClickListener(new CancelClickListener(this));

        } catch (Exception e) {

        }

    }

}
