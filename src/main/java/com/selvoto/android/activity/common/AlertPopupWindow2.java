/*
 * Full-width popup menu shown at the bottom of a BaseUi screen, built from one layout of optional
 * buttons and a title. The constructor hides most rows, then asks each show hook whether to make
 * its view visible, and subclasses override those hooks to pick rows. The cancel and seventh
 * buttons dismiss the popup, as does a touch released above the button panel. show() displays it.
 */
package com.selvoto.android.activity.common;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUi;

/**
 * 通用对话框。
 */
public class AlertPopupWindow2 extends PopupWindow {
    // 内容界面
    View contentView;
    /**
     * The button panel; PopupOutsideTouchListener looks the same view up by id and treats touches
     * above its top edge as outside the popup.
     */
    private LinearLayout layout;
    
	// 对话框按钮
	private Button maleButton;

	private Button femaleButton;

	private Button allButton;

	private Button fourthButton;

	private Button fifthButton;
	private Button sixthButton;

	private Button seventhButton;

	private Button redButton;

	private Button red2Button;
	
	private TextView titleText;
	// 取消按钮对象
	public Button cancelButton;
    
	/**
	 * Host screen: supplies the inflater here and, in show(), the root view the popup is anchored
	 * to.
	 */
	protected BaseUi activity;
    
    /**
     * 构造函数。
     * @param cx 上下文环境
     */
    public AlertPopupWindow2(BaseUi cx) {
    	super(cx);
    	this.activity=cx;
        // 对话框内容界面
    	LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    	// Inflated with no parent, so the window size comes from setWidth and setHeight below
    	// rather than from the layout root's parameters.
    	contentView = inflater.inflate(
    			R.layout.stranger_popupwindow_alert_dialog, null);
    	layout= (LinearLayout)contentView.findViewById(R.id.pop_layout);
    	maleButton = (Button) contentView.findViewById(R.id.see_male_btn);
    	femaleButton = (Button) contentView.findViewById(R.id.see_female_btn);
    	allButton = (Button) contentView.findViewById(R.id.see_all);
    	fourthButton = (Button) contentView.findViewById(R.id.popwindow_btn_four);
    	fifthButton = (Button) contentView.findViewById(R.id.popwindow_btn_five);
    	sixthButton = (Button) contentView.findViewById(R.id.popwindow_btn_six);
    	seventhButton = (Button) contentView.findViewById(R.id.popwindow_btn_seven);
    	redButton = (Button) contentView.findViewById(R.id.popwindow_btn_red);
    	red2Button = (Button) contentView.findViewById(R.id.popwindow_btn_red2);
    	cancelButton = (Button) contentView.findViewById(R.id.pop_cancel_btn);
    	titleText=(TextView) contentView.findViewById(R.id.popwindow_tv_title);
    	
    	// These rows start hidden so only those a show hook approves become visible; red, red2,
    	// seventh and the title keep their layout visibility unless their hook returns true.
    	maleButton.setVisibility(View.GONE);
    	
    	femaleButton.setVisibility(View.GONE);
    	
    	allButton.setVisibility(View.GONE);
    	
    	fourthButton.setVisibility(View.GONE);
    	
    	fifthButton.setVisibility(View.GONE);
    	
    	sixthButton.setVisibility(View.GONE);
    	
    	cancelButton.setVisibility(View.GONE);
    	
    	
    	// The hooks run inside this constructor, before a subclass's field initializers and
    	// constructor body, so an override must not depend on the subclass's own fields.
    	if(showMale(maleButton))
    		maleButton.setVisibility(View.VISIBLE);
    	
    	if(showFemale(femaleButton))
    		femaleButton.setVisibility(View.VISIBLE);
    	
    	if(showAll(allButton))
    		allButton.setVisibility(View.VISIBLE);
    	
    	if(showRed(redButton))
    		redButton.setVisibility(View.VISIBLE);
    	
    	if(showRed2(red2Button))
    		red2Button.setVisibility(View.VISIBLE);
    	
    	if(showFourth(fourthButton))
    		fourthButton.setVisibility(View.VISIBLE);
    	
    	if(showCancel(cancelButton))
    		cancelButton.setVisibility(View.VISIBLE);
    	
    	if(showSixth(sixthButton))
    		sixthButton.setVisibility(View.VISIBLE);
    	
    	if(showSeventh(seventhButton))
    		seventhButton.setVisibility(View.VISIBLE);
    	
    	// Only these two buttons get listeners here, and both just dismiss; the other rows react
    	// to clicks only if a listener is set on them elsewhere.
    	cancelButton.setOnClickListener(new PopupCancelListener(this));
    	
    	seventhButton.setOnClickListener(new PopupDismissListener(this));
    	
    	if(showTitle(titleText))
    		titleText.setVisibility(View.VISIBLE);
    	
    	
    	
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new PopupOutsideTouchListener(this));
    }
	
	/** 
	 *  
	 * 是否显示对应控件 
	 *  
	 * @param btn 
	 * @return  true 显示  
	 * 			false 隐藏
	 */  

	public boolean showTitle(TextView btn){
		return false;
	}
	public boolean showMale(Button button){
		return false;
	}
	public boolean showFemale(Button button){
		return false;
	}
	public boolean showAll(Button button){
		return false;
	}
	public boolean showFourth(Button button){
		return false;
	}
	public boolean showSixth(Button button){
		return false;
	}
	public boolean showRed(Button button){
		return false;
	}
	public boolean showRed2(Button button){
		return false;
	}
	/**
	 * The only hook that defaults to true, so a subclass that overrides nothing gets a visible
	 * cancel row.
	 */
	public boolean showCancel(Button button){
		return true;
	}
	public boolean showSeventh(Button button){
		return false;
	}
	
	/**
	 * Shown at the bottom centre of the activity's root view with zero offset, so the activity's
	 * window must already be attached when this is called.
	 */
	public void show() {
		this.showAtLocation(activity.findViewById(android.R.id.content)
				.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
    
}
