/*
 * Order record for commerce tracking: holds an id, total price, currency and custom pairs,
 * collects products through addProduct, and reports their combined quantity as a string.
 */
package com.alnonia.tracker;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

public class AlnoniaOrder {
    public String orderId;
    double totalPrice;
    public String currency;
    ArrayList<AlnoniaProduct> products;
    public ArrayList<Pair<String, String>> params;

    public AlnoniaOrder(String orderId, double totalPrice, String currency, ArrayList<Pair<String, String>> params) {
        this.orderId = orderId;
        this.totalPrice = totalPrice;
        this.currency = currency;
        // Products always start empty; the params list is stored as passed, not copied.
        this.products = new ArrayList();
        this.params = params;
    }

    public AlnoniaOrder(String orderId, double totalPrice, ArrayList<Pair<String, String>> params) {
        // Currency defaults to "CNY".
        this(orderId, totalPrice, "CNY", params);
    }

    public void addProduct(AlnoniaProduct product) {
        this.products.add(product);
    }

    /**
     * Sums int quantities over all products, for example 2 and 3 give "5". An empty order gives
     * "0", and a very large total wraps around as int overflow.
     */
    final String getQuantity() {
        int i = 0;
        Iterator it = this.products.iterator();
        while (it.hasNext()) {
            i = ((AlnoniaProduct) it.next()).quantity + i;
        }
        return String.valueOf(i);
    }
}
