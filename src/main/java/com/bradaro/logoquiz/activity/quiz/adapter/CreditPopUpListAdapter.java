/*
 * Backs the credit purchase list. Each row shows a coin count read from the item's name, a coin
 * image chosen by that count, the item's price and an arrow. Click behaviour comes from the caller
 * as a list of listeners matched to items by index. The listeners list must therefore hold at
 * least as many entries as elements.
 */
package com.bradaro.logoquiz.activity.quiz.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.model.InAppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class CreditPopUpListAdapter implements ListAdapter{

	private List<InAppItem> elements;
	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	/**
	 * Runs parallel to elements: the listener at index i is attached to the row for item i.
	 */
	private List<View.OnClickListener> listeners;
	
	public CreditPopUpListAdapter(Context parent, List<InAppItem> elements, List<View.OnClickListener> clickListeners) {
		super();
		this.elements = elements;
		this.parent = parent;
		this.listeners = clickListeners;
	}

	private final Context parent;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public InAppItem getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InAppItem element = elements.get(position);

		View view;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) this.parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.credit_list_element, null);
        } else {
            view = convertView;
        }

        //Coins
        TextView coins = (TextView) view.findViewById(R.id.credit_list_credit);
        // Gravity is set on every bind, so recycled and newly inflated rows look the same.
        coins.setGravity(Gravity.CENTER_VERTICAL);
        // The delimiter splits on runs of non-digits, so nextInt returns the first number in the
        // name. "Pack of 720 coins" yields 720. A name with no digits makes nextInt throw.
        Scanner scan = new Scanner(element.getName()).useDelimiter("[^0-9]+");
        int coin = scan.nextInt();
        coins.setText(Integer.toString(coin));
        
        
        //Image
        ImageView image = (ImageView) view.findViewById(R.id.credit_list_image);
        // Known counts get their own image: 350 gets coin, 720 gets coin2 and 10000 gets
        // coins_heap. Any other count falls back to coins_32.
        switch (coin) {
        case 350:
        	image.setBackgroundResource(R.drawable.coin);
        	break;
        case 720: 
        	image.setBackgroundResource(R.drawable.coin2);
        	break;
        case 10000: 
        	image.setBackgroundResource(R.drawable.coins_heap);
        	break;
        default:
        	image.setBackgroundResource(R.drawable.coins_32);
        	break;
        }
        
        //Price
        TextView price = (TextView) view.findViewById(R.id.credit_list_price);
        price.setText(element.getPrice());
        
        //Listener
        view.setOnClickListener(listeners.get(position));
        
        //Arrow
        ImageView arrow = (ImageView) view.findViewById(R.id.credit_list_arrow);
        // Both branches set the background, so a recycled row never keeps the wrong arrow. Only
        // the first row gets arrow_credits.
        if (position == 0) {
        	arrow.setBackgroundDrawable(this.parent.getResources().getDrawable(R.drawable.arrow_credits));
        } else {
        	arrow.setBackgroundDrawable(this.parent.getResources().getDrawable(R.drawable.arrow_black));
        }
        
        
        return view;

	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return (elements.isEmpty());
	}

}
