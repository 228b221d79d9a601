/*
 * Holds one category for an expandable list through ItemParentPIPShape. Its stickers, icon and
 * text are all set through setters after construction. Every field starts null, so getChildList
 * returns null until setChildItemList has been called.
 */
package com.welnovia.pipcamera.container;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A sticker category: its icon, its title and its stickers. Categories start collapsed.
 */
public class StickerItemParentModelPIPShape implements ItemParentPIPShape<StickerModelPIPShape> {

    private List<StickerModelPIPShape> childItemList;
    private Drawable parentIcon;
    private String parentText;

    public void setChildItemList(List<StickerModelPIPShape> childItemList) {
        this.childItemList = childItemList;
    }

    @Override
    public List<StickerModelPIPShape> getChildList() {
        return childItemList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public Drawable getParentIcon() {
        return parentIcon;
    }

    public void setParentIcon(Drawable parentIcon) {
        this.parentIcon = parentIcon;
    }

    public String getParentText() {
        return parentText;
    }

    public void setParentText(String parentText) {
        this.parentText = parentText;
    }
}
