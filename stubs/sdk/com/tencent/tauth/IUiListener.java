// Stand-in of the QQ open SDK's IUiListener (com.tencent.tauth), not the SDK: only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
