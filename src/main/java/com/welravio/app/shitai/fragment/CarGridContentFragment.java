/*
 * Replaces only view creation of GridContentFragment, inflating the car grid layout with no
 * parent; every other behaviour comes from the superclass.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.shitai.R;

/**
 * Display a grid of ContentItems.
 */
public class CarGridContentFragment extends GridContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_car_grid, null);

        return view;
    }

}
