package com.bradaro.logoquiz.model;

/**
 * A product of the store: its product id, e.g. "credits2000", and its price as the store shows it.
 */
public class InAppItem {

	private String name;
	private String price;

	public InAppItem(String name, String price) {
		super();
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

}
