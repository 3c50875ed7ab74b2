// Stand-in for the host's part: boots the host stand-in, logs the seeded user in, starts the
// replacement of the dialog platform, opens the 大小K home and clicks init on the form it opens.
package example;

import java.util.Collections;

import aiplatform.DialogPlatform;
import host.Host;
import kd.bos.form.FormView;
import kd.bos.param.ParameterWriter;

public class Example {

    public static void main(String[] args) throws Exception {
        Host.boot();
        Host.login(1001L);
        DialogPlatform platform = DialogPlatform.start();
        ParameterWriter.saveSmallKParameter(Collections.singletonMap("aiserver", platform.getUrl()));
        try {
            FormView home = Host.open("xiaok_daxk");
            FormView init = home.getChildren().get(0);
            print("打开 " + init.getFormShowParameter().getFormId(), init);
            init.click("init_button");
            print("点击初始化之后", init);
        } finally {
            platform.stop();
        }
    }

    private static void print(String title, FormView view) {
        System.out.println("== " + title);
        for (String field : new String[]{"robotstatus", "robotname", "clients", "formatedcreatetime", "appid", "appsecret", "serverurl"}) {
            System.out.println(field + ": " + view.getModel().getValue(field));
        }
        System.out.println("init_button 可用: " + !Boolean.FALSE.equals(view.getEnable("init_button")));
        System.out.println("提示: " + view.getMessages());
        System.out.println("错误: " + view.getErrMessages());
    }
}
