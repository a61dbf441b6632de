/*
 * Shows OptionItem rows in a list: each row is one sdk_option_item view, reused when given, whose
 * title style and check mark follow the item at that position.
 */
package com.pelvitec.sdk.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvitec.sdk.R;
import com.pelvitec.sdk.adapters.models.OptionItem;

public class OptionAdapter extends ArrayAdapter<OptionItem> {

    public OptionAdapter(Activity activity) {
        // The layout id 0 is never used, since getView inflates each row itself.
        super(activity, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : View.inflate(getContext(), R.layout.sdk_option_item, null);
        OptionItem item = getItem(position);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvOptionTitle);
        tvTitle.setText(item.title);
        // Headers stand out in bold and dimmed; options are plain.
        tvTitle.setTypeface(null, item.isHeader ? Typeface.BOLD : Typeface.NORMAL);
        tvTitle.setAlpha(item.isHeader ? 0.7f : 1f);
        // The check shows only for an item that both can carry a check and is checked; otherwise
        // it is gone and takes no space.
        v.findViewById(R.id.ivOptionCheck).setVisibility(item.hasCheck && item.isChecked ? View.VISIBLE : View.GONE);
        return v;
    }
}
