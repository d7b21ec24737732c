// Stand-in for the pie chart library no registry serves (com.github.mikephil.charting): the
// chart's legend. The app turns it off and lists the slices itself, so this stand-in draws none.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
