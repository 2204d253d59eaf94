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
                // The +2 steps past the list's two headers: the pull-to-refresh header and the
                // community header view added in onCreate (as onItemClick counts them).
                activity.listView.setSelection(position + 2);
            }
        }
    }
}
