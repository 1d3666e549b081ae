/*
 * Checks the menu builder under Robolectric. Items are ordered by their order value rather than by
 * when they were added, and a click listener runs through performIdentifierAction. A second test
 * covers several rules: submenus reachable through findItem, exclusive checkable groups, group
 * visibility, removal by group and clearing.
 */
package android.ext;

import static org.junit.Assert.*;

import android.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    @Test
    public void menuKeepsItemsInOrderAndRunsTheirClicks() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the clicked id, because captured locals must
        // be effectively final.
        int[] clicked = {0};
        menu.add(0, 2, 20, "second");
        // This item is added after "second" but has order 10 against 20, so it must land at index
        // 0.
        menu.add(0, 1, 10, "first").setOnMenuItemClickListener(item -> { clicked[0] = item.getItemId(); return true; });
        assertEquals("first", menu.getItem(0).getTitle());
        assertTrue(menu.performIdentifierAction(1, 0));
        assertEquals(1, clicked[0]);
        // Item 2 has no listener attached, and the call is expected to report false for it.
        assertFalse(menu.performIdentifierAction(2, 0));
    }

    @Test
    public void menuGroupsAndSubMenusFollowTheMenuRules() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        menu.add(1, 1, 0, "a");
        menu.add(1, 2, 0, "b");
        SubMenu sub = menu.addSubMenu(2, 3, 0, "more");
        sub.add(0, 4, 0, "inner");
        assertNotNull(menu.findItem(4));
        assertTrue(menu.findItem(3).hasSubMenu());
        assertSame(menu.findItem(3), sub.getItem());

        // The group is exclusive, so checking item 2 afterwards must uncheck item 1, as radio
        // buttons do.
        menu.setGroupCheckable(1, true, true);
        menu.findItem(1).setChecked(true);
        menu.findItem(2).setChecked(true);
        assertFalse(menu.findItem(1).isChecked());

        menu.setGroupVisible(1, false);
        menu.setGroupVisible(2, false);
        // Only after both groups are hidden, including group 2 that holds the submenu item, are
        // there no visible items.
        assertFalse(menu.hasVisibleItems());
        menu.removeGroup(1);
        // Removing group 1 drops items 1 and 2, which leaves the submenu item 3. The inner item 4
        // belongs to the submenu and does not count toward this size.
        assertEquals(1, menu.size());
        menu.clear();
        assertEquals(0, menu.size());
        assertEquals(Menu.NONE, 0);
    }
}
