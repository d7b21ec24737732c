package com.sellarel.widget;

/**
 * One tag of a {@link TagView}: an id, its text, and flags that say what a tap may do with it.
 * Changes made through the methods show at once in the TagView holding the tag.
 */
public class Tag {

    public int id;
    public String text;
    /** A tap reaches the TagView's listener. */
    public boolean clickable = true;
    /** The tag may be selected and unselected. */
    public boolean selectable = true;
    /** The tag may be removed from its TagView. */
    public boolean deletable = true;
    /** Neither selection nor removal changes the tag when false. */
    public boolean editable = true;

    boolean selected;
    TagView owner;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Selects an unselected tag and unselects a selected one, if the tag may be selected. */
    public void toggle() {
        setSelected(!selected);
    }

    /** Selects the tag, if it may be selected. */
    public void select() {
        setSelected(true);
    }

    private void setSelected(boolean value) {
        if (!selectable || !editable || selected == value || (owner != null && !owner.isSelectable())) {
            return;
        }
        selected = value;
        if (owner != null) {
            owner.refreshTag(this);
        }
    }

    /** Takes the tag out of its TagView, if it may be removed. */
    public void remove() {
        if (deletable && editable && owner != null) {
            owner.removeTag(this);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
