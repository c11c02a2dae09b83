/*
 * Supplies a list of items of unspecified element type through getList.
 */
package com.welravio.app.shitai.activity.diagram;

import java.util.List;

public interface AbstructProvider {

    public List<?> getList();

}
