package com.lantazo.hxShop.ui.message;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.message.activity.SystemMsgActivity;
import com.lantazo.hxShop.ui.message.activity.UsedOrderMsgActivity;
import com.lantazo.hxShop.ui.my.TabTest;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.ui.dialog.DeleteAllMsgDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 消息 tab and its two lists (J48–J51). */
public class MessageTest extends TabTest {

    private void msgTab() throws Exception {
        tab(R.id.rb_messages);
    }

    private String text(int id) {
        return text(main, id);
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Adds n more messages of a kind for shop 1, older than the seeded ones. */
    private void addMessages(String kind, int n) {
        synchronized (server.store) {
            for (int i = 1; i <= n; i++) {
                server.store.insert("messages", new HashMap<>(Map.of("shop_id", 1L, "kind", kind, "title", "旧消息" + i, "content", "旧消息" + i,
                        "create_time", System.currentTimeMillis() / 1000 - 9000000L - i, "read", 1L, "deleted", 0L)));
            }
        }
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
    }

    /** Scrolls the list to its end as a user's fling does, so it asks for the next page. */
    private void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        advance(2000);
    }

    /** The network comes and goes: the trade backend answers nothing while it is gone. */
    private void network(boolean on) {
        Constants.BASE_USED_URL = on ? server.baseUrl() + "/api/" : "http://127.0.0.1:1/api/";
    }

    /** A further page that got no answer warns, and the next try asks for the same page. */
    private void moreWithoutAnswer(XRecyclerView rv) {
        network(false);
        rv.loadMore();
        settle();
        assertEquals("请检查手机网络", toast());
        network(true);
        rv.loadMore();
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    /** The list was left: the home screen comes back to the front (stop, restart, start, resume). */
    private void backToMain() {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(main);
        ins.callActivityOnStop(main);
        ins.callActivityOnRestart(main);
        ins.callActivityOnStart(main);
        ins.callActivityOnResume(main);
        settle();
    }

    // J48: both rows with their newest message and unread count.
    @Test
    public void overviewShowsBothRows() throws Exception {
        msgTab();
        assertEquals("您已拍下「冲击钻」，请尽快付款", text(R.id.used_title));
        assertEquals("2", text(R.id.not_read_used_num));
        assertEquals("平台将于今晚22点进行系统维护", text(R.id.system_title));
        assertEquals("1", text(R.id.not_read_system_num));
        assertTrue(!shown(R.id.used_order_msg_img));
    }

    // J49, J48: a long press deletes all of a kind (and opens nothing); with none left the empty image shows.
    @Test
    public void deleteAllOfAKind() throws Exception {
        msgTab();
        longPress(main.findViewById(R.id.used_order_msg_rel1));
        assertNull(nextStarted());
        DeleteAllMsgDialog dia = (DeleteAllMsgDialog) ShadowDialog.getLatestDialog();
        dia.findViewById(R.id.del_msg_dialog_bt).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.where("messages", "shop_id", 1).stream().allMatch(m -> !"buy".equals(m.get("kind")) || Long.valueOf(1).equals(m.get("deleted"))));
        assertTrue(!shown(R.id.used_order_msg_rel1));
        assertTrue(shown(R.id.used_order_msg_rel2));
        longPress(main.findViewById(R.id.used_order_msg_rel2));
        ((DeleteAllMsgDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.del_msg_dialog_bt).performClick();
        settle();
        assertTrue(!shown(R.id.used_order_msg_rel2));
        assertTrue(shown(R.id.used_order_msg_img));
        assertEquals(0L, server.store.find("messages", "id", 7).get("deleted")); // shop 2's stays
    }

    // J50: the goods-order messages, newest first, further pages after them; opening marks them read.
    @Test
    public void goodsOrderMessages() throws Exception {
        addMessages("buy", 19);
        msgTab();
        main.findViewById(R.id.used_order_msg_rel1).performClick();
        UsedOrderMsgActivity act = follow(UsedOrderMsgActivity.class);
        assertEquals(0, server.store.where("messages", "kind", "buy").stream().filter(m -> "1".equals(m.get("shop_id").toString()) && !Long.valueOf(1).equals(m.get("read"))).count());
        RecyclerView rv = act.findViewById(R.id.used_order_rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("您已拍下「冲击钻」，请尽快付款", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.used_order_msg_content)).getText().toString());
        scrollToEnd(rv);
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(22, rv.getAdapter().getItemCount());
        rv.scrollToPosition(21);
        settle();
        assertEquals("旧消息19", ((TextView) rv.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.used_order_msg_content)).getText().toString());
        rv.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.used_order_msg_to_look).performClick();
        assertEquals(UsedOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        backToMain();
        assertTrue(!shown(R.id.not_read_used_num));
        assertTrue(shown(R.id.not_read_system_num));
    }

    // J51: the system messages, a second page after them; opening marks them read.
    @Test
    public void systemMessages() throws Exception {
        addMessages("system", 9);
        msgTab();
        main.findViewById(R.id.used_order_msg_rel2).performClick();
        SystemMsgActivity act = follow(SystemMsgActivity.class);
        assertEquals("系统消息", ((TextView) act.findViewById(R.id.common_top_title)).getText().toString());
        assertEquals(0, server.store.where("messages", "kind", "system").stream().filter(m -> "1".equals(m.get("shop_id").toString()) && !Long.valueOf(1).equals(m.get("read"))).count());
        RecyclerView rv = act.findViewById(R.id.system_rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("平台将于今晚22点进行系统维护", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.system_msg_content)).getText().toString());
        scrollToEnd(rv);
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(11);
        settle();
        assertEquals("旧消息9", ((TextView) rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.system_msg_content)).getText().toString());
        backToMain();
        assertTrue(!shown(R.id.not_read_system_num));
        assertTrue(shown(R.id.not_read_used_num));
    }

    // J48: with no answer from the server a pull warns and ends.
    @Test
    public void overviewWithoutAnswer() throws Exception {
        msgTab();
        network(false);
        SmartRefreshLayout pull = main.findViewById(R.id.msg_refsesh);
        pull.autoRefresh();
        advance(3000);
        assertEquals("请检查手机网络", toast());
        assertFalse(pull.isRefreshing());
    }

    // J50: a further page of goods-order messages that got no answer is asked for again.
    @Test
    public void goodsOrderMoreWithoutAnswer() throws Exception {
        addMessages("buy", 9);
        msgTab();
        main.findViewById(R.id.used_order_msg_rel1).performClick();
        moreWithoutAnswer(follow(UsedOrderMsgActivity.class).findViewById(R.id.used_order_rv));
    }

    // J51: a further page of system messages that got no answer is asked for again.
    @Test
    public void systemMoreWithoutAnswer() throws Exception {
        addMessages("system", 9);
        msgTab();
        main.findViewById(R.id.used_order_msg_rel2).performClick();
        moreWithoutAnswer(follow(SystemMsgActivity.class).findViewById(R.id.system_rv));
    }
}
