/*
 * Exercises NavbarMenuAdapter as an expandable list with two groups. addSubMenu replaces a group's
 * children with the given list and stores it in the caller's MainMenu object, so a second call
 * leaves only the latest devices. Group and child views are TextViews. After setConnectIP is given
 * a child's device id, that child is drawn in a different text color.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.zalrofen.solink.app.ui.bean.MainMenu;
import net.zalrofen.solink.app.ui.bean.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HomeActivity's drawer: every 2 s the discovered devices replace the children of the first group,
 * and the child click reads them back from the MainMenu list Home holds; the current device
 * ("ip_deviceType") is shown apart.
 */
@RunWith(RobolectricTestRunner.class)
public class NavbarMenuAdapterTest {

    /**
     * Builds a drawer entry whose id is the host and cla joined by an underscore, the same form
     * later passed to setConnectIP.
     */
    private static SubMenu device(String host, int cla) {
        SubMenu subMenu = new SubMenu("Player M1 " + host);
        subMenu.setDeviceIp(host + "_" + cla);
        return subMenu;
    }

    @Test
    public void discoveredDevicesReplaceTheChildrenAndTheCurrentOneStandsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MainMenu> groups = new ArrayList<>();
        groups.add(new MainMenu("设备连接", 0));
        groups.add(new MainMenu("设置", 0));
        NavbarMenuAdapter adapter = new NavbarMenuAdapter(activity, groups);
        assertEquals(0, adapter.getChildrenCount(0));

        adapter.addSubMenu(0, new ArrayList<>(Arrays.asList(device("127.0.0.1", 0), device("127.0.0.2", 5))));
        List<SubMenu> latest = new ArrayList<>(Arrays.asList(device("127.0.0.2", 5)));
        // This second call, with one device, must replace the two devices from the first call
        // rather than add to them.
        adapter.addSubMenu(0, latest);

        assertEquals(1, adapter.getChildrenCount(0));
        // assertSame shows that the adapter writes the given entries into the caller's own
        // MainMenu object.
        assertSame(latest.get(0), groups.get(0).getSubMenus().get(0));
        assertEquals(0, adapter.getChildrenCount(1));

        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes the adapter inflate a new view on each call.
        TextView group = (TextView) adapter.getGroupView(1, false, null, parent);
        assertEquals("设置", group.getText().toString());
        TextView before = (TextView) adapter.getChildView(0, 0, true, null, parent);
        assertEquals("Player M1 127.0.0.2", before.getText().toString());
        // Keeps the normal color to compare against once this child becomes the connected device.
        int plain = before.getCurrentTextColor();

        adapter.setConnectIP("127.0.0.2_5");
        TextView current = (TextView) adapter.getChildView(0, 0, true, null, parent);
        assertNotEquals(plain, current.getCurrentTextColor());
    }
}
