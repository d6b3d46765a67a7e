package com.lorlabex.connect;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Menu extends ListActivity {
    /**
     * Each entry must match a class name in com.lorlabex.connect, because the tapped entry is
     * loaded by reflection.
     */
    private final String[] classes = new String[] { "Status", "Mileage", "Vendors", "Expenses", "More" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, classes));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String sClassName = classes[position];
        try {
            // If a name has no matching class, or its class is no activity, the tap does nothing.
            Class<?> ourClass = Class.forName("com.lorlabex.connect." + sClassName);
            startActivity(new Intent(Menu.this, ourClass));
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            // Class not found or not an activity, do nothing
        }
    }
}
