/*
 * Checks that encodeParameters keeps map order and URL-encodes values with spaces as plus. It
 * writes a null value as null, starts with ? or, when appending, with &, and gives an empty string
 * for no parameters.
 */
package com.brabevel.common.basepage;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The query that sendHttpGetRequest appends to a URL. */
public class BaseActivityTest
{
    @Test
    public void encodeParametersBuildsTheQuery()
    {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("key", "伦敦 租房");
        params.put("page", "0");
        params.put("none", null);
        assertEquals("?key=%E4%BC%A6%E6%95%A6+%E7%A7%9F%E6%88%BF&page=0&none=null", BaseActivity.encodeParameters(params, false));
        assertEquals("&key=%E4%BC%A6%E6%95%A6+%E7%A7%9F%E6%88%BF&page=0&none=null", BaseActivity.encodeParameters(params, true));
        assertEquals("", BaseActivity.encodeParameters(new LinkedHashMap<String, String>(), false));
    }
}
