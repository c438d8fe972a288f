/*
 * Wraps server calls: each method builds a form body and posts it to an endpoint from Url through
 * the shared OkHttp manager. The list call turns the JSON reply into OneDataEntity objects for the
 * listener, and on failure toasts the server message and forwards it to the listener's error path.
 */
package com.yc.healthcare.http.response;

import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;
import com.yc.healthcare.entity.OneDataEntity;
import com.yc.healthcare.http.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpData {

    /**
     * @Description: 获取分类
     */
    public static void yangshenClass(String cat_id, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        OkhttpManager.getInstance().post(Url.yangshenClass, body.build(), new BaseCallbackString() {
            @Override
            public void success(String s) throws JSONException {
            }

            @Override
            public void failure(String code, String msg) {

            }
        });
    }

    /**
     * @Description: 获取列表
     */
    public static void yangshenList(String class_id, int page, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("class_id",class_id);
        body.add("page",page);
        OkhttpManager.getInstance().post(Url.yangshenList, body.build(), new BaseCallbackString() {
            @Override
            public void success(String s) throws JSONException {
                // Expects the reply shaped as info.data, an array of objects; a missing info or
                // data key throws JSONException out of success before the listener is reached.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject info = jsonObject.getJSONObject("info");
                JSONArray data = info.getJSONArray("data");
                List<OneDataEntity> list=new ArrayList<>();
                // Maps each element's image, title, content and url keys to icon, title, desc and
                // url; an empty data array still delivers an empty list.
                for(int i=0;i<data.length();i++){
                    jsonObject = data.getJSONObject(i);
                    OneDataEntity entity=new OneDataEntity();
                    entity.icon=DataUtils.getString(jsonObject,"image");
                    entity.title=DataUtils.getString(jsonObject,"title");
                    entity.desc=DataUtils.getString(jsonObject,"content");
                    entity.url=DataUtils.getString(jsonObject,"url");
                    list.add(entity);
                }
                // The listener gets the whole page at once, only after every element has been
                // parsed.
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                // The message is both toasted and passed on, so callers need not toast it again.
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }
}
