/*
 * Keeps items in a list sorted by their order value and implements the Menu calls by walking that
 * list. Groups are handled by scanning for a matching group id. Sub-menus hang off their parent
 * item, which findItem searches. Clicks, shortcuts and identifier actions all end in
 * MenuItem.performClick. Exclusive checking is done here for the item's sake through
 * onExclusiveChecked.
 */
package android.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/** A plain menu: a list of {@link MenuItem}s kept in their order, for menus the app draws itself. */
public class MenuBuilder implements Menu {
    /**
     * Items use this context too, to start intents, load strings and drawables, and inflate action
     * views.
     */
    final Context context;
    private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Chooses what findShortcut matches: the typed character against alphabetic shortcuts, or the
     * digit key against numeric ones.
     */
    private boolean qwertyMode = false;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    @Override
    public android.view.MenuItem add(CharSequence title) {
        return add(NONE, NONE, NONE, title);
    }

    @Override
    public android.view.MenuItem add(int titleRes) {
        return add(NONE, NONE, NONE, titleRes);
    }

    @Override
    public android.view.MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public android.view.MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = new MenuItem(this, groupId, itemId, order, title);
        // Walks back from the end past items with a greater order, so equal orders keep the order
        // they were added in; for example, with orders [0,2,2,5], adding 2 goes at index 3.
        int i = items.size();
        while (i > 0 && items.get(i - 1).getOrder() > order) i--;
        items.add(i, item);
        return item;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(NONE, NONE, NONE, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(NONE, NONE, NONE, titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        // The sub-menu's item is first placed in this list like any other item. Linking it through
        // item.subMenu makes hasSubMenu true and lets findItem look inside.
        MenuItem item = (MenuItem) add(groupId, itemId, order, title);
        SubMenuBuilder subMenu = new SubMenuBuilder(context, this, item);
        subMenu.setHeaderTitle(title);
        item.subMenu = subMenu;
        return subMenu;
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, android.view.MenuItem[] outSpecificItems) {
        PackageManager pm = context.getPackageManager();
        // The query's own flags are 0, and a null result is treated as no matches.
        List<ResolveInfo> infos = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        int n = infos != null ? infos.size() : 0;
        // Without FLAG_APPEND_TO_GROUP, the group's existing items are removed first, so the
        // results replace them.
        if ((flags & FLAG_APPEND_TO_GROUP) == 0) removeGroup(groupId);
        for (int i = 0; i < n; i++) {
            ResolveInfo ri = infos.get(i);
            // A negative specificIndex means the match came from the general intent. The copy
            // keeps setComponent from changing the caller's intent.
            Intent rintent = new Intent(ri.specificIndex < 0 ? intent : specifics[ri.specificIndex]);
            rintent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
            android.view.MenuItem item = add(groupId, itemId, order, ri.loadLabel(pm))
                    .setIcon(ri.loadIcon(pm)).setIntent(rintent);
            // Each specific intent's slot gets the item made for it; slots with no match are left
            // as they were.
            if (outSpecificItems != null && ri.specificIndex >= 0) outSpecificItems[ri.specificIndex] = item;
        }
        // The count of resolved activities, which equals the number of items added.
        return n;
    }

    @Override
    public void removeItem(int id) {
        // Only the first item with that id is removed.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == id) {
                items.remove(i);
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        // Walks backwards so that removing an item does not shift the next one out of the scan.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getGroupId() == groupId) items.remove(i);
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItem item : items) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
                // The exclusive flag is what later makes setChecked uncheck the item's group
                // mates.
                item.exclusive = exclusive;
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItem item : items) {
            if (item.getGroupId() == group) item.setVisible(visible);
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItem item : items) {
            if (item.getGroupId() == group) item.setEnabled(enabled);
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItem item : items) {
            if (item.isVisible()) return true;
        }
        return false;
    }

    @Override
    public android.view.MenuItem findItem(int id) {
        // Depth first: each item is tested before its sub-menu, and the first match wins.
        for (MenuItem item : items) {
            if (item.getItemId() == id) return item;
            if (item.hasSubMenu()) {
                android.view.MenuItem found = item.getSubMenu().findItem(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public android.view.MenuItem getItem(int index) {
        // Indexes follow the sorted order; an index out of range throws from ArrayList.
        return items.get(index);
    }

    /**
     * Does nothing: nothing shown here has a window or state to close.
     */
    @Override
    public void close() {
    }

    private MenuItem findShortcut(int keyCode, KeyEvent event) {
        // A zero character never matches in qwerty mode, since c != 0 is required.
        char c = qwertyMode ? (char) event.getUnicodeChar() : 0;
        for (MenuItem item : items) {
            if (!item.isEnabled()) continue;
            // Disabled items are skipped and the first match in list order wins. Qwerty mode
            // compares letters ignoring case. Otherwise KEYCODE_0 to KEYCODE_9 map to '0' to '9';
            // for example, KEYCODE_7 matches a numeric shortcut of '7'.
            if (qwertyMode ? c != 0 && Character.toLowerCase(c) == Character.toLowerCase(item.getAlphabeticShortcut())
                    : keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
                    && item.getNumericShortcut() == (char) ('0' + keyCode - KeyEvent.KEYCODE_0)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItem item = findShortcut(keyCode, event);
        // The flags are ignored; the result is true only when the item's click was handled.
        return item != null && item.performClick();
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return findShortcut(keyCode, event) != null;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        android.view.MenuItem item = findItem(id);
        // Null, or an item of another class, gives false.
        return item instanceof MenuItem && ((MenuItem) item).performClick();
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        this.qwertyMode = isQwerty;
    }

    /** Unchecks the other checkable items of an exclusive group when one of them is checked. */
    void onExclusiveChecked(MenuItem checked) {
        for (MenuItem item : items) {
            if (item != checked && item.getGroupId() == checked.getGroupId() && item.exclusive && item.isCheckable()) {
                // Writes the field directly rather than calling setChecked, which would call back
                // here.
                item.checked = false;
            }
        }
    }
}
