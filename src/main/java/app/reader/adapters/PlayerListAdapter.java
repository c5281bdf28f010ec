/*
 * Shows a list of ListSpinnerModel in a spinner, using each model's title as the row text in both
 * the closed spinner and its drop-down.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvatro.dataModels.ListSpinnerModel;

import java.util.List;

/**
 * The title spinner's adapter on the registration screen: one row per title, showing its title
 * text.
 */
public class PlayerListAdapter extends ArrayAdapter<ListSpinnerModel> {

    public PlayerListAdapter(Context context, List<ListSpinnerModel> titles) {
        // The drop-down rows use the platform's spinner drop-down layout, and the closed spinner
        // uses simple_spinner_item.
        super(context, android.R.layout.simple_spinner_item, titles);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and fills it from the item's toString;
        // setText then replaces that with the title. The cast holds because the platform layout's
        // root is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows get the same title override, so both views show the same text.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }
}
