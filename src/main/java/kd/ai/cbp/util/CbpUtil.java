/*
 * Runs the dialogue-platform initialization from a form plugin and shows the outcome on the form.
 * clickInitButton blocks concurrent runs in two ways: it checks a timestamp in the "cbp" app cache
 * against a one-minute window, and it holds a distributed lock. It then calls doInit and, on
 * success, fillData. doInit deletes the existing "chatbot_platform" third-party app record and
 * posts the init parameters as JSON through HttpUtil, or uses a canned reply in test mode. It
 * parses the reply into InitResult and stores the returned record and credentials through
 * CbpInfoUtil. fillData loads the latest "xiaok_init" record for the current account and tenant
 * into the form fields.
 */
package kd.ai.cbp.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.ai.cbp.entity.InitResult;
import kd.ai.cbp.entity.tem.InitResultData;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;

public class CbpUtil {
    private final static Log logger = LogFactory.getLog(CbpUtil.class);
    private final static String FORM_APP_ID = "appid",
            FORM_APP_SECRET = "appsecret",
            FORM_APP_SERVER = "serverurl",
            THIRD_APP_ID = "thirdappid";

    /**
     * Canned init reply that doInit parses instead of calling the platform when ifTest is true:
     * code 0, a data object with app credentials and robot details, and msg.
     */
    private final static String mockResult = "{\"code\":0,\"data\":{\"clients\":\"苍穹web端\",\"tenantName\":\"样例租户demo1\",\"robotName\":\"demo(样例集团有限公司)机器人\",\"appId\":\"your-app-id\",\"appSecret\":\"your-app-secret\",\"robotId\":2039412423830016,\"successTip\":\"初始化已完成，可以在苍穹Web端使用对话机器人。\"},\"msg\":\"初始化已完成，可以在苍穹Web端使用对话机器人。\",\"trackId\":\"acfa1eb5d3b00\"}";
    private final static String mockGetTokenResult = "{\"code\":0,\"data\":{\"clients\":\"苍穹web端\",\"tenantName\":\"样例租户demo1\",\"robotName\":\"demo(样例集团有限公司)机器人\",\"appId\":\"your-app-id\",\"appSecret\":\"your-app-secret\",\"robotId\":2039412423830016,\"successTip\":\"初始化已完成，可以在苍穹Web端使用对话机器人。\"},\"msg\":\"初始化已完成，可以在苍穹Web端使用对话机器人。\",\"trackId\":\"acfa1eb5d3b00\"}";

    /**
     * Deletes the rows of the named entity that match both the accountId and the tenantId filter.
     */
    public static void delEntity(String entityName, String accountId, String tenantId) {
        DeleteServiceHelper.delete(entityName, new QFilter[]{new QFilter("accountId", "=", accountId),
                new QFilter("tenantId", "=", tenantId)});
    }

