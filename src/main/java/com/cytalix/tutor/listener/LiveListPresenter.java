/*
 * Fetches the live list (request type "2") in pages of 20 and hands each page to LiveListView,
 * replacing the list on page 0 and appending after that. start resets page to 0 and requests it;
 * loadNextPage asks for the current page, which advances only after an accepted response. Errors
 * reach the view only on the first page.
 */
package com.cytalix.tutor.listener;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytalix.tutor.bean.LiveItemBean;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.view.LiveListView;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

public class LiveListPresenter extends BaseHttpPresenter {
    private LiveListView view;
    /**
     * Page to request next; after start and one good response it is 1, so loadNextPage asks for
     * pageNum 1.
     */
    private int page;
    private Context context;

    public LiveListPresenter(LiveListView view, Context context) {
        super(context);
        this.view = view;
        this.context = context;
    }

    public void loadNextPage() {
        CommonMap params = new CommonMap(context);
        params.put("type", "2");
        params.put("pageNum", page + "");
        params.put("pageSize", "20");
        post(ApiUrls.LIVE_LIST, params);
    }

    @Override
    protected void onSuccess(@NonNull String result, @NonNull String url) {
        super.onSuccess(result, url);
        if (StringUtils.isEmpty(result) && page == 0) {
            view.showError(result);
        } else {
            LiveItemBean bean = JSONHelper.getObject(result, LiveItemBean.class);
            // A null parse and any event other than "0000" are handled alike; on page 0 the raw
            // response text itself goes to showError.
            if (bean == null || !bean.getEvent().equals("0000")) {
                if (page == 0)
                    view.showError(result);
            } else {
                if (page == 0) {
                    // An empty first page calls showEmpty and then still calls showList with the
                    // empty list.
                    if (bean.getData().getList().size() == 0)
                        view.showEmpty("");
                    view.showList(bean.getData().getList());
                } else {
                    view.appendList(bean.getData().getList());
                }
                page++;
            }
        }
    }

    @Override
    protected void onFailure(@NonNull String code, @NonNull String url) {
        super.onFailure(code, url);
        if (page == 0) {
            // The code comes from BaseHttpPresenter: "-1" when offline, the HTTP status, or an
            // empty string when no response came.
            view.showError(code + "");
        }
    }

    public void start() {
        page = 0;
        CommonMap params = new CommonMap(context);
        params.put("type", "2");
        params.put("pageNum", page + "");
        params.put("pageSize", "20");
        post(ApiUrls.LIVE_LIST, params);
    }
}
