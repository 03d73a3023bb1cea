// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.request.PostRequest): a POST request.
package com.lzy.okhttputils.request;

public class PostRequest extends BaseBodyRequest<PostRequest> {
    public PostRequest(String url) {
        super(url, "POST");
    }
}
