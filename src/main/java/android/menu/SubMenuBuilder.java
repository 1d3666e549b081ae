package android.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import obfuse.NPStringFog;

public class SubMenuBuilder extends MenuBuilder implements SubMenu {
    MenuItem menuItem;
    private CharSequence title = NPStringFog.decode("");
    Drawable headerIcon = null;
    Drawable icon = null;
    MenuBuilder parentMenu;
    View headerView = null;

    public SubMenuBuilder(Context context, MenuBuilder menu, MenuItem item) {
        super(context);
        this.menuItem = item;
        this.parentMenu = menu;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderTitle(int resId) {
        return setHeaderTitle(context.getString(resId));
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderIcon(int resId) {
        return setHeaderIcon(context.getDrawable(resId));
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderIcon(Drawable icon) {
        this.headerIcon = icon;
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderView(View view) {
        this.headerView = view;
        return this;
    }

    @Override // android.view.SubMenu
    public void clearHeader() {
        this.headerView = null;
        this.title = NPStringFog.decode("");
        this.headerIcon = null;
    }

    @Override // android.view.SubMenu
    public SubMenu setIcon(int resId) {
        return setIcon(context.getDrawable(resId));
    }

    @Override // android.view.SubMenu
    public SubMenu setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override // android.view.SubMenu
    public MenuItem getItem() {
        return this.menuItem;
    }
}
