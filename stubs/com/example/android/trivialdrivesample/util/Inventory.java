package com.example.android.trivialdrivesample.util;

import java.util.List;

/** Stand-in for the billing helper's inventory (see IabHelper): the purchases owned. */
public class Inventory {

	private final List<String> owned;

	Inventory(List<String> owned) {
		this.owned = owned;
	}

	public Purchase getPurchase(String sku) {
		return owned.contains(sku) ? new Purchase(sku, "") : null;
	}
}
