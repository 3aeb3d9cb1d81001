/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.solink.app.db;

import android.content.Context;
import java.lang.reflect.Field;
import java.util.List;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(value=RobolectricTestRunner.class)
public class ConnectDBDaoTest {
    private ConnectDBDao dao;

    @Before
    public void setUp() throws Exception {
        Field instance = ConnectDBDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        this.dao = ConnectDBDao.getInstance((Context)RuntimeEnvironment.getApplication());
    }

    private String idOf(String ip, int type) {
        return this.dao.getIPColumn(ip, type).get_id();
    }

    @Test
    public void addedDeviceIsStoredAndBecomesCurrent() {
        Assert.assertNull((Object)this.dao.getCurrentConnectColumn());
        this.dao.addConnectDevice("Player", "M1", "127.0.0.1", "aa:bb", "user", "pass", "not_connect_device", 0);
        ConnectDeviceEntity current = this.dao.getCurrentConnectColumn();
        Assert.assertEquals((Object)"Player", (Object)current.getName());
        Assert.assertEquals((Object)"M1", (Object)current.getModel());
        Assert.assertEquals((Object)"127.0.0.1", (Object)current.getIp());
        Assert.assertEquals((Object)"aa:bb", (Object)current.getMac());
        Assert.assertEquals((Object)"user", (Object)current.getAccount());
        Assert.assertEquals((Object)"pass", (Object)current.getPassword());
        Assert.assertEquals((Object)"not_connect_device", (Object)current.getSort());
        Assert.assertEquals((long)0L, (long)current.getDeviceType());
        Assert.assertEquals((long)38090L, (long)Integer.parseInt(current.getPort()));
        Assert.assertFalse((boolean)this.dao.isMPDConnect());
        this.dao.addConnectDevice("Mpd", "M2", "127.0.0.2", "cc:dd", "u", "p", "not_connect_device", 5, 6600);
        Assert.assertEquals((long)2L, (long)this.dao.getConnectDeviceList().size());
        Assert.assertEquals((Object)"127.0.0.2", (Object)this.dao.getCurrentConnectColumn().getIp());
        Assert.assertTrue((boolean)this.dao.isMPDConnect());
        Assert.assertEquals((Object)"6600", (Object)this.dao.getCurrentConnectColumn().getPort());
    }

    @Test
    public void onlyOneDeviceIsCurrentAndOnlyOneConnected() {
        this.dao.addConnectDevice("A", "MA", "127.0.0.1", "m1", "u", "p", "not_connect_device", 0);
        this.dao.addConnectDevice("B", "MB", "127.0.0.2", "m2", "u", "p", "not_connect_device", 0);
        String a = this.idOf("127.0.0.1", 0);
        String b = this.idOf("127.0.0.2", 0);
        this.dao.updateIsCurrent(a);
        Assert.assertEquals((Object)a, (Object)this.dao.getCurrentConnectColumn().get_id());
        this.dao.updateIsCurrent(b, true);
        Assert.assertEquals((Object)b, (Object)this.dao.getCurrentConnectColumn().get_id());
        this.dao.updateIsCurrent(b, false);
        Assert.assertNull((Object)this.dao.getCurrentConnectColumn());
        this.dao.updateSort("connect_device", a);
        this.dao.updateSort("connect_device", b);
        Assert.assertEquals((Object)"not_connect_device", (Object)this.dao.getColumn(a).getSort());
        Assert.assertEquals((Object)"connect_device", (Object)this.dao.getColumn(b).getSort());
        this.dao.updateAllSort("not_connect_device");
        List<ConnectDeviceEntity> all = this.dao.getConnectDeviceList();
        for (ConnectDeviceEntity entity : all) {
            Assert.assertEquals((Object)"not_connect_device", (Object)entity.getSort());
        }
    }

    @Test
    public void devicesAreFoundByIpTypeAndMacThenUpdatedAndDeleted() {
        this.dao.addConnectDevice("Video", "V", "127.0.0.3", "m3", "u", "p", "not_connect_device", 0);
        this.dao.addConnectDevice("Music", "A", "127.0.0.3", "m3", "u", "p", "not_connect_device", 5);
        Assert.assertEquals((Object)"Video", (Object)this.dao.getIPColumn("127.0.0.3", 0).getName());
        Assert.assertEquals((Object)"Music", (Object)this.dao.getIPColumn("127.0.0.3", 5).getName());
        Assert.assertNull((Object)this.dao.getIPColumn("127.0.0.3", 1));
        Assert.assertNull((Object)this.dao.getIPColumn("127.0.0.9"));
        Assert.assertEquals((Object)"127.0.0.3", (Object)this.dao.getMacColumn("m3").getIp());
        String id = this.idOf("127.0.0.3", 0);
        this.dao.updateColumn(id, "Renamed", "V2", "127.0.0.4", "m4", "u2", "p2", 1, 38091);
        ConnectDeviceEntity row = this.dao.getColumn(id);
        Assert.assertEquals((Object)"Renamed", (Object)row.getName());
        Assert.assertEquals((Object)"127.0.0.4", (Object)row.getIp());
        Assert.assertEquals((long)1L, (long)row.getDeviceType());
        Assert.assertEquals((Object)"38091", (Object)row.getPort());
        this.dao.updateIpColumn("Edited", "127.0.0.4", "38092", "u3", "p3");
        row = this.dao.getColumn(id);
        Assert.assertEquals((Object)"Edited", (Object)row.getName());
        Assert.assertEquals((Object)"38092", (Object)row.getPort());
        Assert.assertEquals((Object)"u3", (Object)row.getAccount());
        this.dao.deleteColumn(id);
        Assert.assertNull((Object)this.dao.getColumn(id));
        Assert.assertEquals((long)1L, (long)this.dao.getConnectDeviceList().size());
    }
}
