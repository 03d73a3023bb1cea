// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.request.DeleteRequest): a DELETE request.
package com.lzy.okhttputils.request;

public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {
    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
