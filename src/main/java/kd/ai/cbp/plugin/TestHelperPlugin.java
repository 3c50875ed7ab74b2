/*
 * Backs a test-helper form whose three toolbars all report clicks to this plugin. Each click is
 * routed by item key to one of three handlers, and the string it returns is written into the
 * matching text field. The init handler deletes or inspects chatbot setup, fetches a token, opens
 * a session, or builds sample models and entities and calls CbpInfoUtil helpers. The API handler
 * sends the chosen OPERATE name and parameter text to CbpService.adminOperate. The biz handler
 * calls any business service named in form fields, falling back to defaults. After data binding,
 * the combo is filled with the OPERATE names.
 */
package kd.ai.cbp.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ai.cbp.entity.ApiRequest;
import kd.ai.cbp.entity.ChatbotActionEnum;
import kd.ai.cbp.entity.ChatbotSession;
import kd.ai.cbp.entity.InitEntity;
import kd.ai.cbp.entity.ShowBillFormData;
import kd.ai.cbp.entity.SkillGuide;
import kd.ai.cbp.entity.service.OPERATE;
import kd.ai.cbp.model.NumberCardModel;
import kd.ai.cbp.model.ResponseModel;
import kd.ai.cbp.model.SelectsModel;
import kd.ai.cbp.model.UiNameModel;
import kd.ai.cbp.model.UrlModel;
import kd.ai.cbp.util.CbpInfoUtil;
import kd.ai.cbp.util.CbpUtil;
import kd.ai.cbp.util.HttpUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.StringUtils;

