/*
 * Edits the remark (alias) name of one user and stores it in the "aliasName" preferences under
 * that user's popId. The intent supplies the current remark and the popId. Cancel closes the
 * screen, and confirm calls saveRemarkName. Only a non-empty new name is returned to the caller as
 * a result.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.selvoto.android.activity.common.CommonEditActivity;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class RemarkNameEditActivity extends CommonEditActivity {

	private String remarkName;
    private String popId;
    
    @Override
	protected final void initViews() {
		// leftButton and rightButton come from the title bar built in createButtons.
		leftButton.setOnClickListener(new RemarkCancelListener(this));
		rightButton.setOnClickListener(new RemarkNameEditClickListener(this));
	}

	@Override
	protected final void setupEditText(android.widget.EditText editText) {
		editText.setHint("请输入备注名");
		Intent intent = getIntent();
		// Shows the remark passed by the caller, or an empty field when none was passed.
		remarkName = intent.getStringExtra("remarkName");
		editText.setText(remarkName);
		// popId is the preference key used by saveRemarkName, so it must come from the intent
		// before saving.
		popId = intent.getStringExtra("popId");
	}

	@Override
	protected final TitleBarViews createButtons() {
		return TitleBarHelper.createTitleBar(1,this,"取消","确定","修改备注名");
	}
	
	public final void saveRemarkName(EditText editText){
		// The preferences file holds one entry per user, keyed by popId.
		SharedPreferences preferences = getSharedPreferences("aliasName",MODE_PRIVATE);
		String remarkName = editText.getText().toString();
		// The trimmed input is compared with originalText. When nothing changed, nothing is
		// written and the screen just closes.
		if (!remarkName.trim().equals(originalText)) { // 如果输入的不等于原始的原内容
			if (remarkName.trim().equals("")) { // 如果删除全部数据，则remove掉指定的备注名
				SharedPreferences.Editor editor = preferences.edit();
				// Clearing the field removes the stored remark. No result is set, so the caller
				// gets no new name.
				editor.remove(popId);
				editor.commit();
			} else { // put字符串，执行commit
				SharedPreferences.Editor editor = preferences.edit();
				// The untrimmed input is stored and returned, so surrounding spaces are kept.
				editor.putString(popId, remarkName);
				editor.commit();
				Intent intent = new Intent();
				intent.putExtra("remarkName", remarkName);
				setResult(RESULT_OK, intent);
			}
		}
		// Runs on every path, so the screen always closes after confirm.
		finish();
	}
	

}