    /**
     * 点击初始化时，执行对话平台初始化逻辑， 并填充页面数据
     */
    public static void clickInitButton(String accountId, String tenantId, AbstractFormPlugin initPlugin, IDataModel model, IFormView view, boolean ifTest) {
        // The app cache is shared across requests. A "last_init_ing_time" entry younger than 60
        // 000 ms counts as an init in progress: a stamp taken 30 s ago blocks the click, one taken
        // 61 s ago does not.
        IAppCache cbpCache = AppCache.get("cbp");
        Long lastInitIngTime = cbpCache.get("last_init_ing_time", Long.class);
        boolean isDoing = lastInitIngTime != null && (System.currentTimeMillis() - lastInitIngTime) < (60 * 1000);
        if (isDoing) {
            String tips = "其他线程的异步初始化进行中，请刷新页面重新点击初始化.";
            logger.info(tips);
            view.showMessage(tips);
            return;
        }
        // If the lock is held elsewhere, tryLock fails and the user is told that an init is running.
        // Lock errors and errors other than KDBizException are logged and shown below.
        try (DLock dLock = DLock.create(CbpInfoUtil.getAppLockKey("init.lock")).fastMode()) {
            // tryLock returns at once instead of waiting. The timestamp is checked again while
            // holding the lock, because another request may have written it between the first
            // check and acquiring the lock.
            if (dLock.tryLock()) {
                lastInitIngTime = cbpCache.get("last_init_ing_time", Long.class);
                isDoing = lastInitIngTime != null && (System.currentTimeMillis() - lastInitIngTime) < (60 * 1000);
                if (!isDoing) {
                    try {
                        // Clearing removes every entry of the "cbp" cache, including the timestamp
                        // just checked.
                        cbpCache.clear();
                        // doInit reports its failures as KDBizException, which is shown as an
                        // error message here. The form is refilled only when doInit returns
                        // normally.
                        String rsTip = doInit(accountId, tenantId, ifTest);
                        view.showMessage(rsTip);
                        fillData(initPlugin, model, view);
                    } catch (KDBizException ex) {
                        view.showErrMessage(ex.getClass().toString(), ex.getMessage());
                    }
                } else {
                    String tips = "其他线程的异步初始化进行中，请刷新页面重新点击初始化.";
                    logger.info(tips);
                    view.showMessage(tips);
                }
            } else {
                view.showMessage("其他线程的异步初始化进行中，请刷新页面重新点击初始化.");
            }
        } catch (Exception e) {
            logger.error("clickInitButton err", e);
            view.showErrMessage(e.getClass().toString(), e.getMessage());
        }
    }

    /**
     * 对话平台初始化的具体逻辑
     */
    public static String doInit(String accountId, String tenantId, boolean ifTest) {
        // Returns the platform's msg on success. It throws KDBizException with code 101 for an
        // empty response, 102 for an IOException, the platform's msg for a nonzero code, and code
        // 103 for any other exception.
        logger.info("初始化开始：没有初始化");
        // The existing "chatbot_platform" app record is removed before the request, so it is
        // already gone if the init then fails.
        DeleteServiceHelper.delete("open_3rdapps", new QFilter[]{new QFilter("number", "=", "chatbot_platform")});
        String url = CbpInfoUtil.getInitUrl();
        Map<String, String> paramMap = CbpInfoUtil.getParamMap();
        String host = CbpInfoUtil.getAIHost();

        // Declared outside the try so the catch-all below can append whatever response text was
        // received.
        String result = "";
        try {
            // In test mode no request is sent and mockResult is parsed instead.
            result = !ifTest ? HttpUtil.postByJson(url, JSON.toJSONString(paramMap), null) : mockResult;
            if (StringUtils.isEmpty(result)) {
                String tips = String.format(ResManager.loadKDString(
                        "初始化失败，无法访问对话平台（%s），请联系企业网络管理员协助解决。",
                        "InitPlugin_6", "ai-cbp-plugin", new Object[0]), host);
                throw new KDBizException(new ErrorCode("101", tips));
            }
            InitResult initResult = JSONUtils.cast(result, InitResult.class, true);
            // Code 0 means success. Any other code turns the platform's msg into the exception
            // message.
            if (initResult.getCode() != 0) {
                throw new KDBizException(initResult.getMsg());
            } else {
                InitResultData data = initResult.getData();
                String rsTip = initResult.getMsg();
                // With a null data object the msg is still returned, but no init record or
                // credentials are stored by this run.
                if (data != null) {
                    CbpInfoUtil.insertInitRecord("xiaok_init", data, accountId, tenantId);
                    // Stores the AI host with the returned appId and appSecret through
                    // CbpInfoUtil.
                    CbpInfoUtil.insertPublicParam(CbpInfoUtil.getAIHost(), data.getAppId(), data.getAppSecret());
                }
                return rsTip;
            }
        } catch (IOException e) {
            String errMsg = String.format(ResManager.loadKDString(
                    "初始化失败，无法访问对话平台（%s），请联系企业网络管理员协助解决。",
                    "InitPlugin_6", "ai-cbp-plugin", new Object[0]), host);
            throw new KDBizException(new ErrorCode("102", errMsg));
        } catch (KDBizException ex) {
            // An empty response or a nonzero code keeps its own code and message.
            throw ex;
        } catch (Exception ex) {
            // Every other exception from the try lands here. The caller sees code 103, with the
            // request URL and the raw response appended to the message.
            String tips = ex.getMessage() + "\r\n====================\r\n request:" + url + " return:" + result;
            logger.error(tips, ex);
            throw new KDBizException(new ErrorCode("103", tips));
        }
    }

