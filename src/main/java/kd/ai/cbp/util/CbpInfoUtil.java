/*
 * Links the host platform to an external AI chatbot service. It finds the service host and
 * credentials in public system parameters, builds signed payloads and URLs for init, jump, licence
 * sync, YZJ state, token and session calls, and records initialization and licence state. Signed
 * payloads go through hashWithPk, which adds a fresh timestamp and an RSA-encrypted SHA-256 digest
 * of the sorted map. The "cbp" application cache is shared across methods and holds the last YZJ
 * state, the last synced licence list, the last failed sync time and a flag saying the init entity
 * cannot be queried. Most methods read user, account and tenant from RequestContext, so they must
 * run inside a request.
 */
package kd.ai.cbp.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import kd.ai.cbp.entity.ChatbotSession;
import kd.ai.cbp.entity.oauth.OauthRs;
import kd.ai.cbp.entity.tem.InitResultData;
import kd.ai.cbp.exception.CbpCode;
import kd.ai.cbp.exception.CbpException;
import kd.bos.base.parameter.ParameterService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.dlock.DLock;
import kd.bos.encrypt.Encrypters;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.dataentity.SingleORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.param.ParameterCache;
import kd.bos.param.ParameterReader;
import kd.bos.param.ParameterWriter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.EncryptUtils;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;

import org.apache.http.client.config.RequestConfig;

public class CbpInfoUtil {

	private static final Log logger = LogFactory.getLog(CbpInfoUtil.class);

	public static final String PANEL_0 = "flexpanelap";
	public static final String PANEL_1 = "flexpanelap1";
	public static final String PANEL_2 = "flexpanelap2";
	public static final String NO_AI_DB = "there_is_no_db";
	/**
	 * Licence group checked by isInit when the configured host is not one of the default hosts.
	 */
	public static String groupPer = "AI_CBPR";

	public static final String ENTITY_OPEN_3RDAPPS = "open_3rdapps";
	public static final String THIRD_CBP_NUMBER = "chatbot_platform";
	public static final String INIT_ENTITY_NAME = "xiaok_init";
	/**
	 * Fallback host returned by getAIHost when the aiserver public parameter is missing or blank.
	 * isInit also treats any host starting with this or the test host as licensed.
	 */
	public static final String AI_HOST = "https://ai.vendor.example/ai20/";
	public static final String AI_HOST_TEST = "https://ai-test.vendor.example/ai20test/";
	/**
	 * Relative paths appended straight onto getAIHost(), which always ends with "/", so they carry
	 * no leading slash.
	 */
	private static String initUrl = "third/cosmic/init";
	private static String jumpUrl = "third/cosmic/jump";
	private static String syncLicenceUrl = "third/cosmic/sync";
	private static String robotSetUrl = "third/cosmic/robotSet";

	/**
	 * Keys in the public parameter map, written together by insertPublicParam and read one at a
	 * time by getPublicParam.
	 */
	public static final String PUBLIC_AI_SERVER = "aiserver";
	public static final String PUBLIC_AI_APPID = "aiappid";
	public static final String PUBLIC_AI_APPKEY = "aiprivatekey";

	public static final String ROBOT_NAME = "robotname";
	public static final String ROBOT_STATUS = "robotstatus";
	public static final String CLIENTS = "clients";
	public static final String FORMATED_CREATE_TIME = "formatedcreatetime";
	public static final String THIRD_PWD = "thirdpwd";
	public static final String VERSION = "3.0";

	/**
	 * Keys for the shared "cbp" AppCache: the last YZJ on/off state sent, the JSON list of
	 * licences last synced, and the millisecond time of the last failed licence sync.
	 */
	public static final String LAST_YZJ_STATE = "last_sync_yzj_state";
	public static final String LAST_SYNC_LICENCE_LIST = "last_sync_Licence_list";
	public static final String LAST_SYNC_WRONG_TIME = "last_sync_wrong_time";

	public static final String LAST_INIT_TRY_TIME = "last_init_try_time";
	public static final String LAST_INIT_ING_TIME = "last_init_ing_time";

	private static final String UTF_8 = "utf-8";
	private static final String RSA_ALGORITHM = "RSA";
	private static final String SHA_ALGORITHM = "SHA-256";
	/**
	 * OAEP padding with SHA-1 and MGF1, used by hashWithPk to encrypt the digest. The receiving
	 * side must decrypt with the same transformation.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

	/**
	 * 获取MC的值
	 * */
	public static String getMc(String key) {
		// Reads a JVM system property. A null or empty value is returned as is, and the value is
		// decoded only when Encrypters reports it as encrypted, so plain values pass through
		// unchanged.
		String tmp = System.getProperty(key);
		if (StringUtils.isEmpty(tmp)) {
		    return tmp;
        }
		if (Encrypters.isEncrypted(tmp)) {
			tmp = Encrypters.decode(tmp);
		}
		return tmp;
	}

