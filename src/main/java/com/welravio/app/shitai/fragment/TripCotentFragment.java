/*
 * Shows a trip menu with bus, train and flight entries and registers the fragment itself as their
 * click listener. The inflated root gets full-size layout parameters with an equal margin on every
 * side.
 */
package com.welravio.app.shitai.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseFragment;

public class TripCotentFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_trip, null);
        Resources resources = getActivity().getResources();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 16 dp converted to pixels for the device density and truncated to an int: at density 1.5
        // this gives 24 px, at 2.75 it gives 44 px.
        int value16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        params.bottomMargin = value16;
        params.topMargin = value16;
        params.leftMargin = value16;
        params.rightMargin = value16;

        view.setLayoutParams(params);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the root built in onCreateView, which has already run by the time the
        // host activity is created.
        View view = getView();
        view.findViewById(R.id.id_content_trip_bus).setOnClickListener(this);
        view.findViewById(R.id.id_content_trip_train).setOnClickListener(this);
        view.findViewById(R.id.id_content_trip_flight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_content_trip_bus:
                break;

            default:
                break;
        }
    }

}
