/*
 * Wraps each backend endpoint in one method that fills a parameter map and sends it by GET or POST
 * through the inherited request object. Where the reply carries a payload, the method parses the
 * reply's data string into a typed bean with gson and passes it to the caller's callback; other
 * methods hand on the raw BaseBack. The state they share is the inherited map, which most methods
 * clear first so that one call's parameters do not carry into the next; editMineData sends the
 * caller's own map instead. On failure most methods show the server message as a toast and then
 * pass the code and message to the callback, but getAllVip, statisticsOrder and downLoadStatistics
 * skip the toast.
 */
package com.selvarex.excel.net;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.selvarex.excel.beans.CollectBean;
import com.selvarex.excel.beans.CommunityBean;
import com.selvarex.excel.beans.LoginBean;
import com.selvarex.excel.beans.MineDataBean;
import com.selvarex.excel.beans.ObjectBean;
import com.selvarex.excel.beans.PlayBean;
import com.selvarex.excel.beans.PlayDetailBean;
import com.selvarex.excel.beans.SwitchBean;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.net.ARequstCall;
import com.selvarex.lib_base.net.BaseBack;
import com.selvarex.lib_base.net.LibApi;
import com.selvarex.lib_base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Api extends LibApi {

    public Api(Context context) {
        super(context);
    }

    /**
     * Makes sure folderPath exists and contains a .nomedia marker, which tells the Android media
     * scanner to skip the folder. It then hands the url and target paths to request.downLoadGet,
     * which reports to the File callback.
     */
    public void download(String url, String folderPath, String filePath, final IBaseRequestImp<File> callback) {
        LogUtils.e("开始下载图片到本地");
        // Empties the shared parameter map even though downLoadGet here takes no map.
        map.clear();
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders, and its boolean result is ignored.
            folder.mkdirs();
        }
        File file = new File(folderPath, ".nomedia");
        if (!file.exists()) {
            // If the marker cannot be created the error is only printed, and the download still
            // goes ahead.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        request.downLoadGet(url, folderPath, filePath, callback);
    }

    /**
     * Wraps the single path in a one-element list so both overloads use the same upload code and
     * the same callback type.
     */
    public void upload(String imagePath, final IBaseRequestImp<List<String>> callback) {
        List<String> imagePathList = new ArrayList<>();
        imagePathList.add(imagePath);
        upload(imagePathList, callback);
    }

    public void upload(List<String> imagePathList, final IBaseRequestImp<List<String>> callback) {
        // A null or empty list reports success at once with an empty list and sends no request, so
        // callers need not check before calling.
        if (imagePathList == null || imagePathList.size() == 0) {
            callback.onRequestSuccess(new ArrayList<>());
            return;
        }
        map.clear();
        // Each file goes under an indexed key in list order: for paths a and b the keys are
        // image[0] and image[1].
        for (int i = 0; i < imagePathList.size(); i++) {
            map.put("image[" + i + "]", new File(imagePathList.get(i)));
        }
        request.sendPost(Urls.UPLOAD, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                // The data is parsed as a JSON string list through a TypeToken, because List.class
                // alone would lose the element type. The result then passes through the inherited
                // checkList before it reaches the callback.
                List<String> data = gson.fromJson(baseBack.getData(), new TypeToken<List<String>>() {
                }.getType());
                callback.onRequestSuccess(checkList(data));
            }

            @Override
            public void onFailedCall(int code, String msg) {
                // On failure the caller gets both the toast and the error callback.
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Signs in with mobile and password together with the fixed app_id, and parses the reply's
     * data as a LoginBean.
     */
    public void toLogin(String phone, String password, final IBaseRequestImp<LoginBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", phone);
        map.put("password", password);
        request.sendPost(Urls.LOGIN_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                LoginBean data = gson.fromJson(baseBack.getData(), LoginBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * type is sent as given, and the callback receives the whole BaseBack rather than a parsed
     * bean.
     */
    public void sendCode(String phone, int type, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", phone);
        map.put("type", type);
        request.sendPost(Urls.SEND_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Registers phone with the received code and the password, and passes the raw BaseBack on.
     */
    public void toRegister(String phone, String code, String password, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", phone);
        map.put("code", code);
        map.put("password", password);
        request.sendPost(Urls.RIGISTER_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Sends no parameters of its own but still clears map, so no leftover entries from an earlier
     * call go out with this GET.
     */
    public void mineData(final IBaseRequestImp<MineDataBean> callback) {
        map.clear();
        request.sendGet(Urls.MINE_DATA_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                MineDataBean data = gson.fromJson(baseBack.getData(), MineDataBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * page is sent as given, and the reply's data becomes a CollectBean.
     */
    public void collectData(int page, final IBaseRequestImp<CollectBean> callback) {
        map.clear();
        map.put("page", page);
        request.sendPost(Urls.COLLECT_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                CollectBean data = gson.fromJson(baseBack.getData(), CollectBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Calls the step-one password recovery endpoint and parses the reply as an ObjectBean;
     * forgetPassWord calls the step-two endpoint.
     */
    public void checkCode(String phone, String code, final IBaseRequestImp<ObjectBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", phone);
        map.put("code", code);
        request.sendPost(Urls.CHECK_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                ObjectBean data = gson.fromJson(baseBack.getData(), ObjectBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Step two posts user_id and the new password, with no app_id.
     */
    public void forgetPassWord(String userId, String newPassword, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("user_id", userId);
        map.put("password", newPassword);
        request.sendPost(Urls.FORGET_PASSWORD_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Posts paramMap unchanged and does not clear or use the shared map, so the caller must supply
     * every field; as a TreeMap it keeps its keys in sorted order.
     */
    public void editMineData(TreeMap<String, Object> paramMap, final IBaseRequestImp<BaseBack> callback) {
        request.sendPost(Urls.EDIT_MINE_DATA_URL, paramMap, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Fetches one page of the list by GET with app_id and page, and parses the data as a PlayBean.
     */
    public void playList(int page, final IBaseRequestImp<PlayBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("page", page);
        request.sendGet(Urls.PLAY_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                PlayBean data = gson.fromJson(baseBack.getData(), PlayBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    public void playDetail(String id, final IBaseRequestImp<PlayDetailBean> callback) {
        map.clear();
        // The id goes under the key broatcast_id, the same key commentList and pushComment use.
        map.put("broatcast_id", id);
        request.sendGet(Urls.PLAY_DETAIL_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                PlayDetailBean data = gson.fromJson(baseBack.getData(), PlayDetailBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Parses the data as a CommunityBean and passes on only its inner list, so the callback gets
     * List<CommunityBean.DataBean> rather than the wrapper.
     */
    public void commentList(String id, int page, final IBaseRequestImp<List<CommunityBean.DataBean>> callback) {
        map.clear();
        map.put("broatcast_id", id);
        map.put("page", page);
        request.sendGet(Urls.COMMENT_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                CommunityBean data = gson.fromJson(baseBack.getData(), CommunityBean.class);
                callback.onRequestSuccess(data.getData());
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Sends id and content through sendGet rather than sendPost, and returns the raw BaseBack.
     */
    public void pushComment(String id, String content, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("broatcast_id", id);
        map.put("content", content);
        request.sendGet(Urls.COMMENT_PUSH_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Reads a server parameter for app_id and parses it as a SwitchBean.
     */
    public void bgSwitch(final IBaseRequestImp<SwitchBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        request.sendGet(Urls.BG_SWITCH, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                SwitchBean data = gson.fromJson(baseBack.getData(), SwitchBean.class);
                callback.onRequestSuccess(data);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Posts the userId argument under the key is_vip to the VIP endpoint.
     */
    public void setVip(String userId, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("is_vip", userId);
        request.sendPost(Urls.VIP, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Posts app_id, the caller's userId as device_id, a fixed vip_expired_at string, the amount
     * and the body. The raw BaseBack is returned for the caller to read the order reply.
     */
    public void setWxPay(String userId, String orderAmount,String body, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", userId);
        map.put("vip_expired_at", "4095452713");
        map.put("order_amount", orderAmount);
        map.put("body", body);
        request.sendPost(Urls.WX_PAY, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Sends the same fields as setWxPay, but to ZFB_PAY instead of WX_PAY.
     */
    public void setZfbPay(String userId, String orderAmount, String body, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", userId);
        map.put("vip_expired_at", "4095452713");
        map.put("order_amount", orderAmount);
        map.put("body", body);
        request.sendPost(Urls.ZFB_PAY, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Looks up purchase data for the device id; on failure only the callback is told, with no
     * toast.
     */
    public void getAllVip(String userId, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", userId);
        request.sendPost(Urls.GETVIPDATA, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Posts an order record with a fixed app_name and token; orderid is sent as payment, money as
     * price and packageTheme as market. A failure is not toasted.
     */
    public void statisticsOrder(String userId, String packageName, String money, String packageTheme, String orderid, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("user_unique_id", userId);
        map.put("package_name", packageName);
        map.put("app_name", "pr影视后期");
        map.put("price",money);
        map.put("market", packageTheme);
        map.put("payment", orderid);
        map.put("token", "YOUR_STATS_TOKEN");
        request.sendPost(Urls.VIPSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * Like statisticsOrder but without price, payment or app_name, and also silent on failure.
     */
    public void downLoadStatistics(String userId, String packageName, String packageTheme, final IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("user_unique_id", userId);
        map.put("package_name", packageName);
        map.put("market", packageTheme);
        map.put("token", "YOUR_STATS_TOKEN");
        request.sendPost(Urls.DOWNLOADSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }

}
