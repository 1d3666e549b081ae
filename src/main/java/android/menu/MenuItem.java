/*
 * Holds an item's settings for a MenuBuilder and returns itself from each setter, so calls can be
 * chained. Strings, drawables, inflation and intent starts go through the owning menu's context.
 * Checking an exclusive item calls back into the menu to uncheck its group mates. The action view
 * has an expanded state that only expandActionView and collapseActionView change, and either can
 * be vetoed by the expand listener.
 */
package android.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.SubMenu;
import android.view.View;

/** An item of a {@link MenuBuilder}; {@link #performClick()} runs what a tap on it runs. */
public class MenuItem implements android.view.MenuItem {
    private final MenuBuilder menu;
    private final int groupId;
    private final int itemId;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable = false;
    /**
     * Package-visible so that MenuBuilder can set checked and exclusive without going through
     * setChecked.
     */
    boolean checked = false;
    boolean exclusive = false;
    private boolean visible = true;
    private boolean enabled = true;
    /**
     * Set by MenuBuilder.addSubMenu after the item is created; null means hasSubMenu is false.
     */
    SubMenuBuilder subMenu;
    private OnMenuItemClickListener clickListener;
    private OnActionExpandListener expandListener;
    private View actionView;
    private ActionProvider actionProvider;
    /**
     * Changes only when the expand listener, if any, agrees.
     */
    private boolean expanded = false;

    MenuItem(MenuBuilder menu, int groupId, int itemId, int order, CharSequence title) {
        this.menu = menu;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    /** Runs the click listener, or else starts the item's intent; true if either handled the click. */
    public boolean performClick() {
        // A listener that returns false does not end the click; the intent is tried next.
        if (clickListener != null && clickListener.onMenuItemClick(this)) return true;
        if (intent != null) {
            // Started from the owning menu's context; a set intent always counts as handled.
            menu.context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public android.view.MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public android.view.MenuItem setTitle(int title) {
        return setTitle(menu.context.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public android.view.MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title was given.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public android.view.MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public android.view.MenuItem setIcon(int iconRes) {
        // Resource id 0 clears the icon instead of loading a drawable.
        return setIcon(iconRes == 0 ? null : menu.context.getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public android.view.MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public android.view.MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public android.view.MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public android.view.MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public android.view.MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public android.view.MenuItem setChecked(boolean checked) {
        // The group mates are unchecked before this item's own flag is set. This only happens when
        // exclusive was set through setGroupCheckable.
        if (checked && exclusive) menu.onExclusiveChecked(this);
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public android.view.MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public android.view.MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }

    @Override
    public SubMenu getSubMenu() {
        return subMenu;
    }

    @Override
    public android.view.MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.clickListener = menuItemClickListener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        // Always null; no context-menu info is kept.
        return null;
    }

    /**
     * Ignored, as is setShowAsActionFlags, since the owning menu draws its items itself.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public android.view.MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public android.view.MenuItem setActionView(View view) {
        this.actionView = view;
        return this;
    }

    @Override
    public android.view.MenuItem setActionView(int resId) {
        // Inflated with a null root, so the layout's root takes no layout params from a parent.
        return setActionView(android.view.LayoutInflater.from(menu.context).inflate(resId, null));
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public android.view.MenuItem setActionProvider(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    @Override
    public boolean expandActionView() {
        // Needs an action view and a collapsed state. It returns true only when the state actually
        // changes.
        if (actionView == null || expanded) return false;
        if (expandListener != null && !expandListener.onMenuItemActionExpand(this)) return false;
        expanded = true;
        return true;
    }

    @Override
    public boolean collapseActionView() {
        // Already collapsed, or vetoed by the listener, returns false and leaves the state as it
        // is.
        if (!expanded) return false;
        if (expandListener != null && !expandListener.onMenuItemActionCollapse(this)) return false;
        expanded = false;
        return true;
    }

    @Override
    public boolean isActionViewExpanded() {
        return expanded;
    }

    @Override
    public android.view.MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    @Override
    public String toString() {
        // Null when the item has no title.
        return title == null ? null : title.toString();
    }
}
