package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing helper's purchase (see IabHelper): the sku bought and its payload. */
public class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
