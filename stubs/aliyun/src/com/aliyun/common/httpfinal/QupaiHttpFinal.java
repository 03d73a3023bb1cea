// Stand-in for com.aliyun.common.httpfinal.QupaiHttpFinal (Qupai common SDK): the set-up call of the
// SDK's HTTP layer; com.aliyun.qupaiokhttp.HttpRequest makes its okhttp client itself.
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean initialized;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        initialized = true;
    }
}
