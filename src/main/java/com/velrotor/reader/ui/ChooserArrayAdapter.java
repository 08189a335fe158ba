/*
 * Fills the share chooser's list rows. For each position it takes a row, either recycled or
 * inflated from the given layout, and writes that share provider's label and icon into the row's
 * label and icon views.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;
import com.velrotor.reader.ui.share.ShareDialog;

import java.util.List;

/** The share chooser's rows: each share target's icon and label. */
public class ChooserArrayAdapter extends ArrayAdapter<ShareDialog.ShareProvider> {
    private final int layout;

    public ChooserArrayAdapter(Context context, int layout, List<ShareDialog.ShareProvider> providers) {
        super(context, layout, providers);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can be reused as it is because every row comes from the same layout.
        // Inflating with attachToRoot false leaves it to the list to add the row.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ShareDialog.ShareProvider provider = getItem(position);
        ((TextView) view.findViewById(R.id.chooser_label)).setText(provider.getLabel());
        ((ImageView) view.findViewById(R.id.chooser_icon)).setImageDrawable(provider.getIcon());
        return view;
    }
}
