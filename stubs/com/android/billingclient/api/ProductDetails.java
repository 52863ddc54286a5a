// Stand-in for Play Billing product details.
package com.android.billingclient.api;

public class ProductDetails {
}
