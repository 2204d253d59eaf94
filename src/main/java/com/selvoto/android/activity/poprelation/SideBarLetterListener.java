package com.selvoto.android.activity.poprelation;

final class SideBarLetterListener implements OnLetterChangedListener {
    final PoprelationActivity activity;

    SideBarLetterListener(PoprelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterChanged(String letter) {
        // 该字母首次出现的位置
        if (activity.adapter != null && activity.adapter.getCount() > 0) {
            // The adapter gives -1 when no friend starts with that letter.
            int position = activity.adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                // The +1 steps past the community header view added in onCreate.
                activity.listView.setSelection(position + 1);
            }
        }
    }
}
