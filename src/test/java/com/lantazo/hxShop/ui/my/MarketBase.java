package com.lantazo.hxShop.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.ui.my.activity.UserdOrderDetailActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the second-hand market's tests (J66–J70). */
public abstract class MarketBase extends AppTest {

    /** The saved login restored as SpActivity restores it (J1), with the dialer allowed. */
    protected void user() throws Exception {
        loginSaved();
        UserBean.setInstance(Constants.getUser(BaseApplication.getHashMapData(app, "userlogin")));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /** Passes over what the home screen started before (its permission request). */
    protected void skipTo(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null
                && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName())); ) {
            nextStarted();
        }
    }

    /** My purchases (J66), then the detail of the row that shows title (J67). */
    protected UserdOrderDetailActivity detail(String title) throws Exception {
        UsedOrderActivity list = launch(UsedOrderActivity.class, new Intent(app, UsedOrderActivity.class));
        row(list.findViewById(R.id.used_order_rv), title).performClick();
        return follow(UserdOrderDetailActivity.class);
    }

    protected void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Records the fields of each request to a trade route; the stand-in still answers as before. */
    protected List<Map<String, String>> record(String route) throws Exception {
        return record(route, null);
    }

    /**
     * As record, but the route answers {code 1, msg, data} instead: the test's own billing, which the
     * stand-in does not have.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, String>> record(String route, Object data) throws Exception {
        Field f = server.getClass().getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) f.get(server);
        Class<?> api = Class.forName("stubserver.StubServer$Api");
        Object real = routes.get("api/" + route.toLowerCase());
        Method run = api.getDeclaredMethods()[0];
        run.setAccessible(true);
        List<Map<String, String>> seen = new CopyOnWriteArrayList<>();
        routes.put("api/" + route.toLowerCase(), Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, m, args) -> {
            Field p = args[0].getClass().getDeclaredField("p");
            p.setAccessible(true);
            seen.add(new HashMap<>((Map<String, String>) p.get(args[0])));
            if (data != null) {
                Constructor<?> reply = Class.forName("stubserver.StubServer$Reply").getDeclaredConstructor(int.class, String.class, Object.class);
                reply.setAccessible(true);
                return reply.newInstance(1, "获取成功", data);
            }
            try {
                return run.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
        return seen;
    }

    /** The list's row that shows text, scrolled into view. */
    protected static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (texts(rv.getChildAt(c)).contains(text)) {
                    return rv.getChildAt(c);
                }
            }
        }
        fail("no row shows " + text);
        return null;
    }

    protected static <T extends View> T in(View parent, int id) {
        return parent.findViewById(id);
    }
}