	public static String getAIHost() {
		// A trimmed, non-blank parameter gets a trailing slash when it lacks one: " host/ai "
		// becomes "host/ai/". A null or blank parameter falls back to AI_HOST.
		String host = getPublicParam(PUBLIC_AI_SERVER);
		if (host != null) {
			host = host.trim();
			if (!host.isEmpty()) {
				if (!host.endsWith("/")) {
					host += "/";
				}
				return host;
			}
		}
		return AI_HOST;
	}

	public static String getInitUrl() {
		return getAIHost() + initUrl;
	}

	public static String getJumpLoginUrl() {
		// The map is already signed by hashWithPk, so it includes "secret". The parameter order
		// follows HashMap iteration and is not fixed.
		Map<String, String> dataMap = getParamMap();
		// 以下为拼接url
		StringBuilder builder = new StringBuilder(getAIHost());
		builder.append(jumpUrl).append('?');
		try {
			for (Map.Entry<String, String> item : dataMap.entrySet()) {
				// 网络参数乱码,需要对请求参数进行URLEncoder编码
				builder.append(item.getKey()).append('=').append(URLEncoder.encode(item.getValue(), UTF_8)).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			logger.error("urlencode 失败");
			throw new KDBizException("urlencode 异常:" + e.getMessage());
		}
		String url = builder.toString();
		// 最后一个&不需要添加到 url后面
		if (url.endsWith("&")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	public static Map<String, String> getParamMap() {
		// "old" is sent while the third-party app record already exists. Only the call that
		// creates the record sends its freshly generated plaintext password, so the service
		// receives it just once.
		String thirdPwd = "old";
		if (!existThirdInfo()) {
			thirdPwd = insertThirdRecord();
		}
		RequestContext ctx = RequestContext.get();
		long userId = ctx.getCurrUserId();// 苍穹用户id
		DynamicObject obj = QueryServiceHelper.queryOne("bos_user", "name,phone,username", new QFilter[] { new QFilter("id", "=", userId) });
		String accountId = ctx.getAccountId(); // 数据中心id
		String tenantId = ctx.getTenantId();// 账套id
		String bizHost = ctx.getClientFullContextPath();// 苍穹url
		Map<String, String> dataMap = new HashMap<>();
		// Sent as a string, e.g. user id 42 becomes "42".
		dataMap.put("userId", userId + "");
		dataMap.put("userName", getValue(obj, "username"));
		dataMap.put("showName", getValue(obj, "name"));
		dataMap.put("accountId", accountId);
		dataMap.put("accountName", AccountUtils.getCorrectAccount(accountId, tenantId).getAccountName());
		dataMap.put("tenantId", tenantId);
		dataMap.put("tenantName", ctx.getTenantInfo().getName());
		dataMap.put("licences", getLicences());
		dataMap.put("productInstanceId", getProdInstCode());
		dataMap.put("phone", getValue(obj, "phone"));
		dataMap.put("eid", getEid());
		dataMap.put("bizHost", bizHost);
		dataMap.put("appId", THIRD_CBP_NUMBER);
		dataMap.put("appSecret", thirdPwd);
		// hashWithPk overwrites this with its own current time before hashing, so the signed ts is
		// the later one.
		dataMap.put("ts", String.valueOf(System.currentTimeMillis()));
		dataMap.put("v", VERSION);
		return hashWithPk(dataMap);
	}

	public static String getLicences() {
		List<String> keyOkList = getLicenceList();
		// For example, if only ESC is licensed and portal search is off, the result is
		// "ESC,ESC_TER,ESC_PBS,knowledge".
		return join(keyOkList, ",");
	}

	/**
	 * 将为true的Licence放入一个 List
	 */
	public static List<String> getLicenceList() {
		// The order of the result is: licensed groups in the order checked, then searchSheet, then
		// the ESC extras, then knowledge. Since "knowledge" is always added, the list is never
		// empty.
		List<String> keyList = new ArrayList<>();
		List<String> keyOkList = new ArrayList<>();
		keyList.add("ESC");
		keyList.add("PRO_AIFS");
		for (String key : keyList) {
			LicenseCheckResult licenseRs = LicenseServiceHelper.checkPerformGroup(key);
			// A null check result counts as unlicensed, so that key is left out.
			if (licenseRs != null && licenseRs.getHasLicense()) {
				keyOkList.add(key);
			}
		}

		// 如果文档检索功能开放全部用户使用,则默认有企业搜客授权
		if ("true".equals(System.getProperty("portal.search.enable"))) {
			keyOkList.add("searchSheet");
		}

		// 企业能力中心内置了版本中心 专家服务
		if (keyOkList.contains("ESC")) {
			keyOkList.add("ESC_TER");
			keyOkList.add("ESC_PBS");
		}
		// AIservice内置了知识库模块配置
		keyOkList.add("knowledge");
		return keyOkList;
	}

	/**
	 * 暂时无法获取第三方授权信息时使用
	 */
	public static Map<String, String> getFakeThirdInfo() {
		// Both password fields come from the same localized resource, whose default text is "old",
		// the same sentinel getParamMap sends for an existing record.
		Map<String, String> map = new HashMap<>();
		map.put("thirdAppId", THIRD_CBP_NUMBER);
		map.put("thirdPwd", ResManager.loadKDString("old", "DEFAULT_PWD", "ai-cbp-plugin", new Object[0]));
		map.put("thirdPwdSecret", ResManager.loadKDString("old", "DEFAULT_PWD", "ai-cbp-plugin", new Object[0]));
		return map;
	}

	public static boolean existThirdInfo() {
		ORM orm = ORM.create();
		// Matches on number only, so any record with the chatbot_platform number counts, whatever
		// its enable or status values.
		return orm.exists(ENTITY_OPEN_3RDAPPS,  new QFilter[] { new QFilter("number", "=", THIRD_CBP_NUMBER) });
	}

	/**
	 * 如果不存在会插入数据
	 * @return 生成的密码
	 */
	public static String insertThirdRecord() {
		// Repeats the existence check and throws THIRD_ITEM_EXIST if a record is found. Callers
		// first check existThirdInfo to avoid that exception.
		ORM orm = ORM.create();
		boolean exists = orm.exists(ENTITY_OPEN_3RDAPPS,  new QFilter[] { new QFilter("number", "=", THIRD_CBP_NUMBER) });
		if (exists) {
			throw new CbpException(CbpCode.THIRD_ITEM_EXIST);
		}
		long id = DB.genLongId(ENTITY_OPEN_3RDAPPS);
		DynamicObject dObj = orm.newDynamicObject(ENTITY_OPEN_3RDAPPS);
		dObj.set("id", id);
		dObj.set("number", THIRD_CBP_NUMBER);
		dObj.set("name", ResManager.loadKDString("对话机器人平台", "CbpInfoUtil_1", "ai-cbp-plugin", new Object[0]));
		dObj.set("creator", RequestContext.get().getCurrUserId());
		// A random UUID with its dashes removed gives a 32-character hex password. Only the
		// EncryptUtils.encryptPSW form is stored. The plaintext exists only in the return value.
		String thirdPwd = UUID.randomUUID().toString().replace("-", "");
		String thirdPwdSecret = EncryptUtils.encryptPSW(thirdPwd);
		dObj.set("syspwd", thirdPwdSecret);
		dObj.set("modifytime", new Date());
		dObj.set("enable", 1);
		dObj.set("status", "A");
        SaveServiceHelper.save(new DynamicObject[] {dObj});        
		return thirdPwd;
	}


	/**
	 * Saves one init row per call with no duplicate check. getRobotId and isInit read these rows
	 * by account and tenant.
	 */
	public static void insertInitRecord(String entityName, InitResultData data, String accountId, String tenantId) {
		ORM orm = ORM.create();
		DynamicObject dObj = orm.newDynamicObject(entityName);
		dObj.set("robotId", data.getRobotId());
		dObj.set("robotName", data.getRobotName());
		dObj.set("accountId", accountId);
		dObj.set("tenantId", tenantId);
		// A null client list is stored as the default web-client label.
		dObj.set(CLIENTS, data.getClients() == null ? "苍穹web端" :data.getClients());
		dObj.set("formatedCreateTime", new Timestamp(System.currentTimeMillis()));
        SaveServiceHelper.save(new DynamicObject[] {dObj});    
	}

	/**
	 * The parameters go into the public parameter cache first and are then persisted, so
	 * getPublicParam sees them at once through its cache path.
	 */
	public static Map<String, Object> insertPublicParam(String server, String aiAppId, String aiKey) {//初始化调用
		// save
		Map<String, Object> aiParams = new HashMap<>();
		aiParams.put(PUBLIC_AI_SERVER, server);
		aiParams.put(PUBLIC_AI_APPID, aiAppId);
		aiParams.put(PUBLIC_AI_APPKEY, aiKey);

		ParameterCache.putPublicParameter(aiParams);
		ParameterWriter.saveSmallKParameter(aiParams);
		return aiParams;
	}

	public static String getEid() {
		// The eid is read from the app parameters at the root org.
		AppParam apm = new AppParam();
		apm.setAppId("83bfebc8000037ac");
		long orgId = OrgUnitServiceHelper.getRootOrgId();
		apm.setOrgId(orgId);
		Object eid = SystemParamServiceHelper.loadAppParameterFromCache(apm, "eid");
		Object isPublic = SystemParamServiceHelper.loadAppParameterFromCache(apm, "yzjdeploymentmode");
		// A missing eid gives "", the same as a non-public deployment. Callers such as
		// turnStateOfYZJ treat an empty eid as "do not sync".
		if (null == eid) {
			return "";
		}

		// Only deployment mode "1" releases the eid. Any other value, or none, yields "".
		if (isPublic != null && String.valueOf(isPublic).equals("1")) {
		    // 只有公有部署才会返回
			return String.valueOf(eid);
		} else {
			return "";
		}
	}

	public static Long getRobotId() {
		RequestContext ctx = RequestContext.get();
		String accountId = ctx.getAccountId(); // 数据中心id
		String tenantId = ctx.getTenantId();// 账套id
		// The query has no sort order, so "latest" means the last row in the order the query
		// returns. Null is returned when the tenant has no init row.
		DynamicObjectCollection objs = QueryServiceHelper.query(INIT_ENTITY_NAME, "accountId,tenantId,robotId,robotName", new QFilter[] { new QFilter("accountId", "=", accountId), new QFilter("tenantId", "=", tenantId) });
		if (null != objs && !objs.isEmpty()) {
			DynamicObject dyObject = objs.get(objs.size() - 1);
			return dyObject.getLong("robotId");
		}
		return null;
	}

	/*
	判断两个集合是否含有相同的元素
	 */
	public static boolean hasSameItem(List<String> list1, List<String> list2) {
		// Two nulls count as equal, and exactly one null counts as different.
		if (null == list1 && null == list2) {
			return true;
		}
		if (null == list1 || null == list2) {
			return false;
		}
		// Compares the lists as sets: order and duplicates are ignored, so ["a","a","b"] and
		// ["b","a"] match.
		return list1.containsAll(list2) && list2.containsAll(list1);
	}


	public static void turnStateOfYZJ(boolean on, boolean refresh) {
		IAppCache cbpCache = AppCache.get("cbp");
		// 只有状态变化的时候才报接口
		Boolean lastState = cbpCache.get(CbpInfoUtil.LAST_YZJ_STATE, Boolean.class);
		// An unknown or changed state forces a send even when refresh is false. Callers pass
		// refresh=true to resend an unchanged state.
		if (lastState == null || !lastState.equals(on)) {
			refresh = true;
		}
		if (!refresh) {
			return;
		}
		String appId = CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID);
		String op = on ? "TURN_ON_YZJ" : "TURN_OFF_YZJ";
		String eid = CbpInfoUtil.getEid();
		// Returns before the cache is updated, so a later call with a non-empty eid still sees the
		// state as unsent and will post it.
		if (StringUtils.isEmpty(eid)) {
		    logger.info("eid为空，不同步云之家状态");
		    return;
        }
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("appId", appId);
		dataMap.put("op", op);
		dataMap.put("eid", eid);
		String argument = null;
		try {
			argument = JSONUtils.toString(CbpInfoUtil.hashWithPk(dataMap));
		} catch (IOException e) {
			logger.error("turnStateOfYZJ 异常", e);
			return;
		}
		Map<String, Object> headers = new HashMap<>();
		// Short timeouts (2 s to get a pooled connection, 5 s to connect and to read) keep this
		// call brief. isInit calls it during its checks.
		RequestConfig.Builder configBuilder = RequestConfig.custom().setConnectionRequestTimeout(2000).setConnectTimeout(5000).setSocketTimeout(5000);
		String rs = HttpUtil.doPostByJson(CbpInfoUtil.getAIHost() + CbpInfoUtil.robotSetUrl, headers, argument, configBuilder);
		// The state is cached once the POST returns, whatever the response says, so a rejected
		// request is not resent until the state changes.
		cbpCache.put(CbpInfoUtil.LAST_YZJ_STATE, on);
		logger.info((on ? "打开" : "关闭") + "云之家端(" + UUID.randomUUID().toString() + "):" + rs);
	}


	/**
	 *
	 * @param scene 场景
	 * @param appId appID
	 * @param appKey appKey
	 * @param param 传递给轻应用的其他参数，会在url上直接拼上，请做url编码
	 */
	public static String getH5Url(String scene, String appId, String appKey, Map<String, Object> param) throws IOException {
		// When appId is empty, both appId and appKey are replaced from public parameters, and any
		// appKey passed in is discarded.
		RequestContext requestContext = RequestContext.get();
		String aiHost = getAIHost();
		if(StringUtils.isEmpty(appId)){
			appId = CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID);
			appKey = CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPKEY);
		}
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(aiHost).append("chatbot/index.html?");
		String openId = requestContext.getUserOpenId();
		// A new token is requested on every call, so each URL carries a fresh token.
		String token = doGetAiToken(aiHost,appId, appKey, false);
		urlBuilder.append("token=").append(token);
		urlBuilder.append("&kdSessionId=").append(requestContext.getGlobalSessionId());
		urlBuilder.append("&scene=").append(scene);
		urlBuilder.append("&appid=").append(appId);
		try {
			// Only uname and avatar are URL-encoded here. If encoding fails, the URL is returned
			// without those pieces.
			urlBuilder.append("&uname=").append(kd.bos.dataentity.utils.StringUtils.isEmpty(requestContext.getUserName()) ? "" : URLEncoder.encode(requestContext.getUserName(), "UTF-8"));
			String result = getAvatar(openId);
			urlBuilder.append("&avatar=").append(kd.bos.dataentity.utils.StringUtils.isEmpty(result) ?"" :URLEncoder.encode(result, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		}
		if(param != null){
			for(Map.Entry<String, Object> entry : param.entrySet()){
				// A "scene" entry is skipped because scene is already appended from the argument.
				// Other values are appended raw and must be encoded by the caller.
				if(!"scene".equals(entry.getKey())){
					urlBuilder.append('&').append(entry.getKey()).append('=').append(entry.getValue());
				}
			}
		}
		String result = urlBuilder.toString();
		// 日志中不输出token
		logger.info("创建AI轻应用的URL: " + result.replace("token=" + token, "token=***"));
		return result;
	}



	/**
	 * 获取AI平台的 token
	 *
	 * @param isTest 是否是在测试环境
	 * @throws IOException
	 */
	public static String doGetAiToken(String host, String appId, String appKey, boolean isTest) throws IOException, CbpException {
		// An empty appId or appKey is rejected before any network call.
		if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appKey)) {
			throw new CbpException(CbpCode.PARAM_EMPTY);
		}
		// id = appId + key + ts
		long ts = System.currentTimeMillis();
		// The nonce is the SHA-256 hex of appId, appKey and the millisecond ts joined with no
		// separator. The server can rebuild it from appid and ts plus its copy of the key, and the
		// key itself never appears in the URL.
		String nonce = Hashing.sha256().hashString(appId+appKey+ts, Charsets.UTF_8).toString();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(host);
		urlBuilder.append("oauth/auth");
		urlBuilder.append("?appid=").append(appId);
		urlBuilder.append("&nonce=").append(nonce);
		urlBuilder.append("&ts=").append(ts);
		logger.info("getAiToken:" + urlBuilder);
		String result = HttpUtil.get(urlBuilder.toString(), null);
		OauthRs oauthRs = JSONUtils.cast(result, OauthRs.class, true);
		// Any non-zero code raises REQUEST_FAIL carrying the request URL and the raw response. A
		// zero code returns the token field.
		if (oauthRs.getCode() != 0) {
			throw new CbpException(CbpCode.REQUEST_FAIL, urlBuilder.append(" result:").append(result).toString());
		}
		return oauthRs.getToken();
	}

