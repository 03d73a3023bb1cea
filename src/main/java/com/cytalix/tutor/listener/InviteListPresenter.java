/*
 * Loads an invite list in pages of 20 through BaseHttpPresenter and passes the parsed rows to the
 * view. start resets page to 0 and requests it; loadNextPage requests the current page. page
 * advances only after a response parses with event "0000", so a failed load leaves page unchanged
 * and the next call asks for the same page. Errors reach the view only while page is 0.
 */
package com.cytalix.tutor.listener;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytalix.tutor.bean.dto.InviteListBean;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

public class InviteListPresenter extends BaseHttpPresenter{

    private InviteClickListener view;
    /**
     * Next page number to request; it starts at 0 and rises by one per accepted response, so after
     * start and one good response loadNextPage asks for pageNum 1.
     */
    private int page;
    private Context context;

    public InviteListPresenter(InviteClickListener view,Context context) {
        super(context);
        this.view = view;
        this.context = context;
    }
    public void loadNextPage(){
        CommonMap params=new CommonMap(context);
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "20");
        post(ApiUrls.INVITE_LIST, params);
    }

    @Override
    protected void onSuccess(@NonNull String result, @NonNull String url) {
        super.onSuccess(result, url);

        // An empty result on the first page is an error; on later pages it goes on to JSONHelper.
        if(StringUtils.isEmpty(result)&&page==0) {
            view.showError("");

        }else{
            InviteListBean bean = JSONHelper.getObject(result, InviteListBean.class);
            if(bean==null){ if(page==0) view.showError("");
            }else if (!bean.getEvent().equals("0000")){
                if(page==0) view.showError("");
            }else{
                if(page==0) {
                    // An empty first page calls showEmpty and then still passes the empty list to
                    // showList.
                    if (bean.getData().getList().size() == 0)
                        view.showEmpty("");
                    view.showList(bean.getData().getList());
                }else{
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
            view.showError("" + code);
        }
    }

    /**
     * 重新加载数据
     */
    public  void start(){
        page=0;
        CommonMap params=new CommonMap(context);
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "20");
        post(ApiUrls.INVITE_LIST, params);
    }


}
