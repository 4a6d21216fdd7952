/*
 * Robolectric tests that drive the home screen through HomeBase: a test may first change rows on
 * the test server, then startMain logs in through the launcher and opens MainActivity, and the
 * test clicks views or sends broadcasts and checks tabs, toasts, dialogs, started intents, saved
 * data or files. Server changes made before startMain are picked up at startup; changes made after
 * it only appear once a tab click or broadcast makes the screen fetch again.
 */
package com.lantazo.hxShop.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.message.fragment.MessageFragment;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealActivity;
import com.lantazo.hxShop.ui.my.fragment.MyFragment;
import com.lantazo.hxShop.ui.order.fragment.OrderFragment;
import com.lantazo.hxShop.ui.ordertaking.fragment.OrdertakingFragment;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.ui.dialog.DownloadDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: tabs and broadcasts (J17), profile (J18), badge (J19), deep link (J20), update (J21). */
public class HomeTest extends HomeBase {

    // J17: it opens on 接单; each tab shows its page; Show_Ordertaking / Show_Order switch tabs; back twice leaves.
    @Test
    public void tabsAndBroadcasts() throws Exception {
        MainActivity main = startMain();
        RadioButton take = main.findViewById(R.id.rb_orderTaking), orders = main.findViewById(R.id.rb_orderList);
        assertTrue(take.isChecked());
        assertTrue(shown(main) instanceof OrdertakingFragment);
        orders.performClick();
        settle();
        assertTrue(shown(main) instanceof OrderFragment);
        main.findViewById(R.id.rb_messages).performClick();
        settle();
        assertTrue(shown(main) instanceof MessageFragment);
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        assertTrue(shown(main) instanceof MyFragment);

        // The broadcasts both switch the shown fragment and re-check the matching radio button, so
        // both are asserted after each one.
        broadcast("Show_Ordertaking");
        assertTrue(take.isChecked());
        assertTrue(shown(main) instanceof OrdertakingFragment);
        broadcast("Show_Order");
        assertTrue(orders.isChecked());
        assertTrue(shown(main) instanceof OrderFragment);

        // The second press follows at once with no clock advance between them; the first press
        // only shows the toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast("再按一次退出APP"));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // J18: opening 我的 fetches the profile; the server's new values are shown and saved as "userlogin".
    @Test
    public void myTabRefreshesProfile() throws Exception {
        MainActivity main = startMain();
        // The change comes after startup, so the new nick and working state can only reach the
        // screen through the fetch that clicking 我的 makes.
        change("shops", 1, "nick", "王师傅", "working", -1L, "jmsg_pwd", "jm-pwd-1");
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        assertEquals("王师傅", UserBean.getInstance().getNick());
        assertEquals(-1, UserBean.getInstance().getWorking());
        assertTrue(texts(shown(main).getView()).containsAll(Arrays.asList("王师傅", "休息中")));
        // The saved map holds strings, so the server's -1L reads back as "-1".
        Map<String, String> saved = BaseApplication.getHashMapData(app, "userlogin");
        assertEquals("王师傅", saved.get("nick"));
        assertEquals("-1", saved.get("working"));
        assertEquals("jm-pwd-1", saved.get("jmsg_pwd"));
    }

    // J19: the badge shows the unread total; on GoodsOrder_Update with nothing unread it hides.
    @Test
    public void unreadBadge() throws Exception {
        MainActivity main = startMain();
        TextView badge = main.findViewById(R.id.all_unread_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The expected "3" rests on the unread messages the server starts with.
        assertEquals("3", badge.getText().toString());
        // The store is locked while every message is marked read, since the server answers
        // requests from the same store.
        synchronized (server.store) {
            for (Map<String, Object> m : server.store.table("messages")) m.put("read", 1L);
        }
        broadcast("GoodsOrder_Update");
        assertEquals(View.GONE, badge.getVisibility());
    }

    // J20: "skip" handed on by the launcher: "1" opens the bounty page, "2" the second-hand market.
    @Test
    public void skipOpensBountyOrMarket() throws Exception {
        // Each startMain opens a new launcher and home screen; started() skips the other intents
        // queued before the page the skip value asks for.
        startMain(new Intent(app, SpActivity.class).putExtra("skip", "1"));
        assertEquals("bounty", started(ShowLongImgActivity.class).getStringExtra("from"));
        startMain(new Intent(app, SpActivity.class).putExtra("skip", "2"));
        assertTrue(started(UsedDealActivity.class) != null);
    }

    // J21: a newer forced version shows the notes; 立即更新 downloads android_uri and asks to install it.
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // Version 1.1 is above the installed one and update_mode "2" makes the update forced,
        // which is why the dialog is checked as not cancelable.
        change("versions", 1, "android_version", "1.1", "update_mode", "2");
        // The host binds the download service the app declares (Robolectric binds none by itself).
        ComponentName service = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        // The binder comes from a real FileDownloadService built here, so the download the button
        // starts can actually run.
        shadowOf(app).setComponentNameAndServiceForBindService(service, Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                .create().get().onBind(new Intent().setComponent(service)));
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("1、修复已知问题", "2、优化使用体验")));
        assertFalse(shadowOf(dialog).isCancelable());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.download_bt).performClick();
        Intent install = null;
        // Polls up to 50 times at 100 ms, so about 5 s of app time, draining started intents each
        // round until an ACTION_VIEW one appears; if none does, install stays null and the next
        // line fails.
        for (int i = 0; i < 50 && install == null; i++) {
            advance(100);
            for (Intent n = nextStarted(); n != null && install == null; n = nextStarted()) {
                if (Intent.ACTION_VIEW.equals(n.getAction())) install = n;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file provider URI maps to the same external storage path that the next lines read
        // the downloaded bytes from.
        assertEquals("content://com.lantazo.hxShop.fileProvider/external/com.lantazo.hxShop/data/apk/app.apk", install.getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "com.lantazo.hxShop/data/apk/app.apk");
        // The downloaded file must match the server's apk byte for byte.
        assertArrayEquals(server.store.files.get("apk/app.apk"), Files.readAllBytes(apk.toPath()));
    }

    // J21: versions compare part by part: 2.0 is newer than an installed 1.10 and is offered.
    @Test
    public void updateAfterMajorBump() throws Exception {
        // Compared part by part, installed 1.10 is [1, 10] and 2.0 is [2, 0]; the first parts give
        // 2 > 1, so 2.0 is newer even though 10 > 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        change("versions", 1, "android_version", "2.0");
        startMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }

    // J21: storage refused: nothing is downloaded, and the dialog asks to allow it by hand.
    @Test
    public void updateWithStorageRefused() throws Exception {
        change("versions", 1, "android_version", "1.1", "update_mode", "2");
        startMain();
        // bindPermissionBridge comes before the click so that the storage request the click makes
        // can then be answered by refuseAskedPermissions.
        bindPermissionBridge();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_bt).performClick();
        settle();
        refuseAskedPermissions();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        assertEquals("建议您手动开启读写存储权限", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        // With storage refused the download never starts, so the apk path used in the successful
        // case stays absent.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.lantazo.hxShop/data/apk/app.apk").exists());
    }
}