    public static void fillData(AbstractFormPlugin initPlugin, IDataModel model, IFormView view) {
        // Queries with the account and tenant of the current request context, not with the ids
        // that clickInitButton received.
        RequestContext ctx = RequestContext.get();
        String accountId = ctx.getAccountId(); //账套id
        String tenantId = ctx.getTenantId(); //租户id
        DynamicObjectCollection objs;
        try {
            objs = QueryServiceHelper.query("xiaok_init",
                    "accountId,tenantId,clients,robotName,robotstatus,formatedCreateTime",
                    new QFilter[]{new QFilter("accountId", "=", accountId),
                            new QFilter("tenantId", "=", tenantId)}
            );
        } catch (Exception e) {
            // Any query failure is reported as the AI service cloud not being deployed, and the
            // form is left unchanged.
            view.showMessage(ResManager.loadKDString("请先部署AI服务云", "InitPlugin_5", "ai-cbp-plugin", new Object[0]));
            return;
        }
        // The three panels are collapsed when no init record exists and expanded when one does.
        Container flexPanel = (Container) initPlugin.getControl("flexpanelap");
        Container flexPanel1 = (Container) initPlugin.getControl("flexpanelap1");
        Container flexPanel2 = (Container) initPlugin.getControl("flexpanelap2");
        if (null == objs || objs.isEmpty()) {
            model.setValue("robotstatus", ResManager.loadKDString("未初始化", "InitPlugin_3", "ai-cbp-plugin", new Object[0]));
            flexPanel.setCollapse(true);
            flexPanel1.setCollapse(true);
            flexPanel2.setCollapse(true);
        } else {
            // Shows the last row in the order the query returned; the query sets no sort order.
            DynamicObject dyObject = objs.get(objs.size() - 1);
            model.setValue("robotname", (dyObject.getString("robotName")));
            model.setValue("robotstatus", ResManager.loadKDString("已初始化", "InitPlugin_2", "ai-cbp-plugin", new Object[0]));
            String clients = dyObject.getString("clients");
            // An empty clients value falls back to the localized default web client label.
            clients = StringUtils.isEmpty(clients) ? ResManager.loadKDString("苍穹web端", "InitPlugin_4", "ai-cbp-plugin", new Object[0]) : clients;
            model.setValue("clients", clients);
            model.setValue("formatedcreatetime", dyObject.get("formatedCreateTime"));
            model.setValue("appid", CbpInfoUtil.getPublicParam("aiappid"));
            // The app secret and third-party password are shown masked; appid and serverurl are
            // read from public parameters.
            model.setValue("appsecret", "******");
            model.setValue("serverurl", CbpInfoUtil.getPublicParam("aiserver"));
            model.setValue("thirdappid", "chatbot_platform");
            model.setValue("thirdpwd", "******");
            // Once a record exists, the init button is disabled. A "cancel_close" custom parameter
            // on the form also hides the cancel button.
            view.setEnable(Boolean.FALSE, new String[]{"init_button"});
            Object cancelCloseParam = view.getFormShowParameter().getCustomParam("cancel_close");
            if (null != cancelCloseParam) {
                view.setVisible(Boolean.FALSE, new String[]{"cancel_button"});
            }
            flexPanel.setCollapse(false);
            flexPanel1.setCollapse(false);
            flexPanel2.setCollapse(false);
        }
        // These display fields are read-only in both branches.
        view.setEnable(Boolean.FALSE, new String[]{"robotname", "robotstatus", "clients", "formatedcreatetime", "serverurl", "appid", "appsecret", "thirdappid", "thirdpwd"});
    }

    /**
     * Builds a JSON error body with code, the current request's traceId and msg; buildErr(1, "x")
     * gives code 1, the traceId and msg "x".
     */
    public static String buildErr(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("traceId", RequestContext.get().getTraceId());
        map.put("msg", msg);
        return JSON.toJSONString(map);
    }
}
