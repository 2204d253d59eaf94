/*
 * Filter popup for NearPeopleActivity, built from AlertPopupWindow2 callbacks. showMale,
 * showFemale and showAll label the buttons they receive and attach the MaleOnly, FemaleOnly and
 * ShowAll listeners. Those listeners call setSexFilterZero, setSexFilterOne and setSexFilterTwo
 * respectively. showCancel keeps the cancel button in hiddenButton, and each listener clicks it
 * after its filter call, so showCancel needs to have run before a filter button is pressed.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.widget.Button;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.strangerhelp.NearPeopleActivity;

public final class NearPeopleFilterButtons extends AlertPopupWindow2{
	
	private Button maleButton2;
	
	private Button femaleButton2;
	
	private Button allButton2;
	
	NearPeopleActivity nearPeopleActivity = null;
	
	public NearPeopleFilterButtons(NearPeopleActivity activity){
		super(activity);
		this.nearPeopleActivity = activity;
	}
	
	@Override
	public final boolean showMale(Button button) {
		this.maleButton2 = button;
		this.maleButton2.setText("只看男士");
		this.maleButton2.setOnClickListener(new MaleOnlyClickListener(this));
		return true;
	}

	@Override
	public final boolean showFemale(Button button) {
		this.femaleButton2 = button;
		this.femaleButton2.setText("只看女士");
		this.femaleButton2.setOnClickListener(new FemaleOnlyClickListener(this));
		return true;
	}

	@Override
	public final boolean showAll(Button button) {
		this.allButton2 = button;
		this.allButton2.setText("查看全部");
		this.allButton2.setOnClickListener(new ShowAllClickListener(this));
		return true;
	}

	@Override
	public final boolean showCancel(Button button) {
		this.hiddenButton = button;
		return true;
	}

	/**
	 * Package-private so the three filter listeners in this package can click it.
	 */
	Button hiddenButton;
}
