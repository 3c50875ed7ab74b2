// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.TypesContainer;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * An open form. It is built from the form's metadata (classpath form/&lt;formId&gt;.json: entity,
 * fields, controls, plug-ins), fires the form's events into its plug-ins, and keeps what it is
 * told to show so that it can be read back.
 */
public class FormView implements IFormView {

    private final FormShowParameter parameter;

    private final FormView parent;

    private final IDataModel model;

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    private final Map<String, String> pageCache = new HashMap<>();

    private final List<String> messages = new ArrayList<>();

    private final List<String> errMessages = new ArrayList<>();

    private final List<String> tips = new ArrayList<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Boolean> enable = new HashMap<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private final List<FormView> children = new ArrayList<>();

    private boolean closed;

    private FormView(FormShowParameter parameter, FormView parent, JSONObject meta) {
        this.parameter = parameter;
        this.parent = parent;
        MainEntityType type = new MainEntityType(meta.getString("entity") == null ? parameter.getFormId() : meta.getString("entity"));
        for (Object field : meta.getJSONArray("fields")) {
            type.addProperty((String) field);
        }
        this.model = new DataModel(type);
        JSONObject controlMeta = meta.getJSONObject("controls");
        for (String key : controlMeta.keySet()) {
            JSONObject control = controlMeta.getJSONObject(key);
            controls.put(key, createControl(key, control));
        }
        for (Object plugin : meta.getJSONArray("plugins")) {
            AbstractFormPlugin instance = TypesContainer.createInstance((String) plugin);
            instance.setView(this);
            plugins.add(instance);
        }
    }

    private static Control createControl(String key, JSONObject meta) {
        switch (meta.getString("type")) {
            case "Toolbar":
                return new Toolbar(key, meta.getJSONArray("items").toJavaList(String.class));
            case "Container":
                return new Container(key);
            case "CustomControl":
                return new CustomControl(key);
            case "IFrame":
                return new IFrame(key);
            case "ComboEdit":
                return new ComboEdit(key);
            default:
                return new Control(key);
        }
    }

    private static JSONObject loadMeta(String formId) {
        try (InputStream in = FormView.class.getResourceAsStream("/form/" + formId + ".json")) {
            return in == null ? null : JSON.parseObject(in, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the form as the host does: creates its plug-ins, then fires registerListener,
     * afterCreateNewData and afterBindData.
     */
    public static FormView open(FormShowParameter parameter) {
        JSONObject meta = loadMeta(parameter.getFormId());
        if (meta == null) {
            throw new IllegalArgumentException("no metadata of form " + parameter.getFormId());
        }
        return open(parameter, null, meta);
    }

    private static FormView open(FormShowParameter parameter, FormView parent, JSONObject meta) {
        FormView view = new FormView(parameter, parent, meta);
        EventObject event = new EventObject(view);
        view.fire(p -> p.registerListener(event));
        view.fire(p -> p.afterCreateNewData(event));
        view.fire(p -> p.afterBindData(event));
        return view;
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    /**
     * A click on a toolbar item, as the user makes it.
     */
    public void click(String itemKey) {
        for (Control control : controls.values()) {
            if (control instanceof Toolbar && ((Toolbar) control).getItems().contains(itemKey)) {
                ((Toolbar) control).click(itemKey);
                return;
            }
        }
        throw new IllegalArgumentException("no toolbar item " + itemKey);
    }

    /**
     * A custom event raised by the front end of a control.
     */
    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs args = new CustomEventArgs(this, key, eventName, eventArgs);
        fire(p -> p.customEvent(args));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    /**
     * Opens the form shown, as a child of this view, when its metadata is here; a form of
     * another app is only recorded.
     */
    @Override
    public void showForm(FormShowParameter showParameter) {
        shownForms.add(showParameter);
        JSONObject meta = loadMeta(showParameter.getFormId());
        if (meta != null) {
            children.add(open(showParameter, this, meta));
        }
    }

    @Override
    public void showMessage(String msg) {
        messages.add(msg);
    }

    @Override
    public void showErrMessage(String errorCode, String msg) {
        errMessages.add(msg + "\n" + errorCode);
    }

    @Override
    public void showTipNotification(String msg) {
        tips.add(msg);
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    @Override
    public void setEnable(Boolean isEnable, String... keys) {
        for (String key : keys) {
            enable.put(key, isEnable);
        }
    }

    /**
     * The body is empty in this stub, so nothing is sent, whereas the host's sendFormAction sends
     * the given view's pending actions to its client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * This stub only sets a flag that isClosed reads back, whereas the host's close also closes
     * the form's page on the client.
     */
    @Override
    public void close() {
        closed = true;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrMessages() {
        return errMessages;
    }

    public List<String> getTips() {
        return tips;
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Boolean getEnable(String key) {
        return enable.get(key);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<FormView> getChildren() {
        return children;
    }

    public boolean isClosed() {
        return closed;
    }
}
