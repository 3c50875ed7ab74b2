// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {

    private final List<String> items;

    private final List<ItemClickListener> listeners = new ArrayList<>();

    public Toolbar(String key, List<String> items) {
        super(key);
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        listeners.add(listener);
    }

    /**
     * A click on one of the items, as the user makes it.
     */
    public void click(String itemKey) {
        ItemClickEvent event = new ItemClickEvent(this, itemKey);
        for (ItemClickListener listener : listeners) {
            listener.itemClick(event);
        }
    }
}
