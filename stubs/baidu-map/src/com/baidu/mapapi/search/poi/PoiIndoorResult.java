// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult (Baidu search SDK); never sent (no indoor data).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
