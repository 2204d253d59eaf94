/*
 * Lets the user pick a region in two steps from the province-to-city map that RegionData returns.
 * Started without a "choice" extra, it lists the map's keys; started with one, it lists the cities
 * stored under that key. finishWithCity sends the city and the current province back to whoever
 * started the screen. onActivityResult takes such a result from an instance it started with
 * request code 0, joins it into one "area" string and then finishes this screen too, so both
 * levels close together.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.selvoto.android.R;
import com.selvoto.android.areaselect.AreaAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
import com.selvoto.android.util.RegionData;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AreaSelectorActivity extends BaseUiAuth {
    private Customer customer;
    private Button backButton;
    private ListView listView;
    private Map<String, List<String>> provinceCities;
    private String province;
    private List<String> cities;

    /**
     * The caller must check request code 3 in its own onActivityResult to receive the picked area.
     */
    public static void start(Activity fromActivity) {
        Intent i = new Intent(fromActivity, AreaSelectorActivity.class);
        fromActivity.startActivityForResult(i, 3);
    }

    /**
     * Request code 0 is the only code onActivityResult below reacts to, so a province-level screen
     * that starts this one gets the city back.
     */
    public static void startWithChoice(Activity fromActivity, String province) {
        Intent i = new Intent(fromActivity, AreaSelectorActivity.class);
        i.putExtra("choice", province);
        fromActivity.startActivityForResult(i, 0);
    }

    /**
     * Reuses the launching intent, so its extras, "choice" included, go back along with "city" and
     * "pro"; province stays null on a screen started without "choice".
     */
    public final void finishWithCity(String city) {
        Intent i = getIntent();
        i.putExtra("city", city);
        i.putExtra("pro", province);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 3 or a cancelled result are ignored, and this screen stays
        // open.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Bundle b = null;
            if (data != null) {
                b = data.getExtras();
            }
            if (b != null) {
                String city, pro, area;
                city = b.getString("city");
                pro = b.getString("pro");
                // Example: pro "Guangdong" and city "Shenzhen" give "Guangdong Shenzhen"; an empty
                // pro, or the label compared here, gives the city alone.
                if (StringUtil.isEmpty(pro) || "直辖市".equals(pro)) {
                    area = city;
                } else {
                    area = pro;
                    if (city != null && !city.equals("")) {
                        area += " " + city;
                    }

                }
                Intent intent = new Intent();
                intent.putExtra("area", area);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.areaselect_listview);
        // Any exception during setup, including one from requireCustomer, is caught and dropped,
        // leaving the screen as far as it got.
        try {
            customer = BaseApp.requireCustomer();
            TitleBarViews views = TitleBarHelper.createTitleBar(1, this, "返回", null, "选择地区");
            backButton = views.leftBtn;
            backButton.setOnClickListener(new CloseClickListener2(this));
            listView = (ListView) findViewById(R.id.areaselect_listview);

            provinceCities = RegionData.getRegions();
            Intent i = getIntent();
            if (i.hasExtra("choice")) {
                // show cities
                province = i.getStringExtra("choice");
                cities = provinceCities.get(province);

            } else {
                // The key set is copied into a list because the adapter takes a List; the order is
                // whatever order the map iterates its keys in.
                Set<String> provinces = provinceCities.keySet();
                List<String> ps = new ArrayList<String>();
                ps.addAll(provinces);
                cities = ps;
            }

            AreaAdapter adapter = new AreaAdapter(this, cities);
            listView.setAdapter(adapter);
            // Sizes the list view to the total height of its rows.
            ViewUtil.setListViewHeightByChildren(listView);
        } catch (Exception ignored) {

        }

    }
}
