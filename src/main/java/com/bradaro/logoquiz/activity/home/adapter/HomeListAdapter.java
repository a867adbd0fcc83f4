/*
 * Backs a list of promo rows: each row shows a promo's drawable, name and description, and a tap
 * logs a tracking event and opens the promo's URL in a viewing activity. The adapter holds the
 * caller's list itself, so setElements and addZaldeNia change that list in place and then call
 * onChanged on every observer registered through registerDataSetObserver. A ZaldeNia promo, once
 * added, stays at index 0 and is put back there whenever setElements swaps in a new list.
 */
package com.bradaro.logoquiz.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.HomeActivity;
import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;
import com.bradaro.logoquiz.model.home.Promo;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter implements ListAdapter{

    /**
     * Picks the tracking category on click: exactly "home" logs "home promo", and any other value
     * logs "endGame promo". It must be non-null, because equals is called on it.
     */
    private String activityName;

    private List<Promo> elements;
    private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
    /**
     * Kept so that setElements can re-insert it at the head of each new list. It stays null until
     * addZaldeNia is first called.
     */
    private ZaldeNiaPromo zaldeNia;
    
    public HomeListAdapter(Context parent, List<Promo> elements, String activityName) {
		super();
        this.activityName = activityName;
		this.elements = elements;
		this.parent = parent;
	}

	private final Context parent;

	@Override
	public boolean areAllItemsEnabled() {
		return false;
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
	public Promo getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, and hasStableIds is false. After addZaldeNia inserts at
		// index 0, every existing row's id moves up by one.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final Promo element = elements.get(position);

		View view;
        // A recycled row may still show another promo's content. Every view below, including the
        // click listener, is therefore rebound on each call.
        if (convertView == null) {
            // this.parent is the Context from the constructor. The parent parameter of this method
            // is the ViewGroup and is not used here.
            LayoutInflater vi = (LayoutInflater) this.parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.home_list_element, null);
        } else {
            view = convertView;
        }

        ImageView logo = (ImageView) view.findViewById(R.id.home_list_logo);
        logo.setImageDrawable(element.getDrawable());

        TextView name = (TextView) view.findViewById(R.id.home_list_element_title);
        name.setText(element.getName());

        TextView desc = (TextView) view.findViewById(R.id.home_list_element_description);
        desc.setText(element.getDesc());

        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		if (activityName.equals("home")) {
	    			HomeActivity.trackEvent("home promo", "app: " + element.getName());
	    		} else {
	    			HomeActivity.trackEvent("endGame promo", "app: " + element.getName());
	    		}	    		
				Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse(element.getUrl()));
				// Starting an activity from a Context that is not an Activity throws without this
				// flag. The flag lets the constructor's context be any Context.
				browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HomeListAdapter.this.parent.startActivity(browse);
			}
		});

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

	/**
	 * The given list is kept and modified in place. If a ZaldeNia promo is set, it is inserted at
	 * index 0, so the caller's list grows by one and must be modifiable.
	 */
	public void setElements(List<Promo> elements) {
		this.elements = elements;
		if (zaldeNia != null) {
			this.elements.add(0, zaldeNia);
		}
		
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}
	
	/**
	 * Keeps at most one ZaldeNia promo at the head of elements. A previous one is assumed to sit at
	 * index 0 and is removed before the new one is inserted. Observers are notified after the
	 * change.
	 */
	public void addZaldeNia(ZaldeNiaPromo zaldeNia) {
		if (this.zaldeNia != null) {
			elements.remove(0);
		}
		this.zaldeNia = zaldeNia;
		elements.add(0, zaldeNia);
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

}
