/*
 * Backs the points shop, message and notice screens by sending server requests that share one
 * pattern: build a client with the token headers, switch schedulers, and hand the subscription to
 * the base view model through addDisposadle. Results go either to the IntegralShopView given to
 * the first constructor or to the two activities given to the second, so each instance serves one
 * of those paths and the other fields stay null. Some calls also write local stores. The points
 * exchange updates a stored value and a preference, the site list replaces non-local site rows,
 * and the message calls read and advance the "msg_date" preference and save unseen messages.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.CommonService;
import com.teldalio.weyue.api.NoticeService;
import com.teldalio.weyue.api.ShopService;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;
import com.teldalio.weyue.model.NoticeDo;
import com.teldalio.weyue.model.WebInfoDo;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SignUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.HtmlWebViewHelper;
import com.teldalio.weyue.utils.NetworkUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.view.activity.impl.ExchangeShopActivity;
import com.teldalio.weyue.view.activity.impl.MainActivity;
import com.teldalio.weyue.view.activity.impl.MyMoreActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import contract.IntegralShopView;

public class VMIntegralShop extends BaseViewModel {
    private ExchangeShopActivity exchangeShopActivity;
    /**
     * Set only by the first constructor; the list and message callbacks check it for null because
     * the second constructor leaves it unset.
     */
    private IntegralShopView integralShop;
    private Context mContext;
    /**
     * Set only by the second constructor; exchangeIntegral's success path calls it without a null
     * check, so that method expects an instance built that way.
     */
    private MyMoreActivity myMoreActivity;

    public VMIntegralShop(Context context, IntegralShopView iiv) {
        super(context);
        this.integralShop = iiv;
        mContext = context;
    }

    public VMIntegralShop(Context context, ExchangeShopActivity activity, MyMoreActivity activity1) {
        super(context);
        this.exchangeShopActivity = activity;
        mContext = context;
        this.myMoreActivity = activity1;
    }

    /**
     * Exchanges num points for the logged-in user through a signed request, then on success adds
     * num to the locally stored value and to the running exchange total.
     */
    public void exchangeIntegral(final long num) {
        Long userId = AppUtils.getUserId();
        // A user id of 0 is treated as an expired login: a toast is shown and no request is sent.
        if (userId == 0) {
            MessageUtil.showToast("登录已过期，请退出重新登录！");
            return;
        }
        // A TreeMap keeps its keys sorted, so the signed string lists integral, random, userId in
        // that order whatever order they were put in; the signature depends on that order.
        TreeMap<String, String> params;
        params = new TreeMap<>();
        params.put("userId", userId + "");
        params.put("integral", num + "");
        // The current time in milliseconds makes each signed request differ, even for the same
        // user and amount.
        params.put("random", DateUtils.getCurrentTimeMillis() + "");
        // The sign is computed before it is added, so the signed string covers only the other
        // three parameters and the sign travels as a fourth.
        String sign = SignUtils.hmacSha256Hex(SignUtils.toQueryString(params).toString());
        params.put("sign", sign);
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .exchangeIntegral(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String message) {
                        MessageUtil.showToast("兑换完成");
                        Long userId = AppUtils.getUserId();
                        // The key joins a fixed prefix with the user id, e.g. user 42 reads
                        // "lov_sign_integral42".
                        LovValueBean bean = LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral" + userId);
                        // The stored string is parsed as an int and num is added, e.g. "300" with
                        // num 100 stores "400".
                        long val = Integer.valueOf(bean.getValue()) + num;
                        bean.setValue("" + val);
                        LovValueHelper.getsInstance().saveOrUpdate(bean);
                        int totalIntegralEx = SpUtils.getInstance().getIntPref("APP_EX_INTEGRAL", 0);
                        // Running exchange total kept in preferences, with num narrowed to int
                        // before adding, e.g. 500 plus 100 stores 600.
                        SpUtils.getInstance().putIntAsync("APP_EX_INTEGRAL", totalIntegralEx + (int) num);
                        // Called last, after both local stores have been updated.
                        myMoreActivity.resetExchangeState();
                    }
                });
    }

    /**
     * Requests an item exchange with the phone number and SMS code the caller collected; success
     * notifies the exchange screen and then shows a dialog whose confirm button closes it.
     */
    public void exchangeShop(Long shopId, String phone, String smsAuth) {
        Long userId = AppUtils.getUserId();
        if (userId == 0) {
            MessageUtil.showToast("登录已过期，请退出重新登录！");
            return;
        }
        // A HashMap with Object values keeps userId, shopId and codeType as numbers rather than
        // strings, and unlike exchangeIntegral no sign is added.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("shopId", shopId);
        params.put("phone", phone);
        params.put("authCode", smsAuth);
        params.put("codeType", 4);
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .exchangeShop(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String message) {
                        // The screen is notified before the dialog is built, so its update does
                        // not wait on the user's choice.
                        exchangeShopActivity.onExchangeSuccess();
                        MaterialDialog.Builder mDialog =
                                new MaterialDialog
                                        .Builder(mContext)
                                        .title("兑换成功");
                        // A null or blank server message falls back to the title text, so the
                        // dialog never shows empty content.
                        if (message == null || message.trim().isEmpty()) {
                            message = "兑换成功";
                        }
                        mDialog.content(message)
                                .positiveText("确定")
                                .onPositive((dialog, which) -> {
                                    // Confirming closes the exchange screen first, then dismisses
                                    // the dialog.
                                    exchangeShopActivity.finish();
                                    dialog.dismiss();
                                })
                                .onNegative((dialog, which) -> dialog.dismiss()).show();
                    }
                });
    }

    /**
     * Loads one page of the user's exchange records into the list view; isRefresh is passed to the
     * view unchanged.
     */
    public void getExchangeRecord(int pageNum, final boolean isRefresh) {
        Long userId = AppUtils.getUserId();
        if (userId == 0) {
            MessageUtil.showToast("登录已过期，请退出重新登录！");
            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .getExchangeRecord(pageNum)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<ExchangeRecord>>() {
                    @Override
                    protected void onError(final String message) {
                        MessageUtil.showToast(message);
                        // Errors show a toast and, when a view is attached, stop the loading
                        // indicator and report the failure.
                        if (integralShop != null) {
                            integralShop.stopLoading();
                            integralShop.loadFailed(message);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<ExchangeRecord> records) {
                        if (integralShop != null) {
                            integralShop.stopLoading();
                            // A null list is reported as the end of the data rather than as an
                            // error; an empty list still goes to showExchangeRecords.
                            if (records == null) {
                                integralShop.loadEnd();
                                return;
                            }
                            integralShop.showExchangeRecords(records, isRefresh);
                        }
                    }
                });
    }

    /**
     * 获取站点列表
     */
    public void getFromWebInfoList() {
        // Downloads the server's site list and replaces the locally stored non-local entries with
        // it.
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(CommonService.class)
                .initWebInfo()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<WebInfoDo>>() {
                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<WebInfoDo> models) {
                        // Old server entries are cleared only for a non-empty list, so a null or
                        // empty response keeps what is stored; an empty list still reaches the
                        // save below with nothing in it.
                        if (!ListUtils.isEmpty(models)) {
                            WebInfoHelper.getsInstance().clearAllNonLocalWebInfoList();
                        }
                        if (models == null) {
                            return;
                        }
                        List<WebInfoBean> beans = new ArrayList<>();
                        for (WebInfoDo infoDo : models) {
                            WebInfoBean bean = new WebInfoBean();
                            bean.setWebCode(infoDo.getWebCode());
                            bean.setBaseUrl(infoDo.getBaseUrl());
                            // Only a newStatus of 1 maps to "Y"; every other value, such as 0 or
                            // 2, stores "N".
                            bean.setStatus(infoDo.getNewStatus() == 1 ? "Y" : "N");
                            bean.setWebName(infoDo.getWebName());
                            bean.setWebId((long) infoDo.getWebId());
                            bean.setChapterUrl(infoDo.getChapterUrl());
                            bean.setSprideType(infoDo.getSprideType());
                            bean.setOrderNumber(infoDo.getOrderNumber());
                            // Marked non-local so the next non-empty download clears these rows
                            // while locally added ones stay.
                            bean.setIsLocal("N");
                            beans.add(bean);
                        }
                        // All converted rows are saved in one batch after the loop.
                        WebInfoHelper.getsInstance().saveWebInfoBeansWithAsync(beans);
                    }
                });
    }

    /**
     * Fetches the points rule notice and shows the first returned entry in a confirm dialog; an
     * empty list shows nothing, and any later entries are ignored.
     */
    public void getIntegralRule() {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(NoticeService.class)
                .getIntegralRule(2)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<NoticeDo>>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<NoticeDo> noticeDos) {
                        if (noticeDos.size() > 0) {
                            MessageUtil.showConfirmDialog(noticeDos.get(0).getNoticeTitle(),
                                    noticeDos.get(0).getNoticeContent(), mContext);
                        }
                    }
                });
    }

    public void getIntegralShops(int pageNum, final boolean isRefresh) {
        // Connectivity is checked first: when offline, only the view's network error is shown and
        // no request starts.
        if (!NetworkUtils.isNetworkConnected()) {
            if (integralShop != null) {
                integralShop.showNetworkError();
            }
        } else {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                    .createSApi(ShopService.class)
                    .getIntegralShops(pageNum)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<List<IntegralShop>>() {
                        @Override
                        protected void onError(final String message) {
                            // Unlike the record and message loads, a failure here shows no toast;
                            // only the view is told.
                            if (integralShop != null) {
                                integralShop.stopLoading();
                                integralShop.loadFailed(message);
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposadle(d);
                        }

                        @Override
                        protected void onSuccess(List<IntegralShop> shops) {
                            if (integralShop != null) {
                                integralShop.stopLoading();
                                // As with the records, a null list means there are no more pages.
                                if (shops == null) {
                                    integralShop.loadEnd();
                                    return;
                                }
                                integralShop.showIntegralShops(shops, isRefresh);
                            }
                        }
                    });
        }
    }

    /**
     * 从服务器分页获取消息
     */
    public void getMessage(int pageNum, final boolean isRefresh) {
        // The query date comes from the "msg_date" preference, or the current date-time when none
        // is stored; this method only reads it, and getMessage2 is the one that advances it.
        String date = SpUtils.getInstance().getStringPref("msg_date", AppUtils.getCurrentDateTime());
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .getMessage(pageNum, date)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<MessageDo>>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                        if (integralShop != null) {
                            integralShop.stopLoading();
                            integralShop.loadFailed(message);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<MessageDo> shops) {
                        if (integralShop != null) {
                            integralShop.stopLoading();
                            // A null list ends paging; an empty one is still passed to
                            // showMessages.
                            if (shops == null) {
                                integralShop.loadEnd();
                                return;
                            }
                            integralShop.showMessages(shops, isRefresh);
                        }
                    }
                });
    }

    /**
     * 从服务器获取新消息并保存到本地
     */
    public void getMessage2(int pageNum) {
        // Uses the same stored date as getMessage; the success path below moves it to now.
        String date = SpUtils.getInstance().getStringPref("msg_date", AppUtils.getCurrentDateTime());
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .getMessage(pageNum, date)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<MessageDo>>() {

                    @Override
                    protected void onError(final String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<MessageDo> shops) {
                        List<MessageBean> msgBeans = new ArrayList<>();
                        MessageBean showDialogMessage = null;
                        boolean isEmpty = ListUtils.isEmpty(shops);
                        if (!isEmpty) {
                            for (MessageDo messageDo : shops) {
                                // Null entries and messages without an id are skipped, since they
                                // cannot be matched against the local store.
                                if (messageDo == null) {
                                    continue;
                                }
                                MessageBean messageBean = messageDo.getMessageBean();
                                if (messageBean == null || messageBean.getMsgId() == null) {
                                    continue;
                                }
                                // Only messages whose id is not already stored locally are
                                // collected, so a message returned again on a later fetch is
                                // neither saved nor shown a second time.
                                MessageBean localMessageBean = MessageHelper.getsInstance().findById(messageBean.getMsgId());
                                if (localMessageBean == null) {
                                    msgBeans.add(messageBean);
                                    // Among the new messages, the last one with status 1 in
                                    // response order is shown in a dialog, since each match
                                    // overwrites the previous one.
                                    if (messageDo.getStatus() == 1) {
                                        showDialogMessage = messageBean;
                                    }
                                }
                            }
                            if (msgBeans.size() > 0) {
                                MessageHelper.getsInstance().saveMessagesWithAsync(msgBeans);
                            }
                        }

                        // The date advances even when the response is empty, so the next fetch
                        // uses the time of this one.
                        SpUtils.getInstance().putStringAsync("msg_date", AppUtils.getCurrentDateTime());
                        // Runs whether or not anything new was saved.
                        refreshMessageBadge();

                        if (showDialogMessage != null) {
                            MessageUtil.showConfirmDialog(showDialogMessage.getMsgType(), showDialogMessage.getMsgContent(),
                                    mContext);
                        }
                    }
                });
    }

    /**
     * Shows a message's content in the web view and marks its local copy as read.
     */
    private void getMessageByIdFromService(Long messageId, final WebView webView) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(ShopService.class)
                .getMessageById(messageId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<MessageDo>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(MessageDo message) {
                        if (message == null) {
                            // A null result is shown as a fixed expired-message text with scene 0,
                            // and no read state changes.
                            HtmlWebViewHelper.loadContent(webView, "此消息已经过期，无法查看", 0);
                            return;
                        }
                        HtmlWebViewHelper.loadContent(webView, message.getMsgContent(),
                                message.getScene());
                        MessageBean messageBean = MessageHelper.getsInstance().findById(message.getMsgId());
                        // Messages missing from the local store are displayed but not marked read,
                        // and the badge is left as it is.
                        if (messageBean == null ) {
                            return;
                        }
                        messageBean.setReadStatus(1);
                        MessageHelper.getsInstance().saveOrUpdate(messageBean);
                        refreshMessageBadge();
                    }
                });
    }

    private void getNoticeByIdFromService(Long noticeId, final WebView webView) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(NoticeService.class)
                .getNoticeById(noticeId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<NoticeDo>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(NoticeDo message) {
                        // A null notice leaves the web view unchanged; unlike messages, no read
                        // state is kept for notices.
                        if (message == null) {
                            return;
                        }
                        HtmlWebViewHelper.loadContent(webView, message.getNoticeContent(),
                                message.getScene());
                    }
                });
    }

    /**
     * Only the main activity shows the badge; from any other context this does nothing.
     */
    private void refreshMessageBadge() {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).updateMessageBadge();
        }
    }

    public void getMessageById(Long msgId, final WebView webView, int type) {
        // Type 0 loads a message; any other value loads a notice with the same id.
        if (type == 0) {
            getMessageByIdFromService(msgId, webView);
        } else {
            getNoticeByIdFromService(msgId, webView);
        }
    }
}
