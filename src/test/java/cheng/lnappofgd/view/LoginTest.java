package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.dao.UserSharedPreferece;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordOpensHomeAndStoresTheDownloads() {
        Activity home = Host.login("1406010101", "123456");
        assertTrue(home instanceof ActivityHome);
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        assertEquals("1406010101", preferece.getUserInfo()[0]);
        assertTrue(preferece.getLession("1406010101").contains("概率论与数理统计"));
        assertTrue(preferece.getGrade("1406010101").contains("大学物理(上)"));
        assertTrue(preferece.getMessage("1406010101").contains("王小明"));
        assertTrue(preferece.getCet4Grade("1406010101").contains("520"));
        assertTrue(preferece.getExam("1406010101").length() > 10);
        assertTrue(preferece.getPlan("1406010101").contains("必修"));
    }
}
