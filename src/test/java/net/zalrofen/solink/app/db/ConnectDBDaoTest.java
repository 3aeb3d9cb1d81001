/*
 * Exercises ConnectDBDao against a fresh Robolectric database for each test. Devices go in through
 * addConnectDevice, and rows are addressed by the _id read back through getIPColumn. The tests
 * check two exclusive markers: one row can be current and one row can be connected. They also
 * cover lookups by ip plus type and by mac, and edits by id or by ip. Each test resets the static
 * singleton first, so getInstance binds to that test's application.
 */
package net.zalrofen.solink.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The stored devices: which one is current (auto-login), which one is connected, lookups and edits. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDBDaoTest {

    private ConnectDBDao dao;

    @Before
    public void setUp() throws Exception {
        // the singleton outlives the test's application and database
        Field instance = ConnectDBDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
        dao = ConnectDBDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the row id for this ip and type; there is no null check, so a missing row throws.
     */
    private String idOf(String ip, int type) {
        return dao.getIPColumn(ip, type).get_id();
    }

    @Test
    public void addedDeviceIsStoredAndBecomesCurrent() {
        // An empty database has no current device.
        assertNull(dao.getCurrentConnectColumn());

        dao.addConnectDevice("Player", "M1", "127.0.0.1", "aa:bb", "user", "pass", "not_connect_device", 0);
        ConnectDeviceEntity current = dao.getCurrentConnectColumn();
        assertEquals("Player", current.getName());
        assertEquals("M1", current.getModel());
        assertEquals("127.0.0.1", current.getIp());
        assertEquals("aa:bb", current.getMac());
        assertEquals("user", current.getAccount());
        assertEquals("pass", current.getPassword());
        assertEquals("not_connect_device", current.getSort());
        assertEquals(0, current.getDeviceType());
        // The overload without a port stores 38090, which reads back as a string.
        assertEquals(38090, Integer.parseInt(current.getPort()));
        // Type 0 is not counted as MPD; type 5 is, as the check after the next insert shows.
        assertFalse(dao.isMPDConnect());

        // A newly added device becomes current and replaces the previous one; this overload stores
        // the port given.
        dao.addConnectDevice("Mpd", "M2", "127.0.0.2", "cc:dd", "u", "p", "not_connect_device", 5, 6600);
        assertEquals(2, dao.getConnectDeviceList().size());
        assertEquals("127.0.0.2", dao.getCurrentConnectColumn().getIp());
        assertTrue(dao.isMPDConnect());
        assertEquals("6600", dao.getCurrentConnectColumn().getPort());
    }

    @Test
    public void onlyOneDeviceIsCurrentAndOnlyOneConnected() {
        dao.addConnectDevice("A", "MA", "127.0.0.1", "m1", "u", "p", "not_connect_device", 0);
        dao.addConnectDevice("B", "MB", "127.0.0.2", "m2", "u", "p", "not_connect_device", 0);
        String a = idOf("127.0.0.1", 0);
        String b = idOf("127.0.0.2", 0);

        // Both forms, with or without true, make the given row the only current one.
        dao.updateIsCurrent(a);
        assertEquals(a, dao.getCurrentConnectColumn().get_id());
        dao.updateIsCurrent(b, true);
        assertEquals(b, dao.getCurrentConnectColumn().get_id());
        // Passing false clears the flag, which leaves no current row at all.
        dao.updateIsCurrent(b, false);
        assertNull(dao.getCurrentConnectColumn());

        // Marking b as connected demotes a, so at most one row holds "connect_device".
        dao.updateSort("connect_device", a);
        dao.updateSort("connect_device", b);
        assertEquals("not_connect_device", dao.getColumn(a).getSort());
        assertEquals("connect_device", dao.getColumn(b).getSort());

        // Resets every stored row at once.
        dao.updateAllSort("not_connect_device");
        for (ConnectDeviceEntity entity : dao.getConnectDeviceList()) {
            assertEquals("not_connect_device", entity.getSort());
        }
    }

    @Test
    public void devicesAreFoundByIpTypeAndMacThenUpdatedAndDeleted() {
        // The same ip and mac are stored twice with different types, so lookups by ip need the
        // type to tell them apart.
        dao.addConnectDevice("Video", "V", "127.0.0.3", "m3", "u", "p", "not_connect_device", 0);
        dao.addConnectDevice("Music", "A", "127.0.0.3", "m3", "u", "p", "not_connect_device", 5);
        assertEquals("Video", dao.getIPColumn("127.0.0.3", 0).getName());
        assertEquals("Music", dao.getIPColumn("127.0.0.3", 5).getName());
        // An unmatched type or an unknown ip gives null rather than an exception.
        assertNull(dao.getIPColumn("127.0.0.3", 1));
        assertNull(dao.getIPColumn("127.0.0.9"));
        assertEquals("127.0.0.3", dao.getMacColumn("m3").getIp());

        String id = idOf("127.0.0.3", 0);
        // updateColumn rewrites every field by id; the int port 38091 reads back as "38091".
        dao.updateColumn(id, "Renamed", "V2", "127.0.0.4", "m4", "u2", "p2", 1, 38091);
        ConnectDeviceEntity row = dao.getColumn(id);
        assertEquals("Renamed", row.getName());
        assertEquals("127.0.0.4", row.getIp());
        assertEquals(1, row.getDeviceType());
        assertEquals("38091", row.getPort());

        dao.updateIpColumn("Edited", "127.0.0.4", "38092", "u3", "p3");
        row = dao.getColumn(id);
        assertEquals("Edited", row.getName());
        assertEquals("38092", row.getPort());
        assertEquals("u3", row.getAccount());

        // Deleting by id leaves only the type-5 row.
        dao.deleteColumn(id);
        assertNull(dao.getColumn(id));
        assertEquals(1, dao.getConnectDeviceList().size());
    }
}
