/*
 * Builds a three-page emoji picker whose grid cells insert the tapped face into an EditText as an
 * image span. The constructor inflates three grids into the pages list but fills only the first.
 * Pages two and three get an adapter and a click listener only when onPageSelected reaches them,
 * so the panel must be registered as the pager's page change listener. The page click listeners
 * and ExpressionPagerAdapter read this panel's package-visible fields directly. updateIndicators
 * assumes at least three indicator images.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.selvoto.android.R;
import com.selvoto.android.util.Emoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用表情面板
 * 
 */
public final class FaceExpressionPanel implements ViewPager.OnPageChangeListener {

  // 构造方法
  public FaceExpressionPanel(Context context, EditText input, List<ImageView> indicators) {
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.rootView = this.inflater.inflate(R.layout.face_expression, null);
    this.resources = context.getResources();
    this.pageIndicators = indicators;
    
    // 把图片ID装在一个数组里
    this.faceImages1 = Emoji.faceResIds;
    this.faceIds1 = Emoji.miniFaceResIds;
    this.faceNames1 = Emoji.faceTexts;
    this.faceImages2 = Emoji.faceResIdsPage2;
    this.faceIds2 = Emoji.miniFaceResIdsPage2;
    this.faceNames2 = Emoji.faceTextsPage2;
    this.faceImages3 = Emoji.faceResIdsPage3;
    this.faceIds3 = Emoji.miniFaceResIdsPage3;
    this.faceNames3 = Emoji.gestureTexts;
    this.inputEdit = input;
    
    // Order in this list is the pager position order, 0 to 2, which onPageSelected and
    // updateIndicators both rely on.
    this.pages = new ArrayList<GridView>();
    // 放入三个表情页中
    this.grid1 = (GridView) inflater.inflate(R.layout.grid_expresison1, null);
    this.grid1.setAdapter(createAdapter(this.faceImages1));
    this.grid1.setOnItemClickListener(new ExpressionItemClickListener(this));
    this.pages.add(this.grid1);
    
    this.grid2 = (GridView) inflater.inflate(R.layout.grid_expresison2, null);
    this.pages.add(this.grid2);
    
    this.grid3 = (GridView) inflater.inflate(R.layout.grid_expresison3, null);
    this.pages.add(this.grid3);
    
    this.pagerAdapter = new ExpressionPagerAdapter(this);
  }

  // 构建表情页适配器
  private final SimpleAdapter createAdapter(int[] faceIds) {
    // Builds exactly PAGE_LENGTH one-key rows that map "image" to a drawable id, which
    // SimpleAdapter binds to R.id.image in each cell. The table must hold at least 24 entries or
    // this throws ArrayIndexOutOfBoundsException; extra entries are ignored.
    List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
    for (int i = 0; i < FaceExpressionPanel.PAGE_LENGTH; i++) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("image", faceIds[i]);
      menus.add(map);
    }
    SimpleAdapter adapter = new SimpleAdapter(
        this.context, menus, R.layout.single_expression, new String[] { "image" },
        new int[] { R.id.image });
    return adapter;
  }

  // 更新每页指示器
  private final void updateIndicators(int selectedPage) {
    // Each case marks one of the first three indicators focused and the other two unfocused. A
    // position outside 0 to 2 leaves every indicator unchanged.
    switch (selectedPage) {
    case 0:
      this.pageIndicators.get(0).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_focused));
      this.pageIndicators.get(1).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      this.pageIndicators.get(2).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      break;
    case 1:
      this.pageIndicators.get(0).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      this.pageIndicators.get(1).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_focused));
      this.pageIndicators.get(2).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      break;
    case 2:
      this.pageIndicators.get(0).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      this.pageIndicators.get(1).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_unfocused));
      this.pageIndicators.get(2).setImageDrawable(this.resources.getDrawable(R.drawable.face_page_focused));
      break;
    }
  }

  // 表情项被点击时：把该页第position个表情作为图片插入输入框。The image index wraps with modulo but
  // the name index does not, so faceNames needs an entry for every grid position. The span covers
  // the whole face text, which shows as one image, inserted at the selection start.
  final void onGridItemSelected(int position, int[] faceIds, String[] faceNames) {
    // Example: with 20 ids, position 21 decodes image index 1 but still reads faceNames[21]. A new
    // bitmap is decoded on every tap.
    Bitmap bitmap = BitmapFactory.decodeResource(this.resources, faceIds[position % faceIds.length]);
    ImageSpan imageSpan = new ImageSpan(this.context, bitmap);
    SpannableString spannableString = new SpannableString(faceNames[position]);
    spannableString.setSpan(imageSpan, 0, faceNames[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int start = this.inputEdit.getSelectionStart();
    this.inputEdit.getText().insert(start, spannableString);
  }

  /**
   * 获取viewpager的adapter
   */
  public final PagerAdapter getPagerAdapter() {
    return this.pagerAdapter;
  }

  /**
   * The fields without private are read by the click listeners and the pager adapter in this
   * package.
   */
  Context context;
  Resources resources;
  // 表情集
  private int[] faceImages1;
  int[] faceIds1;
  String[] faceNames1;
  private int[] faceImages2;
  int[] faceIds2;
  String[] faceNames2;
  private int[] faceImages3;
  int[] faceIds3;
  String[] faceNames3;
  // 成员变量
  private GridView grid1;
  private GridView grid2;
  private GridView grid3;
  // 输入框
  EditText inputEdit;
  // 1页包含图片项数
  private static final int PAGE_LENGTH = 24;
  // 表情页
  ArrayList<GridView> pages;
  private LayoutInflater inflater;
  private View rootView;
  private List<ImageView> pageIndicators;
  private PagerAdapter pagerAdapter;

  /**
   * These scroll callbacks are required by the interface but do nothing; only selection drives the
   * panel.
   */
  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    // Pages 1 and 2 get a new adapter and a new listener each time they are selected, so every
    // visit rebuilds their cells. Page 0 was filled once in the constructor.
    switch (position) {
    case 0:
      this.updateIndicators(0);
      break;
    case 1:
      this.updateIndicators(1);
      this.grid2.setAdapter(createAdapter(this.faceImages2));
      this.grid2.setOnItemClickListener(new EmojiGridClickListener(this));
      break;
    case 2:
      this.updateIndicators(2);
      this.grid3.setAdapter(createAdapter(this.faceImages3));
      this.grid3.setOnItemClickListener(new GridItemClickListener(this));
      break;
    default:
      break;
    }
  }

}
