/*
 * Lists recommended products, with one image and name per row, and opens a row's link when it is
 * tapped. On a device with no Bluetooth adapter, the list is hidden and the no_bluetooth view is
 * shown instead. When ServiceSelectPolicy.isBleSupported is true three entries are listed,
 * otherwise one.
 */
package com.lorrilor.bletoy;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class RecommendActivity extends BaseActivity {
    private ListView listView;
    /**
     * Assigned by RecommendAdapter.getView on each call, not in this class.
     */
    LayoutInflater inflater;
    /**
     * images, names and urls are parallel arrays of equal length. The adapter counts images but
     * indexes names, and the click listener indexes urls.
     */
    int[] images;
    String[] urls;
    String[] names = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recommend);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_recommend);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new RecommendBackClickListener(this));
        listView = (ListView) findViewById(R.id.catergory_listview);
        // getDefaultAdapter returns null on a device without Bluetooth; the arrays then stay null
        // and no adapter or listener is attached.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.no_bluetooth).setVisibility(View.VISIBLE);
        } else {
            if (ServiceSelectPolicy.isBleSupported(this)) {
                images = new int[]{R.drawable.irena, R.drawable.irena_i, R.drawable.lydia_i};
                names = new String[]{"IRENA I - FC", "IRENA I - HC", "LYDIA I"};
                urls = new String[]{"http://shop.example/prodetail.aspx?PID=660",
                        "http://shop.example/prodetail.aspx?PID=661",
                        "http://shop.example/prodetail.aspx?PID=667"};
            } else {
                images = new int[]{R.drawable.irena_i};
                names = new String[]{"IRENA I - HC"};
                urls = new String[]{"http://shop.example/prodetail.aspx?PID=661"};
            }
            listView.setAdapter(new RecommendAdapter(this));
            listView.setOnItemClickListener(new RecommendItemClickListener(this));
        }
    }
}