	/*
	生成一个新的session，用于调用问答接口和反馈接口
	 */
	public static ChatbotSession newSession() throws IOException {
	    // The portal flag is fixed at construction, so even an early-returned session carries it.
	    boolean isNewPortal = ParameterService.isSupportNewPortal();
	    ChatbotSession cs = new ChatbotSession(isNewPortal);
        String openId = RequestContext.get().getUserOpenId();
        
		// licence变化了需要及时将数据同步到ai服务
		long start = System.currentTimeMillis();
		// Licences are synced before the session is opened so the AI service judges the session
		// with the current licences. The sync skips itself when nothing changed or a recent
		// failure is still within its one-hour wait.
		CbpInfoUtil.syncLicenceAndSave();
		logger.info(String.format("CBP syncLicenceAndSave 耗时：%sms.", (System.currentTimeMillis() - start)));
		String jsonString = newSession(CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID), CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPKEY), openId);
		JSONObject all = SerializationUtils.fromJsonString(jsonString, JSONObject.class);
		JSONObject data = all.getJSONObject("data");
		// With no data block, the session is returned with only the portal flag set. Callers must
		// check for a null sessionId.
		if (data == null) {
			logger.error(String.format("CBP newSession()接口返回结果里没有data。返回结果：%s", jsonString));
			return cs;
		}
		cs.setSessionId(data.getString("sessionId"));
		cs.setAppId(data.getString("appId"));
		cs.setServerHost(data.getString("serverHost"));
		String welcome = data.getString("welcome");
		cs.setWelcome(welcome);
		// A missing sessionId is only logged. The partly filled session is still returned.
		if (cs.getSessionId() == null || cs.getSessionId().isEmpty()) {
			logger.error(String.format("CBP:对话平台newSession()接口返回结果里没有sessionId。返回结果：%s", jsonString));
		}
		return cs;
	}

	/**
	 * Gets a token first, then posts the user identity, permissions and token to third/newSession
	 * and returns the raw response body.
	 */
	public static String newSession(String appId, String appKey, String openId) throws IOException, CbpException {
		String host = getAIHost();
		String token = doGetAiToken(host,appId, appKey, false);
		String kdSessionId = RequestContext.get().getGlobalSessionId();
		String userId = RequestContext.get().getCurrUserId() + "";
		String userName = RequestContext.get().getUserName();
		// kd侧 用户角色和云端权限id的映射
        Map<String, Object> permissions = getPermissions(userId);
		Map<String, Object> param = new HashMap<>();
		// The client generates a random sessionId for the request. newSession() above reads back
		// whatever sessionId the service returns.
		param.put("sessionId", UUID.randomUUID().toString());
		param.put("kdSessionId", kdSessionId);// 苍穹全局会话id
		param.put("openId", openId);
		param.put("userId", userId);
		param.put("userName", userName);
		param.put("permissions", permissions);
		param.put("token", token);
		param.put("deviceObjectType", "CQ_CHATBOT");
		String argument = JSONUtils.toString(param);
		Map<String, Object> headers = new HashMap<>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		return HttpUtil.doPostByJson(host + "third/newSession", headers, argument, null);
	}

    /**
     * 是否初始化过
     */
	public static boolean isInit(String accountId, String tenantId) {
		boolean isInit = false;
		IAppCache cbpCache = AppCache.get("cbp");
		String noAiDb = cbpCache.get(CbpInfoUtil.NO_AI_DB, String.class);
		// Once the flag is "true", every call returns false without querying, for as long as the
		// cache keeps the entry.
		if (StringUtils.isNotEmpty(noAiDb) && noAiDb.equals("true")) {
		    return false;
		}
		try {
			DynamicObjectCollection objs = QueryServiceHelper.query(INIT_ENTITY_NAME, "accountId,tenantId,robotName", new QFilter[] { new QFilter("accountId", "=", accountId),
					new QFilter("tenantId", "=", tenantId) });
			// No init row for this account and tenant means not initialized.
			if (null == objs || objs.isEmpty()) {//没初始化
				return isInit;
			}
			isInit = true;
			String host = CbpInfoUtil.getAIHost();
			// 默认有许可
			if (host.startsWith(AI_HOST) || host.startsWith(AI_HOST_TEST)) {
			    return true;
            }

            boolean hasLicense = LicenseServiceHelper.checkPerformGroup(groupPer).getHasLicense();
            // Each check also pushes the licence state to YZJ. turnStateOfYZJ posts only when the
            // state differs from the cached one.
            turnStateOfYZJ(hasLicense, false);// 同步云之家状态
            if (hasLicense) {
                return isInit;
            }
            return false;
		} catch (Exception e) {
			logger.error("初始化查询出错：{}", e.getMessage());
			cbpCache.put(CbpInfoUtil.NO_AI_DB, "true");
			return false;
		}
	}

	/**
	 * 如果 licence变化了，就同步一次
	 * */
	public static void syncLicenceAndSave() {
		IAppCache cbpCache = AppCache.get("cbp");
		// The cache stores the list as a JSON string. When it is absent, the comparison uses an
		// empty list. Because getLicenceList always includes "knowledge", the first call always
		// syncs.
		String lastLicenceListString = cbpCache.get(LAST_SYNC_LICENCE_LIST, String.class);
		List<String> lastLicence = new ArrayList<>();
		if (StringUtils.isNotEmpty(lastLicenceListString)) {
			lastLicence = JSON.parseObject(lastLicenceListString,new TypeToken<List<String>>() {}.getType());
		}
		if (hasSameItem(CbpInfoUtil.getLicenceList(), lastLicence)) {
			logger.info("licence与缓存一致，不用同步");
			return;
		} else {
			Long lastWrongTime = cbpCache.get(LAST_SYNC_WRONG_TIME, Long.class);
			// 同步失败最少一个小时后在同步一次
			if (lastWrongTime != null && lastWrongTime+ 3600000 > System.currentTimeMillis()) {
				logger.info("上次错误同步不足一小时，不同步,上次同步错误时间：{}",lastWrongTime);
				return;
			}
			// The lock key is scoped to tenant and account. tryLock does not wait, so a concurrent
			// caller skips the sync instead of blocking.
			try (DLock dLock = DLock.create(getAppLockKey("licence" + ".lock")).fastMode()) {
				if (dLock.tryLock()) {
					doSyncLicenceAndSave();
				}
			} catch (IOException e) {
				logger.error("doSyncLicenceAndSave err", e);
			}
		}
	}

	/**
	 * Posts the signed licence list and account identity to the sync path. Only a response with
	 * code 0 updates the cached list. An empty body or any other code records the failure time.
	 */
	public static void doSyncLicenceAndSave() throws IOException {
		IAppCache cbpCache = AppCache.get("cbp");
		//发送和ai平台进行同步
		StringBuilder urlBuilder = new StringBuilder(getAIHost()).append(syncLicenceUrl);
		String appId = CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID);
		RequestContext ctx = RequestContext.get();
		String accountId = ctx.getAccountId(); // 数据中心id
		String tenantId = ctx.getTenantId();// 账套id
		String licences = getLicences();
		String ts = System.currentTimeMillis() + "";
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("appId", appId);
		dataMap.put("licences", licences);
		dataMap.put("accountId", accountId);
		dataMap.put("tenantId", tenantId);
		dataMap.put("ts", ts);
		dataMap.put("v", CbpInfoUtil.VERSION);
		String argument = JSONUtils.toString(CbpInfoUtil.hashWithPk(dataMap));
		RequestConfig.Builder configBuilder = RequestConfig.custom().setConnectionRequestTimeout(5000).setConnectTimeout(5000).setSocketTimeout(5000);
		String rs = HttpUtil.doPostByJson(urlBuilder.toString(), null, argument, configBuilder);
		if (StringUtils.isEmpty(rs)) {
			cbpCache.put(LAST_SYNC_WRONG_TIME, System.currentTimeMillis());
			logger.error("请求失败，一个小时后再同步，licence同步失败：,param:");
			return;
		}
		JSONObject jsonObject = JSON.parseObject(rs);
		// The code must equal Integer 0. A missing code defaults to -1, and a code of another
		// type, such as the string "0", also counts as failure.
		if (!jsonObject.getOrDefault("code", -1).equals(0)) {
			cbpCache.put(LAST_SYNC_WRONG_TIME, System.currentTimeMillis());
			logger.error("licence同步失败,一个小时后再同步：,param:");
			return;
		}
		logger.error("licence同步成功：,param:");
		cbpCache.put(LAST_SYNC_WRONG_TIME, 0);
		// The list is recomputed for the cache instead of reusing the licences string sent above.
		cbpCache.put(LAST_SYNC_LICENCE_LIST, JSONUtils.toString(CbpInfoUtil.getLicenceList()));
	}


    /**
     * 向机器人平台发送POST请求
     * @param host 机器人部署地址
     * @param path 接口地址
     * @param accessToken 用户token
     * @param params 请求参数
     */
    public static String postCbp(String host, String path, String accessToken, String params) {
        // An empty path is rejected by throwing. Any later failure is logged and returns null, so
        // callers must handle a null result.
        if (StringUtils.isEmpty(path)) {
            throw new CbpException(CbpCode.PARAM_EMPTY, "path cannot be empty");
        }
        String result = null;

        try {
            // The token goes into the URL parameters only when it is present, so an empty token
            // sends no accessToken.
            TreeMap<String, String> urlParams = new TreeMap<String, String>();
            if (!StringUtils.isEmpty(accessToken)) {
                urlParams.put("accessToken", accessToken);
            }
            result = HttpUtil.postByJson(host, path, urlParams, params, null);
        } catch (Exception e) {
            logger.error(e);
        }

        return result;
    }



    //init 部分代码

    public static boolean checkAiDb(IFormView view) {
		// Runs a probe query on the init entity. If it throws, the entity or its database is taken
		// as not deployed, and the user is shown the error text.
		RequestContext ctx = RequestContext.get();
		String accountId = ctx.getAccountId(); // 数据中心id
		String tenantId = ctx.getTenantId();// 账套id
		try {
			QueryServiceHelper.query(INIT_ENTITY_NAME, "accountId,tenantId,clients,robotName,robotstatus", new QFilter[] {
			                    new QFilter("accountId", "=", accountId),
			                    new QFilter("tenantId", "=", tenantId) });
			return true;
		} catch (Exception e) {
			logger.error("checkAIDb出错", e);
			view.showMessage(ResManager.loadKDString("请先部署AI服务云:",  "InitPlugin_5", "ai-cbp-plugin", new Object[0]) + e.getMessage());
			return false;
		}
	}

    public static Map<String, Object> getPermissions(String userId) {
        try {
            // userId is parsed to long inside the try, so a malformed id, like any service
            // failure, yields an empty map instead of an exception.
            return (Map) DispatchServiceHelper.invokeBizService("ssc", "task", "GeneralDataService", "getPermSSCAndRoleByUserId", new Object[]{Long.parseLong(userId)});
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

	/**
	 * 防并发的锁getKey
	 */
	public static String getAppLockKey(String key) {
		// Concatenates the parts with no separators: tenant "t1", account "a1" and key
		// "licence.lock" give "t1a1cbplicence.lock".
		RequestContext ctx = RequestContext.get();
		String tenantId = ctx.getTenantId();// 账套id
		String accountId = ctx.getAccountId();
		return tenantId+accountId+"cbp"+key;
	}

    //util 部分

	private static String getValue(DynamicObject obj, String key) {
		// obj must be non-null. A null field becomes "" so URL encoding and signing never receive
		// null values.
		String value = obj.getString(key);
		return value == null ? "" : value;
	}


	/**
	 * 毫秒转时间 转换
	 */
	public static String millis2TimeString(long timeMillis) {
		// Formats in the JVM default time zone. A new SimpleDateFormat is made per call because
		// the class is not thread-safe.
		String strDateFormat = "yyyy/MM/dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		return sdf.format(timeMillis);
	}

    /**
     * The separator goes only between items, so an empty collection gives "" and a single item
     * gives just that item.
     */
    public static String join(Collection<String> values, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String v : values) {
            if (builder.length() != 0) {
                builder.append(separator);
            }
            builder.append(v);
        }
        return builder.toString();
    }

	/*
	获取用户的头像地址,如果没找到为""
	 */
	public static String getAvatar(String openId) {
		// Single quotes in the openId are doubled before it is formatted into the statement. A
		// null openId is formatted as the text "null".
		String sql = "select favatar from t_sec_user where fopenid='%s'";
		// 转义单引号，防止SQL注入
		String safeOpenId = openId == null ? null : openId.replace("'", "''");
		DynamicObjectCollection queryResult = queryData(sql, safeOpenId);
		if (queryResult == null || queryResult.isEmpty()) {
		    return "";
        }
		// Several matches are only logged. The first row's favatar is returned, and it may itself
		// be null.
		if (queryResult.size() > 1) {
			logger.warn("avatar has found more than 1 record. openId is " + openId);
		}
		return queryResult.get(0).getString("favatar");
	}

	private static DynamicObjectCollection queryData(String sql, String id) {
		// The id is inserted into the statement by String.format. A query failure is rethrown as
		// KDException carrying the full statement.
		String exeSql = String.format(sql, id);
		try {
			return SingleORM.query(null, exeSql, null);
		} catch (Exception e) {
			throw new KDException(e, BosErrorCode.sQL, new Object[]{String.format("Error:%s. sql:%s", e.getMessage(), exeSql)});
		}
	}

    public static String getPublicParam(String key) {
        // Checks the cache first. A null value, or a missing key, falls through to the stored
        // public parameter entity.
        Map<String, Object> map = SystemParamServiceHelper.loadPublicParametersFromCache();
        if (!CollectionUtils.isEmpty(map)) {
            String rs = (String) map.get(key);
            if (null != rs) {
                return rs;
            }
        }
        DynamicObject paramData = ParameterReader.getPublicParameter();
        Map<String, Object> mapInDb = new HashMap<>();
        MainEntityType type = (MainEntityType) paramData.getDataEntityType();
        DataEntityPropertyCollection props = type.getProperties();
        // Copies every property of the stored parameter object into a map keyed by property name.
        for (IDataEntityProperty prop : props) {
            mapInDb.put(prop.getName(), paramData.get(prop.getName()));
        }

        // The cache is refreshed only when the stored data contains the key, even if its value
        // turns out to be null.
        if (!CollectionUtils.isEmpty(mapInDb) && mapInDb.containsKey(key)) {
            ParameterCache.putPublicParameter(mapInDb);
            String rs = (String) mapInDb.get(key);
            if (null != rs) {
                return rs;
            }
        }
        // Returns null when neither cache nor storage holds a non-null value. getAIHost then falls
        // back to AI_HOST.
        logger.info("公共参数读取失败：缓存 {} ，db {}", map, mapInDb);
        return null;
    }


    /**
     * 获取产品实例ID
     * */
    public static String getProdInstCode() {
        Map<String, String> info = LicenseServiceHelper.getProductInfo();
        // A missing product instance code becomes "" so it can be signed and sent like the other
        // fields.
        return info.get("prodInstCode") == null ? "" : info.get("prodInstCode");
    }


    /**
     * 用公钥，加密并得到秘钥，返回放入base64后的参数
     */
    public static Map<String,String> hashWithPk(Map<String, String> dataMap) {
        // Changes the caller's map and returns that same map, with a new ts and an added "secret".
        try {
            dataMap.put("ts",String.valueOf(System.currentTimeMillis()));
            MessageDigest md = MessageDigest.getInstance(SHA_ALGORITHM);
            // The digest covers TreeMap.toString(), which sorts keys, so {v=3.0, appId=x, ts=5} is
            // hashed as "{appId=x, ts=5, v=3.0}". The receiver must build the same text to verify.
            TreeMap<String, String> treeMap = new TreeMap<>(dataMap);
            md.update(treeMap.toString().getBytes(StandardCharsets.UTF_8));
            byte[] shaByte = md.digest();
            QFilter[] filters = new QFilter[1];
            filters[0] = new QFilter("id", "=", 1);
            // The public key comes from the xiaok_config row with id 1. It is stored encoded, is
            // decoded through Encrypters, and is Base64 X.509 underneath.
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("xiaok_config", "id,publickey", filters);
            if(dynamicObjects.size() == 0){
                throw new KDBizException("预置秘钥不存在，请部署元数据.");
            }
            DynamicObject dynamicObject = dynamicObjects.get(0);
            String publicKeySecret = dynamicObject.getString("publickey");
            String pk = Encrypters.decode(publicKeySecret);
            PublicKey publicKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pk)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // "secret" is added after hashing, so it is not part of the signed content.
            dataMap.put("secret", new String(Base64.getEncoder().encode(cipher.doFinal(shaByte)), UTF_8));
            return dataMap;
        } catch (Exception e) {
            logger.error("加密异常", e);
            throw new KDBizException("加密异常:" + e.getMessage());
        }
    }

    public static Map<String,String> getCQUserMap(){
        // Signs a smaller identity set than getParamMap, with no licences and no app secret. ts is
        // added by hashWithPk.
        RequestContext ctx = RequestContext.get();
        String userId = ctx.getCurrUserId() + "";// 苍穹用户id
        String tenantId = ctx.getTenantId();// 账套id
        String accountId = ctx.getAccountId(); // 数据中心id
        Long id = Long.parseLong(userId);
        DynamicObject obj = QueryServiceHelper.queryOne("bos_user","name,phone,username", new QFilter[] { new QFilter("id", "=", id) });
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("tenantId", tenantId);
        dataMap.put("accountId", accountId);
        dataMap.put("phone", getValue(obj, "phone"));
        dataMap.put("showName", getValue(obj, "name"));
        dataMap.put("userName", getValue(obj, "username"));
        dataMap.put("v", VERSION);
        return hashWithPk(dataMap);
    }
}
