/*
 * Shows one list row per ItemExample: its 1-based number, the example text followed by the entered
 * answer, and a yes or no image depending on whether the entered result equals the correct one.
 * Rows are inflated once and then reused. A Holder caching the row's three child views is stored
 * as the view's tag, so a recycled row skips the findViewById lookups. The list given to the
 * constructor is kept by reference and read on every count, item and view call.
 */
package com.evvofen.v.mathdictation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvofen.v.mathdictation.R;
import com.evvofen.v.mathdictation.domain.ItemExample;

import java.util.List;

public class ExampleAdapter extends BaseAdapter {

    /**
     * Shared across getView calls; it only ever holds the holder of the row being bound right now,
     * and each call overwrites it.
     */
    private Holder holder;
    private LayoutInflater layoutInflater;
    private List<ItemExample> examples;

    public ExampleAdapter(Context context, List<ItemExample> examples) {
        this.examples = examples;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return examples.size();
    }

    @Override
    public ItemExample getItem(int position) {
        return examples.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids stay tied to rows only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemExample itemExample = getItem(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_example, null);
            holder = new Holder();
            holder.numberTextView = (TextView) convertView.findViewById(R.id.textView_number);
            holder.exampleTextView = (TextView) convertView.findViewById(R.id.textView_example);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Position 0 is shown as "1)", position 4 as "5)".
        holder.numberTextView.setText(position + 1 + ")");

        // ExampleActivity stores an empty or unparsable answer as 0, so such a row shows "no"
        // unless the correct result is itself 0, as in 5 - 5.
        if (itemExample.getYourResult() == itemExample.getCorrectResult()) {
            holder.imageView.setImageResource(R.drawable.yes);
        }
        else {
            holder.imageView.setImageResource(R.drawable.no);
        }

        // The example text already ends in "= ", so "3 + 4 = " and an answer of 7 display as "3 +
        // 4 = 7".
        holder.exampleTextView.setText(itemExample.getExample() + itemExample.getYourResult());

        return convertView;
    }

    private class Holder {
        TextView numberTextView;
        TextView exampleTextView;
        ImageView imageView;
    }
}
