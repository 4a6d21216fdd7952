package com.lantazo.hxShop.ui.my;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;

import java.util.Map;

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

    protected Map<String, Object> row(String table, long id) {
        return server.store.find(table, "id", id);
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
