/*
 * Exposes the panel's list of grid pages to a ViewPager and uses each page view itself as the page
 * key. A page is added to the pager when it is instantiated and removed when it is destroyed; both
 * look it up by position in the shared list.
 */
package com.selvoto.android.activity.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class ExpressionPagerAdapter extends PagerAdapter {

  // 销毁
  @Override
  public final void destroyItem(View arg0, int arg1, Object arg2) {
    ((ViewPager) arg0).removeView(this.panel.pages.get(arg1));
  }

  // 获取长度
  @Override
  public final int getCount() {
    return this.panel.pages.size();
  }

  // 实例
  @Override
  public final Object instantiateItem(View arg0, int arg1) {
    ((ViewPager) arg0).addView(this.panel.pages.get(arg1));
    return this.panel.pages.get(arg1);
  }

  // 是否
  @Override
  public final boolean isViewFromObject(View arg0, Object arg1) {
    // This identity check works because instantiateItem returns the same view it just added.
    return arg0 == arg1;
  }

  ExpressionPagerAdapter(FaceExpressionPanel panel) {
    this.panel = panel;
  }

  final FaceExpressionPanel panel;

}
