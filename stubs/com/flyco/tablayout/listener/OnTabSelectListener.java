// Stand-in for flyco tablayout's listener (com.flyco.tablayout.listener.OnTabSelectListener); the
// library is not served by any registry.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