public class TestHelperPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(TestHelperPlugin.class);

    /**
     * Key of the combo, used both as the control key in setComboEdit and as the model field that
     * clickApi reads the selected operation from.
     */
    private static final String COMBO = "comboField";
    /**
     * Appended directly after the isInit result in the bt2 message, with no separator.
     */
    private static final String VERSION = "2023.05.16";

    @Override
    public void registerListener(EventObject event) {
        // All three toolbars register this plugin as their listener, so itemClick receives every
        // item key from any of them.
        Toolbar initToolBar = this.getView().getControl("toolbar_init");
        Toolbar apiToolBar = this.getView().getControl("toolbar_ai_api");
        Toolbar bizMsToolBar = this.getView().getControl("toolbar_biz_ms");
        initToolBar.addItemClickListener(this);
        apiToolBar.addItemClickListener(this);
        bizMsToolBar.addItemClickListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The combo is rebuilt from the enum on every data bind, so adding an OPERATE constant
        // makes it selectable without form changes.
        OPERATE[] values = OPERATE.values();
        List<OPERATE> valueList = Arrays.asList(values);
        List<String> list = valueList.stream().map(Enum::name).collect(Collectors.toList());
        this.setComboEdit(this.getView(), COMBO, list);
    }

    @Override
    public void itemClick(ItemClickEvent clickEvent) {
        IDataModel model = this.getModel();
        String click = clickEvent.getItemKey();
        String msg = null;
        // Any key other than the two named ones goes to clickInit and its result lands in tx_init;
        // a key clickInit does not match returns null and so clears tx_init.
        switch (click) {
            case "bt_ai_api" :
                msg = this.clickApi();
                model.setValue("tx_ai_api", msg);
                break;
            case "bt_biz_ms":
                msg = this.clickBizMs();
                model.setValue("tx_biz_ms", msg);
                break;
            default:
                msg = this.clickInit(click);
                model.setValue("tx_init", msg);
                break;
        }
    }

    /**
     * Returns the message for tx_init. Each button key selects one action, and exceptions from the
     * token and session calls become the message instead of propagating.
     */
    private String clickInit(String click) {
        RequestContext ctx = RequestContext.get();
        String accountId = ctx.getAccountId();
        String tenantId = ctx.getTenantId();
        String msg = null;
        // Both public parameters are read on every click, although only bt3 and bt4 use them.
        String appId = CbpInfoUtil.getPublicParam("aiappid");
        String appKey = CbpInfoUtil.getPublicParam("aiprivatekey");
        switch (click){
            case "bt1" :{
                // Deletes the init entity for the current account and tenant, then the third-party
                // app row whose number is chatbot_platform.
                CbpUtil.delEntity("xiaok_init", accountId, tenantId);
                DeleteServiceHelper.delete("open_3rdapps", new QFilter[]{new QFilter("number", "=", "chatbot_platform")});
                msg = "小K配置信息+三方配置 删除成功";
                // The cbp application cache is cleared after the deletes so cached init state does
                // not outlive the deleted records.
                IAppCache cbpCache = AppCache.get("cbp");
                cbpCache.clear();
                break;
            }
            case "bt2" :
                // For example, an initialised tenant yields "isInit:true" followed immediately by
                // the VERSION text.
                msg = "isInit:" + CbpInfoUtil.isInit(accountId, tenantId) + VERSION;
                break;
            case "bt3" : {
                String host = CbpInfoUtil.getAIHost();
                try {
                    // The last argument is passed as true; on failure the exception message is
                    // shown in tx_init and logged at info level rather than thrown.
                    msg = "token:" + CbpInfoUtil.doGetAiToken(host, appId, appKey, true);
                } catch (Exception e) {
                    msg = e.getMessage();
                    logger.info(msg);
                }
                break;
            }
            case "bt4" :
                try {
                    // Opens a session with a fixed session argument; failures are handled the same
                    // way as in bt3.
                    msg = "newSession:" + CbpInfoUtil.newSession(appId, appKey, "aaaaa");
                } catch (Exception e) {
                    msg = e.getMessage();
                    logger.info(msg);
                }
                break;
            case "bt5" :{
                Map<String, Object> map = new HashMap<>(16);
                // Runs the init-button flow with this plugin, its model and view, then builds one
                // sample of each response type into the map under a fixed key.
                CbpUtil.clickInitButton(accountId, tenantId, this, this.getModel(),this.getView(), true);
                // 文本
                ResponseModel responseModel = ResponseModel.createTextResponse("xxx");
                map.put("textModel", responseModel);
                // 组织标识
                SelectsModel.SelectItem selectItem = new SelectsModel.SelectItem("yyyy", "dddd");
                SelectsModel selectsModel = new SelectsModel("请选择你的组织身份", Collections.singletonList(selectItem));
                selectsModel.setMatched(true);
                selectsModel.getSelects();
                selectsModel.getTitle();
                responseModel = ResponseModel.createSelectsResponse(selectsModel);
                map.put("selectModel", responseModel);
                // 指标
                NumberCardModel cardModel = new NumberCardModel();
                cardModel.setTitle("xxx");
                cardModel.getTitle();
                cardModel.setDesc("xxxx");
                cardModel.getDesc();
                NumberCardModel.CardDetail cardDetail = new NumberCardModel.CardDetail();
                cardDetail.setItem("xxx");
                cardDetail.getItem();
                cardDetail.setValue("xxxx");
                cardDetail.getValue();
                cardModel.setNumeralDetail(Collections.singletonList(cardDetail));
                responseModel = ResponseModel.createNumberCardResponse(cardModel);
                map.put("cardModel", responseModel);
                // url
                UrlModel urlModel = new UrlModel();
                urlModel.setUrl("http://baidu.com");
                urlModel.getUrl();
                urlModel.setContent("点击查看");
                urlModel.getContent();
                urlModel.setTitle("请点击：");
                urlModel.getTitle();
                responseModel = ResponseModel.createUrlResponse(urlModel);
                map.put("urlModel", responseModel);
                // ui
                List<UiNameModel.SelectItem> selectItems = Collections.singletonList(new UiNameModel.SelectItem("value", "desc"));
                UiNameModel.AppItem appItem = new UiNameModel.AppItem("name", "logo","desc", selectItems);
                UiNameModel uiNameModel = new UiNameModel("标题", Collections.singletonList(appItem));
                uiNameModel.setTitle("xx");
                uiNameModel.getTitle();
                uiNameModel.setValue(Collections.singletonList(appItem));
                responseModel = ResponseModel.createUiNameResponse(uiNameModel);
                map.put("uiModel", responseModel);
                // The text form of the URL response is reused as the robot name set a few lines
                // below.
                String className = map.get("urlModel").toString();
                // Evaluated only when the JVM runs with assertions enabled; otherwise the line has
                // no effect.
                assert !map.isEmpty();

                // 初始化
                InitEntity initEntity = new InitEntity("11", "11", "11", "11", "11", "11");
                initEntity.setAppId("2");
                initEntity.setAppSecret("2");
                initEntity.setRobotId("2");
                initEntity.setRobotName(className);
                initEntity.setAccountId("2");
                initEntity.setThirdAppId("2");
                initEntity.getAppId();
                initEntity.getAppSecret();
                initEntity.getRobotId();
                initEntity.getRobotName();
                initEntity.getThirdAppId();
                initEntity.getThirdPwd();
                initEntity.getThirdPwdSecret();

                // 词条
                long time = System.currentTimeMillis();
                SkillGuide skillGuide = new SkillGuide(1L, "1", 1L, 1, 2L, time);
                skillGuide.setGuide("你好");
                skillGuide.setSkillId(1L);
                skillGuide.setCreateTime(time);
                skillGuide.setCreatorId(1L);
                skillGuide.setReq(0);
                skillGuide.setId(100L);
                skillGuide.getGuide();
                skillGuide.getSkillId();
                skillGuide.getCreateTime();
                skillGuide.getCreatorId();
                skillGuide.getReq();
                skillGuide.getId();
                ChatbotActionEnum.fromName("ShowSearchResultForm");

                // session
                ChatbotSession chatbotSession = new ChatbotSession();
                chatbotSession.setAppId("11");
                chatbotSession.setServerHost("xx");
                chatbotSession.setSessionId("xxx");
                chatbotSession.setWelcome("xxx");
                chatbotSession.getAppId();
                chatbotSession.getServerHost();
                chatbotSession.getSessionId();
                chatbotSession.getWelcome();

                // showBill
                ShowBillFormData showBill = new ShowBillFormData();
                showBill.setAppId("xx");
                showBill.setBillFormId("xx");
                showBill.setBillPkId("111");
                showBill.getAppId();
                showBill.getBillFormId();
                showBill.getBillPkId();

                HashMap<String, Object> param = new HashMap<>();
                param.put("aaa", "bbb");
                CbpInfoUtil.turnStateOfYZJ(true, true);
                // 获取h5
                try {
                    // An IOException from the H5 URL call is logged, and the remaining helper
                    // calls still run.
                    CbpInfoUtil.getH5Url("TEST", null, null, param);
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
                CbpInfoUtil.getRobotId();
                CbpInfoUtil.syncLicenceAndSave();
                // Parses a fixed query string made of two key=value pairs joined by an ampersand.
                HttpUtil.parseParam("str=123&name=kd");
                break;
            }
            case "bt_biz_ms" :{
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setCloudId("ai");
                apiRequest.setAppId("cbp");
                apiRequest.setServiceName("CosmicUserService");
                apiRequest.setMethodName("doService");
                apiRequest.setParams(null);
                DispatchServiceHelper.invokeBizService(apiRequest.getCloudId(), apiRequest.getAppId(), apiRequest.getServiceName(), apiRequest.getMethodName(),
                        new Object[]{apiRequest.getParams()});
                break;
            }
        }
        return msg;
    }

    private String clickApi() {
        // The combo value is an OPERATE name, and the parameter is free text passed through
        // unchanged.
        String operate = (String) this.getModel().getValue(COMBO);
        String param = (String) this.getModel().getValue("tx_api_param");
        // The third argument is always Boolean.FALSE for calls made from this form.
        Object resp = DispatchServiceHelper.invokeBizService("ai", "cbp", "CbpService", "adminOperate",
                new Object[]{operate, param, Boolean.FALSE});
        // The service result is cast to String, so a non-string result throws ClassCastException
        // here.
        return (String) resp;
    }

    private String clickBizMs() {
        ApiRequest apiRequest = new ApiRequest();
        try {
            apiRequest.setCloudId((String) getModel().getValue("cloudid"));
            apiRequest.setAppId((String) getModel().getValue("appid"));
            apiRequest.setServiceName((String) getModel().getValue("servicename"));
            apiRequest.setMethodName((String) getModel().getValue("methodname"));
            String paramS = (String) getModel().getValue("param");
            // An empty parameter field becomes an empty map; otherwise the text must parse as a
            // JSON object into Map<String, Object>.
            apiRequest.setParams(StringUtils.isEmpty(paramS) ? new HashMap<>() : JSON.parseObject(paramS, new TypeReference<Map<String, Object>>(){}));
        } catch (Exception e) {
            logger.error("clickBizMs出错了", e);
            return "入参类型错误：" + e.getMessage();
        }
        // Each blank field falls back to a default. With all four blank and an empty param, the
        // call becomes ai/cbp/CosmicUserService.doAiCommand with an empty map as its single
        // argument.
        String cloudId = StringUtils.isEmpty(apiRequest.getCloudId()) ? "ai" : apiRequest.getCloudId();
        String appId = StringUtils.isEmpty(apiRequest.getAppId()) ? "cbp" : apiRequest.getAppId();
        String serviceName = StringUtils.isEmpty(apiRequest.getServiceName()) ? "CosmicUserService" : apiRequest.getServiceName();
        String methodName = StringUtils.isEmpty(apiRequest.getMethodName()) ? "doAiCommand" : apiRequest.getMethodName();
        Object customApiResult = DispatchServiceHelper.invokeBizService(cloudId,
                appId, serviceName, methodName, new Object[]{apiRequest.getParams()});

        // The result is serialised to JSON text, so any return type, including null, can be shown
        // in tx_biz_ms.
        return JSON.toJSONString(customApiResult);
    }


    /**
     * 下拉框的赋值
     *
     * @param view       前台页面
     * @param comboField 批量的下拉框
     * @param values     批量的下拉框的值
     */
    private void setComboEdit(IFormView view, String comboField, List<String> values) {
        List<ComboItem> comboItem = createComboItem(values);
        ComboEdit comboEdit = view.getControl(comboField);
        comboEdit.setComboItems(comboItem);

        // Requires at least one item; if every value were filtered out, get(0) would throw
        // IndexOutOfBoundsException.
        ComboItem c = comboItem.get(0);

        // Preselects the first remaining item so the model never starts with an empty combo value.
        getModel().setValue(comboField, c.getValue());

    }

    /**
     * 下拉框的赋值
     *
     * @param values 批量的下拉框的值
     * @return List<ComboItem>
     */
    private List<ComboItem> createComboItem(List<String> values) {
        // Caption and value are both the raw enum name, so the combo value can be handed straight
        // to adminOperate.
        List<ComboItem> list = new ArrayList<>(values.size());
        for (String item : values) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(item));
            comboItem.setValue(item);
            // GET_TOKEN is left out of the list. For values [A, GET_TOKEN, B] the result is [A,
            // B], and A becomes the preselected value.
            if(!OPERATE.GET_TOKEN.name().equals(item)){
                list.add(comboItem);
            }
        }
        return list;
    }
}
