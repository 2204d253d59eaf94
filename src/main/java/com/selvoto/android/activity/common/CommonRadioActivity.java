/*
 * Shows a single-choice list under a title bar with cancel and save buttons. start packs a title
 * and a parcelable RadioData list into the extras and opens the screen with request code 2.
 * onCreate unpacks them and closes at once when there is nothing to show. Otherwise it connects
 * RadioCancelListener, RadioConfirmListener and a RadioAdapter, each of which receives this
 * activity.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.RadioData;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;

public class CommonRadioActivity extends BaseUiAuth {
    private Button cancelButton, saveButton;
    private String title;
    /**
     * Package-visible, like inflater and radioList, so classes in this package can reach them
     * through the activity.
     */
    RadioAdapter adapter;
    LayoutInflater inflater;
    private ListView listView;
    ArrayList<RadioData> radioList;

    /**
     * Any exception while building or launching the intent is caught and dropped, so the caller
     * gets neither a result nor an error.
     */
    public static void start(Activity fromActivity, String title, ArrayList<RadioData> list) {
        try {
            Intent i = new Intent(fromActivity, CommonRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putParcelableArrayList("list", list);
            i.putExtras(bundle);
            fromActivity.startActivityForResult(i, 2);

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.common_radio);
            Bundle bundle = getIntent().getExtras();// 前一个Activity传来的参数
            // With no extras there is no list, so the screen closes before the title bar is built.
            if (bundle == null) {
                finish();
                return;
            }

            title = bundle.getString("title");
            radioList = bundle.getParcelableArrayList("list");
            // A missing or empty list also closes the screen, so the adapter is never built with
            // nothing to show.
            if (radioList == null || radioList.size() == 0) {
                finish();
                return;
            }
            /* 取消按钮、保存按钮 */
            TitleBarViews views = TitleBarHelper.createTitleBar(2, this, "取消", "保存", title);
            cancelButton = views.leftBtn;
            saveButton = views.rightBtn;
            cancelButton.setOnClickListener(new RadioCancelListener(this));
            saveButton.setOnClickListener(new RadioConfirmListener(this));

            listView = (ListView) findViewById(R.id.commonradio_lv);
            // This activity is passed twice, as the Context and as the owner the adapter works
            // with.
            adapter = new RadioAdapter(this, this);
            listView.setAdapter(adapter);

        } catch (Exception ignored) {

        }

    }

}
