/*
 * Generic parent item exposing its children and whether it starts expanded.
 */
package com.welnovia.pipcamera.container;

import java.util.List;

public interface ItemParentPIPShape<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();



}
