/*
 * Runs the initialization page: on creation it fills the page through CbpUtil when the AI database
 * check passes. A click on the toolbar item init_button runs the initialization for the current
 * account and tenant under a function mutex.
 */
package kd.ai.cbp.plugin;

import java.io.IOException;
import java.util.EventObject;

import kd.ai.cbp.util.CbpInfoUtil;
import kd.ai.cbp.util.CbpUtil;
import kd.bos.context.RequestContext;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.FunctionMutex;

/**
 * 小K初始化操作
 */

public class InitPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(InitPlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        if (!CbpInfoUtil.checkAiDb(this.getView())) {
            return;
        }
        CbpUtil.fillData(this, this.getModel(), this.getView());
    }
    @Override
    public void registerListener(EventObject event) {
        // The listener has to be registered here for itemClick to receive clicks from this
        // toolbar.
        Toolbar toolbar =this.getView().getControl("toolbarap");
        toolbar.addItemClickListener(this);
    }
    @Override
    public void itemClick(ItemClickEvent evt) {
        RequestContext ctx = RequestContext.get();

        String accountId=ctx.getAccountId();
        String tenantId=ctx.getTenantId();
        // Any other toolbar item is ignored.
        if("init_button".equals(evt.getItemKey())){
            // try-with-resources closes the mutex once the call returns; an IOException from this
            // block is only logged, so the click ends without an error shown.
            try (FunctionMutex mutex = FunctionMutex.create()) {
                CbpUtil.clickInitButton(accountId,tenantId,this, this.getModel(), this.getView(),false);
            }catch (IOException e){
                logger.info("itemClick IO异常" );
            }
        }

    }

}
