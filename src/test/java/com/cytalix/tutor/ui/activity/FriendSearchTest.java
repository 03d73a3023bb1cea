package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The paging of the library's pull-to-refresh ListView base, run through the user search. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest
{
    private static int rows(ListView list)
    {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void scrollToEnd(ListView list) throws Exception
    {
        list.setSelection(list.getCount() - 1);
        AppDriver.run(100);
        AppDriver.pull(list, -240);
    }

    /** 25 matches in pages of 20: the search shows page 0, scrolling to the end adds page 1, and the last page adds nothing more. */
    @Test
    public void searchLoadsPagesUntilTheLastPage() throws Exception
    {
        StubServer server = TestServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 25; i++)
        {
            server.store().insert("users", "userId", new JSONObject().fluentPut("nickName", "测试用户" + i).fluentPut("userName", "tester" + i));
        }
        TestServer.login(app, "3001");
        FriendSearchActivity page = AppDriver.open(FriendSearchActivity.class, new Intent());
        ListView list = page.getRefreshView().getRefreshableView();
        ((EditText) page.findViewById(R.id.et_search_content)).setText("测试");
        AppDriver.waitFor(() -> rows(list) == 20, 5000);
        assertEquals("tester0", AppDriver.texts(list.getChildAt(0)).get(0));

        scrollToEnd(list);
        AppDriver.waitFor(() -> rows(list) == 25, 5000);
        AppDriver.run(500);
        scrollToEnd(list);
        AppDriver.run(1000);
        assertEquals(25, rows(list));
        assertEquals("tester24", AppDriver.texts(list.getChildAt(list.getChildCount() - 2)).get(0));
    }
}
