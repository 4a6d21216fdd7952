package com.lantazo.hxShop.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 消息 tab and its two lists (J48–J51). */
public class MessageTest extends AppTest {

    /** A saved login, the launcher, then the 消息 tab tapped. */
    private MainActivity msgTab() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.rb_messages).performClick();
        settle();
        return main;
    }

    // J48: both rows with their newest message and unread count.
    @Test
    public void overviewShowsBothRows() throws Exception {
        MainActivity main = msgTab();
        List<String> t = texts(main.findViewById(R.id.msg_refsesh));
        System.out.println(t);
        assertTrue(t.contains("您已拍下「冲击钻」，请尽快付款"));
        assertTrue(t.contains("平台将于今晚22点进行系统维护"));
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.not_read_used_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.not_read_system_num)).getText().toString());
    }
}
