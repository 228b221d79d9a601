package com.welnovia.pipcamera.container;

/**
 * One entry of an editor option row: its label, its icon, whether it is selected, whether it is
 * enabled, and whether a divider follows it.
 */
public class OptionListDataModel {

    private String optionName;
    private int icon;
    private boolean selected;
    private boolean enabled;
    private boolean divider;

    public OptionListDataModel(String optionName, int icon, boolean selected, boolean enabled, boolean divider) {
        this.optionName = optionName;
        this.icon = icon;
        this.selected = selected;
        this.enabled = enabled;
        this.divider = divider;
    }

    public String getOptionName() {
        return optionName;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isDivider() {
        return divider;
    }
}
