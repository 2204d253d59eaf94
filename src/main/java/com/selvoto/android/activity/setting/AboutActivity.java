/*
 * Shows the about screen: onCreate inflates the layout, builds a back-only title bar, fills in the
 * installed version name and gives each row or link a listener object that receives this activity.
 * Other screens open it through start, which launches it from a parent activity.
 */
package com.selvoto.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.update.UpdateManager;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class AboutActivity extends BaseUiAuth {

    private Button backButton;// 标题栏的返回
    /**
     * checkVersionLayout and versionChecker are package-private rather than private, so
     * same-package classes holding this activity can use them directly.
     */
    RelativeLayout checkVersionLayout;// 当前版本跟检查新版本
    UpdateManager versionChecker;// 检查新版本跟版本更新

    private TextView userAgreementText;// 使用协议
    private TextView versionText;   //版本号
    private RelativeLayout functionDeclarationLayout;// 新功能的按钮
    private RelativeLayout adviceReturnLayout;// 建议和反馈的按钮

    public static void start(Activity parent) {
        Intent intent = new Intent(parent, AboutActivity.class);
        parent.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);

        TitleBarViews views = TitleBarHelper.createTitleBar(1, this, "返回", null, "关于缘助圈");
        backButton = views.leftBtn;

        checkVersionLayout = (RelativeLayout) findViewById(R.id.checkVersion_rl);
        // One UpdateManager per screen, created before any of the listeners below are attached.
        versionChecker = new UpdateManager(this);
         
        userAgreementText = (TextView) findViewById(R.id.user_agreement_tv);
        versionText = (TextView) findViewById(R.id.yuanzq_version);
        // Underlines the agreement text so it reads as a link; setFlags replaces the paint's flag
        // set with this value.
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        functionDeclarationLayout = (RelativeLayout) findViewById(R.id.function_declaration_rlayout);
        adviceReturnLayout = (RelativeLayout) findViewById(R.id.advice_return_rlayout);
        
        // The version name comes from the package manager, e.g. versionName 2.1 shows as 缘助圈
        // V2.1. If the package lookup fails, the stack trace is printed and the text keeps its
        // layout value.
        try {
        	PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
        	String name = pkg.versionName;
			versionText.setText("缘助圈   V" + name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        // Listeners are attached last, once every view they may touch has been looked up.
        checkVersionLayout.setOnClickListener(new AboutToggleClickListener(this));
        backButton.setOnClickListener(new AboutFinishListener(this));
        functionDeclarationLayout.setOnClickListener(new AboutWhatsnewListener(this));
        adviceReturnLayout.setOnClickListener(new AboutNoopListener(this));        
        userAgreementText.setOnClickListener(new AboutUserAgreementListener(this));
    }
    
}
