/*
 * Shows a scrolling column of single-choice rows without a title, one row per card, built by
 * setBankList, which also records the preselected index. Tapping a row stores its index and
 * dismisses the dialog. The dismiss listener then reads getSelectedIndex and getSelectedItem.
 * setBankList must run before getSelectedItem, because items is null until then.
 */
package com.baidu.balance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * Lists the bound cards (android.R.id.list holds one checkable row per card) with the selected
 * one checked. Choosing a card records it and closes the dialog; the screen's dismiss listener
 * reads the choice.
 */
public class BankCardDialog extends Dialog {

    public static class CardItem {
        /** The bank's logo. */
        public final String photoUrl;
        public final String description;

        public CardItem(String photoUrl, String description) {
            this.photoUrl = photoUrl;
            this.description = description;
        }
    }

    private final LinearLayout listView;
    private List<CardItem> items;
    private int selectedIndex;

    public BankCardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new LinearLayout(context);
        // Given android.R.id.list so the row container can be found by that id.
        listView.setId(android.R.id.list);
        listView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(listView);
        setContentView(scroll);
    }

    public void setBankList(List<CardItem> list, int selectedIndex) {
        this.items = list;
        this.selectedIndex = selectedIndex;
        // Old rows are removed, so calling setBankList again replaces the rows rather than adding
        // to them.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            CheckedTextView row = (CheckedTextView) inflater.inflate(
                    android.R.layout.simple_list_item_single_choice, listView, false);
            row.setText(items.get(i).description);
            // Only the row at selectedIndex is checked; an index outside the list, such as -1,
            // checks none.
            row.setChecked(i == selectedIndex);
            // Copied to a final local because the anonymous listener can capture only effectively
            // final values; each row keeps its own index.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BankCardDialog.this.selectedIndex = index;
                    // The index is stored before dismissing, so the dismiss listener reads the new
                    // choice.
                    dismiss();
                }
            });
            listView.addView(row);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public CardItem getSelectedItem() {
        return items.get(selectedIndex);
    }
}
