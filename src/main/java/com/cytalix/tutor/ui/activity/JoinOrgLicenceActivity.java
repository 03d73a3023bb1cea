/*
 * Shows a web page with a next button, then passes the "apply_url" from the launching intent on to
 * ApplyOrgActivity in a web view bean with its bar hidden.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.widget.statebutton.StateButton;

public class JoinOrgLicenceActivity extends LHBaseWebViewActivity {
    private StateButton nextButton;
    private String applyUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_org_tip;
    }

    @Override
    protected void init() {
        super.init();
        nextButton = (StateButton) findViewById(R.id.sb_next);
        nextButton.setOnClickListener(this);
        nextButton.setText("下一步");
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            applyUrl = bundle.getString("apply_url","");
        }

        // Without a URL there is nothing to continue to, so the screen closes at once.
        if(TextUtils.isEmpty(applyUrl)){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Only the next button is handled here, and
        // this screen closes after starting the apply screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.sb_next:
                Bundle bundle = new Bundle();
                WebViewBean bean = new WebViewBean();
                bean.setHideBar(true);
                bean.setUrl(applyUrl);
                bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);

                Intent intent = new Intent(mContext,ApplyOrgActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }
}
