/*
 * Holds one product's id, name, category, price, quantity, currency and custom pairs, whose
 * quantity AlnoniaOrder.getQuantity adds up.
 */
package com.alnonia.tracker;

import android.util.Pair;

import java.util.ArrayList;

public class AlnoniaProduct {
    public String id;
    public String name;
    public String category;
    public double price;
    public int quantity;
    public String currency;
    public ArrayList<Pair<String, String>> params;

    /**
     * Stores each argument as given; the params list is kept by reference, so later changes by the
     * caller show here.
     */
    public AlnoniaProduct(String id, String name, String category, double price, int quantity, String currency, ArrayList<Pair<String, String>> params) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
        this.currency = currency;
        this.params = params;
    }

    /**
     * Currency defaults to "CNY", as in AlnoniaOrder.
     */
    public AlnoniaProduct(String id, String name, String category, double price, int quantity, ArrayList<Pair<String, String>> params) {
        this(id, name, category, price, quantity, "CNY", params);
    }
}
