package com.bradaro.logoquiz.model.home;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for a promoted app. The drawable may be null, since ZaldeNiaPromo supplies its own
 * through getDrawable.
 */
public class Promo {

	private String name;
	private String desc;
	private String url;
	private Drawable drawable;
	
	public Promo(String name, String desc, String url, Drawable drawable) {
		super();
		this.name = name;
		this.desc = desc;
		this.url = url;
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public String toString() {
		return "Promo [name=" + name + ", desc=" + desc + ", url=" + url
				+ ", drawable=" + drawable + "]";
	}
	
}
