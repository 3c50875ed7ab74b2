/*
 * Dispatches a chatbot action to a method of a fresh executor bound to the given form view, found
 * by name through reflection. execute creates the executor, sets the view and picks the first
 * declared method whose name equals the action enum's name ignoring case, so ShowBillForm reaches
 * showBillForm. Handlers either return a value to the caller or act on the view, opening a bill or
 * a filtered list from JSON arguments. An unmatched action is logged and a reflection failure is
 * shown on the view as an error; both return null.
 */
package kd.ai.cbp.webk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.ai.cbp.entity.ChatbotActionEnum;
import kd.ai.cbp.entity.ChatbotSession;
import kd.ai.cbp.entity.ShowBillFormData;
import kd.ai.cbp.util.CbpInfoUtil;
import kd.bos.ais.model.BillSearchParam;
import kd.bos.ais.util.ShowFormUtil;
import kd.bos.base.parameter.ParameterService;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.fulltext.common.util.CommonUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ChatbotActionExecutor {
	private static Log log = LogFactory.getLog(ChatbotActionExecutor.class);

	private IFormView view;

	public static Object execute (IFormView view, ChatbotActionEnum action, String eventArgs) {
		ChatbotActionExecutor executor = new ChatbotActionExecutor();
		executor.setView(view);

		String methodName = action.name();
		try {
			// getDeclaredMethods also lists the static and private helpers, its order is
			// unspecified, and the loop stops at the first match.
			for (Method m : executor.getClass().getDeclaredMethods()) {
				if (m.getName().equalsIgnoreCase(methodName)) {
					return invokeMethod(executor, m, eventArgs);
				}
			}
			log.info("未实现的搜索事件：{}", action.name());

		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			String msg = CommonUtil.getStackTrace(e);
			log.error("搜索遇到问题{}", msg);
			view.showErrMessage(msg,
					ResManager.loadKDString("搜索遇到问题","ChatbotActionExecutor_0","ai-cbp-plugin",new Object[0]));
		}
		return null;
	}

	/**
	 * Blank eventArgs calls the handler with no arguments, otherwise with the string as its only
	 * argument; a parameter count that does not match makes invoke throw IllegalArgumentException,
	 * which execute catches and shows. Void handlers yield null.
	 */
	private static Object invokeMethod(ChatbotActionExecutor executor, Method m, String eventArgs)
			throws IllegalAccessException, InvocationTargetException {
		if (StringUtils.isBlank(eventArgs)) {
			return m.invoke(executor);
		}

		return m.invoke(executor, eventArgs);
	}


	public ChatbotSession newChatbotSession() {
		try {
			ChatbotSession cs = CbpInfoUtil.newSession();
			// A session without an id is still returned; the user only gets a tip to retry later.
			if (cs.getSessionId() == null || cs.getSessionId().isEmpty()) {
				view.showTipNotification(ResManager.loadKDString("小k还没准备好，请稍后再试","ChatbotActionExecutor_1", "bos-ais-core",new Object[0]));
			}
			return cs;
		} catch (Exception e) {
			log.warn(e);
			view.showTipNotification(ResManager.loadKDString("小k还没准备好，请稍后再试","ChatbotActionExecutor_1", "bos-ais-core",new Object[0]));
			return null;
		}
	}


	
	/**
	 * Returns the portal flag as the text "true" or "false".
	 */
	public String isNewPortal() {
		boolean isNewPortal = ParameterService.isSupportNewPortal();
		return isNewPortal+"";
	}

	public void showBillForm (String args) {
		// args is the JSON of ShowBillFormData, as packed into the bizAction URL by
		// ApiResultProcessor.
		ShowBillFormData data = SerializationUtils.fromJsonString(args, ShowBillFormData.class);
		ShowFormUtil.openBill(data.getAppId(), data.getBillFormId(), data.getBillPkId(), view);
 	}

	public void showSearchResultForm (String args) {
		// args is the JSON of a BillSearchParam, which the bill list is filtered by inside the
		// app.
		BillSearchParam billSearchParam = SerializationUtils.fromJsonString(args, BillSearchParam.class);
		ShowFormUtil.showBillListByFilterInApp(billSearchParam, view);
	}

	public void setView(IFormView view) {
		this.view = view;
	}
}
