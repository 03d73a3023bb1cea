/*
 * Posts forms straight to the test server with OkHttp and parses the raw answers with JSONHelper.
 * It checks that SchoolListBean and WBaseBean read the event, the message and the data.list rows,
 * that an expired-token answer leaves data null, and that text which isn't JSON parses to null.
 */
package com.cytalix.tutor.bean;

import com.alibaba.fastjson.JSONObject;
import com.brabevel.common.utils.JSONHelper;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.TestServer;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The beans read the names the server sends: the envelope, and a list bean's data.list rows. */
public class BeansTest
{
    /**
     * Blocks on the call and returns the answer body as plain text, so each check sees exactly
     * what the server sent before any bean parses it.
     */
    private static String post(StubServer server, String path, FormBody form) throws Exception
    {
        Request request = new Request.Builder().url(server.base() + path).post(form).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void envelopeAndListBeanReadTheServersNames() throws Exception
    {
        StubServer server = TestServer.fresh();
        String answer = post(server, "school_list", new FormBody.Builder().add("page", "1").add("size", "3").build());
        SchoolListBean schools = JSONHelper.getObject(answer, SchoolListBean.class);
        assertEquals("0000", schools.getEvent());
        assertEquals("success", schools.getMessage());
        assertEquals(3, schools.getData().getList().size());
        // Page 1 of size 3 must start with the store's row at index 3, so the server skips 1 × 3 =
        // 3 rows and page numbers count from zero.
        JSONObject fourth = server.store().all("schools").get(3);
        SchoolListBean.SchoolListData.SchoolListItem row = schools.getData().getList().get(0);
        assertEquals(fourth.getString("schoolId"), row.getSchoolId());
        assertEquals(fourth.getString("schoolName"), row.getSchoolName());
        assertEquals(fourth.getIntValue("totalFavors"), row.getTotalFavors());

        // A token the server doesn't know must give event 6005 with the message 'token expired'
        // and no data block.
        WBaseBean expired = JSONHelper.getObject(post(server, "school_list", new FormBody.Builder().add("token", "gone").build()), WBaseBean.class);
        assertEquals("6005", expired.getEvent());
        assertEquals("token expired", expired.getMessage());
        assertNull(expired.getData());
        assertNull(JSONHelper.getObject("not json", WBaseBean.class));
    }
}
