/*
 * Answers an AI command with a selection prompt that lists the organizations the current user
 * belongs to, with the user's main organization first. It loads the org records from the cache by
 * id, builds one select item per org and stores the response in the result on the event; a user
 * with no organizations gets a plain text reply instead.
 */
package kd.ai.cbp.plugin;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.ai.cbp.model.ResponseModel;
import kd.ai.cbp.model.SelectsModel;
import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.AICommand;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class AIPlugin extends AbstractBillWebApiPlugin {

    private static final Log logger = LogFactory.getLog(AIPlugin.class);

    private static final String ORG = "bos_org";

    @Override
    public void doAICommand(AICommandEvent e) {
        super.doAICommand(e);
        AICommand cmd = e.getCommand();
        logger.info("ai接口入参：{}", JSON.toJSONString(cmd));
        RequestContext ctx = RequestContext.get();
        long userId = ctx.getCurrUserId();
        ApiResult apiResult = new ApiResult();
        // The result is attached before it is filled, so every path, including the early return,
        // leaves a result on the event.
        e.setResult(apiResult);
        // 校验组织
        List<Long> useOrgList = UserServiceHelper.getOrgsUserJoin(userId);
        long userMainOrgId = UserServiceHelper.getUserMainOrgId(userId);
        if (useOrgList.isEmpty()) {
            ResponseModel responseModel = ResponseModel.createTextResponse("用户(" + userId + ")组织ID为空");
            apiResult.setData(responseModel);
            return;
        }
        List<SelectsModel.SelectItem> selectItemList = new ArrayList<>(useOrgList.size());
        Map<Object, DynamicObject> orgNameMap = BusinessDataServiceHelper.loadFromCache(useOrgList.toArray(), ORG);
        SelectsModel.SelectItem mainSelectItem = null;
        for (Long orgId : useOrgList) {
            // Reads the name field of the cached org record; the map is keyed by the same ids that
            // were passed to the load.
            String orgName = orgNameMap.get(orgId).getString("name");
            SelectsModel.SelectItem selectItem = new SelectsModel.SelectItem(orgId + "", orgName);
            // Comparing the boxed orgId with equals autoboxes userMainOrgId, so the comparison is
            // by value, not by reference.
            if (!orgId.equals(userMainOrgId)) {
                selectItemList.add(selectItem);
            } else {
                mainSelectItem = selectItem;
            }
        }
        // When the main org is not among the joined orgs, nothing is moved and the list is simply
        // reversed.
        if (mainSelectItem != null) {
            selectItemList.add(mainSelectItem);
        }
        // The main org was appended last, so reversing puts it first: orgs [1, 2, 3] with main 2
        // become [1, 3, 2] and then [2, 3, 1], leaving the other orgs in reverse load order.
        Collections.reverse(selectItemList);
        SelectsModel selectsModel = new SelectsModel("请选择你的组织身份", selectItemList);
        apiResult.setData(ResponseModel.createSelectsResponse(selectsModel));
    }
}
